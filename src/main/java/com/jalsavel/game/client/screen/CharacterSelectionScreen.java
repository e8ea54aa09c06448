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
import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.client.hmi.CharacterSelectionScreenHMI;
import com.jalsavel.game.client.network.GameMessageReceiver;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.gameentities.characters.ClientModelCharacter;
import com.jalsavel.game.common.helper.ClientGameNetworkHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Screen where the player chooses a character to connect to game.
 * Handle HMI and messages from server like :
 * - Character list
 * - Request to go to character creation
 * - Chosen character accepted
 *
 */
public class CharacterSelectionScreen implements Screen, InputProcessor {

	private SpriteBatch batch;
	protected Stage stage;
	private boolean handleMessage = true;
	
	/** Character list message received from the server, passed on to the character creation screen */
	private String characterList;
	
	private CharacterSelectionScreenHMI viewInterface;
	
	ClientDisconnectedEventListener gameDisconnectedListener = null;
	private boolean disconnectionDetected = false;
	
	/**
	 * Display character selection screen
	 */
	public CharacterSelectionScreen(String characterList) {
		
		batch = new SpriteBatch();  
		stage = new Stage(new ScreenViewport(), batch);
		
		// The raw message, with its "CL" prefix, is kept for the character creation screen.
		this.characterList = characterList;
		
		// Must run before the input multiplexer is built. viewInterface is only created by the
		// "CL" branch, so the constructor argument must be a "CL" message or getStage() below
		// fails on null.
		Parse(characterList);		

		//Add HMI input processor and current screen (To see keyboard input) in priority       
	    InputMultiplexer im = new InputMultiplexer(viewInterface.getStage(), this);
	    Gdx.input.setInputProcessor(im);   
	    
		//If we are disconnected from the game server, go back to the login screen automatically
		 gameDisconnectedListener = new ClientDisconnectedEventListener() {
			
			@Override
			public void onClientDisconnected() {
				GameMessageReceiver.removeClientDisconnectedEventListener(this);
				disconnectionDetected = true;
			}
		};
		GameMessageReceiver.addClientDisconnectedEventListener(gameDisconnectedListener);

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
		// The lock is held while every message is parsed, including the constructors of any screen
		// Parse switches to.
		GameMessageReceiver.getLock();			
		LinkedList<String> messageToParse = GameMessageReceiver.getMessageToParse();   
		// handleMessage turns false once Parse leaves this screen; the rest of the queue is left for the next screen.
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
		if (toParse.startsWith("CL"))
		{
			 //Character list received
			 String characterData = toParse.substring(2);
			 // Characters are separated by ';'. Each token goes to DeserializePersoData, whatever
			 // its content.
			 List<String> splitedCharacters = StringUtils.splitPreserveAllTokens(characterData, ';');
			 // 10 is only the initial capacity. The list grows for more characters.
			 List<ClientModelCharacter> characterList = new ArrayList<ClientModelCharacter>(10);
			 
			 //Initialize info for each player
			 for (String character : splitedCharacters)
			 {
				 characterList.add(ClientGameNetworkHelper.DeserializePersoData(character, false));
			 }
			 
			 //Initialize the screen now
			 viewInterface = new CharacterSelectionScreenHMI(this, characterList);
		}

		else if (toParse.startsWith("CC"))
		{
			//Go to the character creation screen...
			int sentence = Integer.parseInt(toParse.substring(2));
			// The text after "CC" must be an integer, or parseInt throws here. Only a value above
			// 0 opens the creation screen. Zero or a negative value keeps this screen.
			if (sentence > 0)
			{
			    Game game = (Game)Gdx.app.getApplicationListener();
			    handleMessage = false;
			    GameMessageReceiver.removeClientDisconnectedEventListener(gameDisconnectedListener);
			    // Passes the list received at construction, not one from a later "CL" message.
			    game.setScreen(new CharacterCreationScreen(this.characterList));
			    dispose();
			}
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
