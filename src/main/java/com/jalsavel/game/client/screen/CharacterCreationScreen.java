package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.hmi.CharacterCreationScreenHMI;
import com.jalsavel.game.client.network.GameMessageReceiver;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;
import com.jalsavel.game.client.resources.Assets;

import java.util.LinkedList;

/**
 * Screen to create a character.
 * Handle HMI and messages from server like :
 * - Character ID already used
 * - Success in character creation
 *
 */
public class CharacterCreationScreen implements Screen, InputProcessor {
	
	private SpriteBatch batch;
	protected Stage stage;
	private boolean handleMessage = true;
	private CharacterCreationScreenHMI viewInterface;
	
	/**
	 * Kept in a field so the "RC" branch can unregister the same instance before leaving this
	 * screen.
	 */
	ClientDisconnectedEventListener gameDisconnectedListener = null;
	private boolean disconnectionDetected = false;	
	
	/** Character list data received from the server, passed on to the HMI */
	private String characterList;
	
	/**
	 * Initialize the screen and start processing messages comming from server 
	 */
	public CharacterCreationScreen(String characterList) {
		this.characterList = characterList;
		batch = new SpriteBatch();
	
		stage = new Stage(new ScreenViewport(), batch);	
		
		//Initialize character creation HMI
		viewInterface = new CharacterCreationScreenHMI(this, characterList);
		

		//Add HMI input processor and current screen (To see keyboard input) in priority       
	    InputMultiplexer im = new InputMultiplexer(viewInterface.getStage(), this);
	    // The HMI stage gets input first. This screen only sees events the stage leaves unhandled.
	    Gdx.input.setInputProcessor(im);   
	    
		//If we are disconnected from the game server, go back to the login screen automatically
		 gameDisconnectedListener = new ClientDisconnectedEventListener() {
			
			@Override
			public void onClientDisconnected() {
				// The listener only sets a flag. The screen switch happens in render().
				GameMessageReceiver.removeClientDisconnectedEventListener(this);
				disconnectionDetected = true;
			}
		};
		GameMessageReceiver.addClientDisconnectedEventListener(gameDisconnectedListener);

		// Started only after the disconnect listener is registered.
		GameMessageReceiver.startReceivingData();
	}

	@Override
	public void show() {
		
	}

	@Override
	public void render(float delta) {	
		
		Assets.getInstance().update();
		CharacterAnim.updatePreviewOperations(); //Update the preview operation
		
		if (disconnectionDetected)
    	{
    	    Game game = (Game)Gdx.app.getApplicationListener();    
    	    game.setScreen(new LoginScreen());
    	    dispose();
    	    return;
    	}
		
		manageServerMessage();		

		if (!handleMessage)
		{
			return;
		}
		
		Gdx.gl.glClearColor(0.1f, 0.12f, 0.16f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);		
		stage.act();
		stage.draw();
		viewInterface.getStage().act(Gdx.graphics.getDeltaTime());
		viewInterface.getStage().draw();       
	}
	
	/**
	 * Prepare server message list access (with lock) and pass message to Parse() method
	 */
	private void manageServerMessage()
	{
		// The lock is held while every message is parsed. A screen built by Parse, such as
		// MapScreen, is constructed while the lock is held.
		GameMessageReceiver.getLock();			
		LinkedList<String> messageToParse = GameMessageReceiver.getMessageToParse();   
		// handleMessage is cleared once this screen is left, so the remaining messages stay queued.
		while(handleMessage && messageToParse.size() > 0)
		{
			//Go throught list of messages
			String toParse = messageToParse.getFirst();
			messageToParse.removeFirst();
			
			//Print some debug information
			HorodatedTrace.print("Start parse");
			Parse(toParse);
			HorodatedTrace.print("End parse");		                	
		}
		GameMessageReceiver.releaseLock();                
	}
	
	/**
	 * Parse one of the message from the server 	  
	 */
	private void Parse(String toParse)
	{
		// "CF" is only logged, and the player stays on this screen.
		if (toParse.startsWith("CF"))
		{
			//Character id already used
			HorodatedTrace.print("Character name already used");
		}
		else if (toParse.startsWith("RC"))
		{
			//Sucess
			GameMessageReceiver.removeClientDisconnectedEventListener(gameDisconnectedListener);
			handleMessage = false;
		    Game game = (Game)Gdx.app.getApplicationListener();  
		    // The whole message, including its "RC" prefix, is passed to MapScreen.
		    game.setScreen(new MapScreen(toParse));
		    dispose();
		}			
		else
		{
			HorodatedTrace.print("Unexpected message received : " + toParse);  
		}
	}
	
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		viewInterface.getStage().getViewport().update(width, height, true);
		viewInterface.updateCoord();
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
	
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}	
}
