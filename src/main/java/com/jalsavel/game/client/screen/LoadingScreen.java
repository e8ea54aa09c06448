package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Json;
import com.soltedor.clientside.character3dproto.Character3D;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.render.customtexture.CalculatedTexture;
import com.soltedor.clientside.spriteanim.AnimationCache;
import com.soltedor.clientside.spriteanim.LoadAnimCallback;
import com.soltedor.clientside.spriteanim.SpriteAnim;
import com.soltedor.clientside.spriteanim.SpriteSetManager;
import com.soltedor.clientside.spriteanim.appearance.AppearanceFactory;
import com.soltedor.shared.utils.Trace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.resources.GraphicResourcesManager;
import com.jalsavel.game.common.classes.GameClassManager;
import com.jalsavel.game.common.items.GameItemManager;
import com.jalsavel.game.common.items.GameStuffManager;
import com.jalsavel.game.common.lands.GameLandManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Display while assets are loading. 
 * Time spent in this screen depends on assets size and user machine hardware.
 * 
 *
 */
public class LoadingScreen implements Screen {
	private SpriteBatch batch;
	private OrthographicCamera camera;
	/** Animation played while loading font and sprites */
	private SpriteAnim anim = new SpriteAnim("minimalAssets/loading/loading.png", 0, 0, 0, 10, 3, 0.05f);
	/** Loading bar animation (progression) */
	private CalculatedTexture loadingBar = new CalculatedTexture(Assets.getFileHandle("minimalAssets/loading/loadbar.png"), CalculatedTexture.ProgressVariationType.HORIZONTAL);
	/** Is the character sprite loading thread started */
	private boolean threadStarted = false;
	
	/** Access to cache files */
	private Preferences prefs; 
	
	/**
	 * Start loading asset
	 */
	public LoadingScreen() {		
		/* Each call of the loading screen constructor => data re-necessary*/
		Assets.resetInstance();
		// Every manager is reset before any of them injects assets, so nothing from an earlier run
		// is reused.
		SpriteSetManager.reset();
		GraphicResourcesManager.reset();		
		UIImageManager.reset();
		AnimationCache.reset();
		Character3D.reset();		

		prefs = Gdx.app.getPreferences("exodepreferences");
		// With no stored flag, for example on first launch, the saved preferences are used as
		// normal.
		boolean loaded = true;

		if (prefs.contains("loaded"))
		{
			loaded = prefs.getBoolean("loaded");
		}

		//Marked as not loaded until all assets are loaded
		//If the previous loading did not complete, fall back to prefs for low end devices
		prefs.putBoolean("loaded", false);
		// Flushed at once so that an exit during loading leaves "loaded" false on disk. The next
		// start then switches to the low-end settings.
		prefs.flush();

		if(!loaded) {			
			// Only these two settings take effect in Configuration for this run. The others are
			// stored for the next start, and miniatureLimit is not written.
			Configuration.noColorisation = 					true;
			Configuration.lowResolutionCharacters = 		true;
			prefs.putBoolean("noColorisation", 				true);
			prefs.putBoolean("lowResolutionCharacters", 	true);           
			prefs.putBoolean("displayOneMobPerGroup", 		true);
			prefs.putBoolean("animateWater", 				false);
			prefs.flush();
		} else {
			Configuration.noColorisation = 				prefs.getBoolean("noColorisation");
			Configuration.lowResolutionCharacters = 	    prefs.getBoolean("lowResolutionCharacters");
			Configuration.showOneMobPerGroup = 	    		prefs.getBoolean("displayOneMobPerGroup");
			Configuration.animateWater = 	    			prefs.getBoolean("animateWater");     
			// An absent key keeps the default of 50, as the settings menu shows it.
			Configuration.miniatureLimit = 					prefs.getInteger("miniatureLimit", 50);
		}		

		batch = new SpriteBatch(); 

		camera = new OrthographicCamera(); 
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0); 
		camera.update();    

		anim.setSize(200, 200);
		anim.repeatAnimation(true);
		anim.setDebug(true);         
		anim.setPosition(((Gdx.graphics.getWidth()/2) - (anim.getWidth()/2)) , ((Gdx.graphics.getHeight()/2) - (anim.getHeight()/2)));

