/*
 * Shows the login hub with its HMI stage and intro music, and each frame drains the messages
 * queued by the login message receiver. The queue is read under the receiver's lock, and each
 * message goes through Parse and then ParseServerInfoMessage. "HS" switches to the server choice
 * screen with the whole message. "HK" re-enables the connect button and disconnects from the login
 * server. The loading screen calls injectAssetsNeeded, which queues the music in the shared asset
 * manager before the constructor plays it.
 */
package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.sound.SoundEffectManager;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.Trace;
import com.jalsavel.game.client.ClientSessionData;
import com.jalsavel.game.client.hmi.LoginHMI;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.network.LoginMessageReceiver;
import com.jalsavel.game.client.resources.Assets;

import java.util.LinkedList;

/**
 * Displays the Exode hub
 *
 */
public class LoginScreen implements Screen {		
	private SpriteBatch batch;
	protected Stage stage;
	private OrthographicCamera camera;
	/**
	 * Set to false after the switch to the server choice screen, which stops the drain loop and
	 * leaves any later messages in the queue.
	 */
	boolean handleMessage = true;
	private LoginHMI loginHMI;

	/**
	 * Register the background music and the login HMI assets
	 */
	public static void injectAssetsNeeded() {

		AssetManager assetManager = Assets.getInstance();
		// The path is looked up from the same track name that the constructor plays.
		assetManager.load(MusicManager.getInstance().getSoundPath("epic-intro1"), Music.class);
		LoginHMI.injectAssetsNeeded();
	}

	/**
	 * Display HUB and start playing music 
	 */
	public LoginScreen() {

		// Session data is reset on every construction, including when a game screen falls back
		// here after a disconnection.
		ClientSessionData.getInstance().reset();
		batch = new SpriteBatch();
		camera = new OrthographicCamera(); 
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0); 
		camera.update();        
		stage = new Stage(new ScreenViewport(),batch);

		loginHMI = new LoginHMI(this);	
		MusicManager.getInstance().PlaySound("epic-intro1", true, 0.12f, 2);

		Gdx.app.log("KRU", "renderer: " + Gdx.gl.glGetString(GL20.GL_RENDERER));
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		// Queued server messages are handled before the frame is drawn.
		manageServerMessage();		

		Gdx.gl.glClearColor( 1, 1, 1, 1 );
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		loginHMI.getStage().act(Gdx.graphics.getDeltaTime());
		loginHMI.getStage().draw();

		// Both sound managers are advanced by the frame delta so that their playback timing
		// follows the frames.
		MusicManager.getInstance().update(delta);   
		SoundEffectManager.getInstance().update(delta);
	}

	/* Message receives from server */

	private void manageServerMessage()
	{

		// The lock guards the queue shared with the receiver, and it is always released after the
		// loop because exceptions from Parse are caught inside it.
		LoginMessageReceiver.getLock();
		LinkedList<String> messageToParse = LoginMessageReceiver.getMessageToParse();
		while(handleMessage && messageToParse.size() > 0)
		{

			String toParse = messageToParse.getFirst();
			messageToParse.removeFirst();

			HorodatedTrace.print("Start parse");

			// Catching here means a malformed message, for example "HSx" that fails further down,
			// is logged and skipped instead of ending the drain.
			try {
				Parse(toParse);
			} catch (Exception ex) {
				Trace.print(ex.getMessage());
			}

			HorodatedTrace.print("End parse");
		}

		LoginMessageReceiver.releaseLock();
	}	

	private void Parse(String toParse) throws Exception
	{
		// Messages shorter than two characters are dropped, which also keeps charAt(1) in
		// ParseServerInfoMessage in range.
		if (toParse.length() < 2)
			return;

		switch(toParse.charAt(0))
		{
		case 'H':
			ParseServerInfoMessage(toParse);
			break;

		default:
			Trace.print("Unexpected message received : " + toParse);   
		}
	}

	private void ParseServerInfoMessage(String toParse) throws Exception
	{
		switch(toParse.charAt(1))
		{
		case 'S':
			Trace.print("Received server list");  
			handleMessage = false;
			Game game = (Game)Gdx.app.getApplicationListener();
			// The whole message, including its "HS" prefix, is passed to the server choice screen.
			game.setScreen(new ServerChoiceScreen(toParse));
			dispose();
			break;
		case 'K':
			// After a rejection the user can click connect again.
			loginHMI.setHandleClickOnConnectButton(true); 
			Trace.print("Connection rejected by server");
			LinkToServer.disconnectFromLoginServer();
			break;
		default:
			Trace.print("Unknown server info message received : " + toParse);   
			break;
		}
	}

	@Override
	public void resize(int width, int height) {
		// The camera is re-centred, and both viewports are updated with the camera centred, before
		// the HMI recomputes its coordinates.
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0); 
		camera.update(); 
		stage.getViewport().update(width, height, true);
		loginHMI.getStage().getViewport().update(width, height, true);
		loginHMI.updateCoord();
	}

	@Override
	public void pause() {		
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		batch.dispose();
	}
}