		// Read first because injectAssetsForRegions needs the region ids.
		List<Integer> regionList = loadTilesetRegion();
		SpriteSetManager.injectAssetsNeeded();   
		LoginScreen.injectAssetsNeeded();  
		ServerChoiceScreen.injectAssetsNeeded();		
		MapScreen.injectAssetsNeeded();
		GraphicResourcesManager.getInstance().injectAssetsForRegions(regionList);   
		UIImageManager.injectAssetsNeeded();	
		AppearanceFactory.injectAssetsNeeded();
		
		loadTranslations(); // Translations packs;        
		loadClasses(); // Classes packs;

		loadLands(); // Lands packs;
		loadItems(); // Items packs;
		
		loadingBar.setValue(0);     
	}
	
	/**
	 * Character class packs
	 */
	private void loadClasses() {     

		// Loading classes pack algorithm;
		GameClassManager.loadClasses();
	}	
	
	/**
	 * Translation packs
	 */
	private void loadTranslations() {

		// Loading translations pack algorithm;
		LanguageManager.loadTranslations();
	}

	
	/**
	 * Lands packs
	 */
	private void loadLands() {
		// Loading lands pack algorithm;
		GameLandManager.loadLands();
	}

	/**
	 * Items packs
	 */
	private void loadItems() {
		// Loading items pack algorithm;
		GameItemManager.loadItems();
		// Loading stuff pack algorithm;
		GameStuffManager.loadStuffs();
	}
	
	/**
	 * Load tileset region structure
	 * @return list of region ids
	 */
	private List<Integer> loadTilesetRegion() {     

		String fileName = "output/tilesetregion.json";

		// The client resolves the file through Assets. Otherwise the path is used as a plain
		// FileHandle.
		FileHandle file = Configuration.isClient ? Assets.getFileHandle(fileName) : new FileHandle(fileName);
		String regions = file.readString();
		Json json = new Json();
		List<Integer> regionList = json.fromJson(ArrayList.class, Integer.class, regions);

		return regionList;

	}
	
	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor( 1, 1, 1, 1 );
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Loads for up to 50 ms per frame, so the animation and the bar keep updating.
		Assets.getInstance().update(50); 

		loadingBar.setValue(Assets.getInstance().getProgress());

		// Sprite sets start loading once the last sprite texture is in. threadStarted makes this
		// happen once. If the call throws, the flag stays false and the next frame retries.
		if (Assets.getInstance().isLoaded(SpriteSetManager.lastToLoad, Texture.class) && !threadStarted) {
			try {  
				SpriteSetManager.LoadSpriteSet(new LoadAnimCallback() {
					@Override
					public void onAnimLoaded() {                                    
					}
				});


				threadStarted = true;
			} catch (Exception ex) {
				Trace.print("Fail to load sprites");
				Trace.print(ex.getMessage());
			}
		}

		// Progress reaches 1 only when every queued asset is loaded. When isExodeArena is set, the
		// screen does not change and this block runs again every frame.
		if (Assets.getInstance().getProgress() >= 1) {
			prefs.putBoolean("loaded", true);
			prefs.flush();			
			
			GraphicResourcesManager.getInstance().loadTilesetsRegion();
			GraphicResourcesManager.getInstance().loadTilesetsMetadataClient();
			if (!Configuration.isExodeArena)
			{
			    Game game = (Game)Gdx.app.getApplicationListener();
			    game.setScreen(new LoginScreen());
			    dispose();
			    return;
			}
		}

		batch.begin();   
		anim.act(delta); //Mouvement de l'animation
		anim.draw(batch, 1);
		// The bar spans the window width minus 10 px margins on each side, and is 50 px high.
		batch.draw(loadingBar.getTextureToDraw(), 10, 10, Gdx.graphics.getWidth() - 20, 50);
		batch.end();        
	}
	
	@Override
	public void resize(int width, int height) {
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0); 
		camera.update(); 
		anim.setPosition(((width/2) - (anim.getWidth()/2)) , ((height/2) - (anim.getHeight()/2)));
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
		if (batch != null) {
			batch.dispose();
			batch = null;
			anim.dispose();
			loadingBar.dispose();
		}
	}
}
