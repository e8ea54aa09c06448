package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.listeners.IInputEventListener;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.DayNightAmbiantLightColorManager;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.render.WorldCoordinate;
import com.soltedor.clientside.render.meteo.MeteorologicalEventManager;
import com.soltedor.clientside.render.rendererevents.RendererEventListener;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.SwordBattle;
import com.soltedor.clientside.spriteanim.pathfindingthreading.PathfindingEventListener;
import com.soltedor.clientside.spriteanim.pathfindingthreading.SearchPathThread;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.api.interestpoint.InterestPoint;
import com.soltedor.shared.noobfuscation.mapblock.ModelArea;
import com.soltedor.shared.noobfuscation.mapblock.ModelMusic;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.animation.SpellToDisplay;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.client.network.GameMessageReceiver;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.lands.GameLandManager;
import com.jalsavel.game.common.serialization.SerializationHelper;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent {
	private CharacterAnim cameraTargettedEntity = null;
	
	protected boolean initDone = false;
	protected Vector3 cameraTarget = null;
	protected IsometricRenderer mapRenderer;
	protected WorldManager map = null;
	protected ZoneCoordinatesToRender zoneToRender = new ZoneCoordinatesToRender(0,0,0,0);
	protected OrthographicCamera cam = null;
	protected SpriteBatch spriteBatch = null;
	protected ModelBatch modelBatch = null;
	protected Vector3 touch = null;
	protected Texture cellView;
	private FPSLogger fpslog;
	protected PlayerContext activePlayerContext = new PlayerContext();
	protected int curHeight;
	protected int curWidth;
	protected Map<Integer, CharacterAnim> characters = new HashMap<Integer, CharacterAnim>(); 
	protected Map<Integer, CharacterAnim> groupMembers = new HashMap<Integer, CharacterAnim>(); 
	protected Map<Integer, ClientMobGroup> mobGroups = new HashMap<Integer, ClientMobGroup>(); 
	protected Map<String, SwordBattle> swordBattleTeamMap = new HashMap<String, SwordBattle>();
	protected CharacterAnim activeCharacter = null;
	protected int activeCharacterId = 1;
	private boolean disconnectionDetected = false;
	private GameHMI gameHMI;
	int areaId = -1;
	private boolean bCheckAreaTransition = true;
	
	IInputEventListener clickListener = explorationClickListener;
	
	protected void searchPath(ClickedCell mapClickedCell){
		if(mapClickedCell != null)
		{	
			Trace.print(String.valueOf(activeCharacterId));
			// activeCharacterId must be a key of characters. Otherwise c is null and the next line
			// throws.
			CharacterAnim c = characters.get(activeCharacterId);
			Trace.print(c.toString());
			
			ClickedCell startCellCharacter = new ClickedCell(c.getCurrentX(), c.getCurrentY(), c.getCurrentElevation());
			
			WorldCoordinates charStartCoords = new WorldCoordinates(startCellCharacter.isoX, startCellCharacter.isoY);
					
			Runnable runnable = new SearchPathThread(startCellCharacter.isoX,startCellCharacter.isoY, startCellCharacter.elevation ,
					mapClickedCell.isoX, mapClickedCell.isoY, mapClickedCell.elevation, WorldManager.getNetworkZone(charStartCoords), map,
					new PathfindingEventListener(){

						// This runs on the pathfinding executor thread, not the render thread. A
						// path of zero or one node sends nothing.
						public void onPathProcessed(List<ModelNode> path) {
							if(path.size() > 1)
							{
								// reverse new path linked list 
								List<ModelNode> tmp = new LinkedList<ModelNode>();
								for(int j = path.size()-1; j >= 0; j--)
								{
									tmp.add(path.get(j));
								}
								// The server receives the nodes in the reverse of the order the
								// pathfinder produced.
								path = tmp; 
								try
								{
									TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();
									linkToGameServer.send("CM"+SerializationHelper.serializePath(path));
								}
								catch(Exception ex)
								{
									Trace.print(ex.getMessage());
									// Any send failure, not only a network one, marks the
									// connection as lost.
									disconnectionDetected = true;
								}
							}

						}
					}									
					, false, c.getHas8Direction());			
							
			CharacterAnim.activeCharacterPathFindingExecutorService.execute(runnable);
		}
			
	}
	
		
	List<SpellToDisplay> animationToDisplay = new LinkedList<SpellToDisplay>();
	
	private void renderMap(){
		if(map != null)
		{
			Color currentColor = DayNightAmbiantLightColorManager.getInstance().getCurrentAmbiantColor();
			mapRenderer.SetAmbiantColor(currentColor.r, currentColor.g, currentColor.b);
			
			mapRenderer.RenderMap(this.zoneToRender, this.map, this.spriteBatch, this.modelBatch, false, activePlayerContext, this.characters.values(), this.mobGroups.values(), this.swordBattleTeamMap.values(), animationToDisplay);			
			// dessin de la météo
			MeteorologicalEventManager.getInstance().setPosition(this.cam.frustum.planePoints[3].x - 200,this.cam.frustum.planePoints[3].y + 50);
			MeteorologicalEventManager.getInstance().draw(spriteBatch);
			
			// Spells queued for display are drawn for one frame and then cleared.
			resetAnimationToDisplay();
		}
	}
	
	@Override
	public void show() { }
		
	protected void initialize()
	{
		// Runs once. initDone also gates render, which draws nothing until this completes and cam
		// is set.
		if(!initDone)
		{		
			GameMessageReceiver.startReceivingData();
			Gdx.input.setInputProcessor(this);
			GL20 gl = Gdx.graphics.getGL20();
	        // On commence par activer le Blending qui autorise la semi-transparence au rendu
	        gl.glEnable(GL20.GL_BLEND);
	        // ... et un mélange conventionel de la couleur
	        gl.glEnable(GL20.GL_TEXTURE_2D);
	        gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			spriteBatch = new SpriteBatch();
			modelBatch = new ModelBatch();
			touch = new Vector3();			
			mapRenderer = new IsometricRenderer();
			
			mapRenderer.setOpacity(0.0f);
			mapRenderer.startFadeIn(2.0f);
			
			if(!Configuration.hideHUD)
			{
				gameHMI = new GameHMI(this);
				gameHMI.getGameMenuInventory().setInventoryModel(activeCharacter);
			}
			
			characterEventListener.onReadyForDisplay(activeCharacter) ;
			characterEventListener.onSpellDeckModified(activeCharacter);
			characterEventListener.onWeightModified(activeCharacter);
			characterEventListener.onInventoryModified(activeCharacter);
			characterEventListener.onEquipedStuffModified(activeCharacter);
			characterEventListener.onTotalXpModified(activeCharacter, 0, false);
			
			
			// Does nothing if cam is still null at this point.
			this.cameraGoInstantlyOnCharacter(activeCharacter);
			
			if(map != null)
			{
				// gameHMI exists only when the HUD is shown, so every use of it is guarded by
				// hideHUD.
				if(!Configuration.disableMinimap && !Configuration.hideHUD)
					gameHMI.getMiniMapHMI().loadCurrentRegionAsync(map.getRegionId());
			}
			
			if(!Configuration.hideHUD)
			{
				// The HUD stage comes first, so it sees input before the map. This replaces the
				// processor set at the start of initialize.
				InputMultiplexer im = new InputMultiplexer(gameHMI.getStage(), this);
				Gdx.input.setInputProcessor(im);
			}
			
			cellView = new Texture(Assets.getFileHandle("assets/atlas/cell.png"));
			cellView.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			mapRenderer.SetCellView(cellView);
			
			WorldCoordinate coordinate = null;
			
			// Without both an active character and a camera target, the camera starts over grid
			// cell (0,0,0).
			if(activeCharacter != null && cameraTargettedEntity != null)
			{
				coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(cameraTargettedEntity.getWorldX(), cameraTargettedEntity.getWorldY(), cameraTargettedEntity.getElevation());
			}
			else
				coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(0,0,0);
						
			// Half a tile is added to aim at the tile centre. With 64×32 tiles, world (100, 200)
			// becomes (132, 216).
			cameraTarget = new Vector3(coordinate.worldX + TilesetManager.tileWidth/2.0f, coordinate.worldY + TilesetManager.tileHeight/2.0f, 0);
			fpslog = new FPSLogger();
			
			initDone = true;
			
			mapRenderer.addRendererEventListener(new RendererEventListener(){				
				public void onFadeInFinished() {
					bCheckAreaTransition = true;
					checkAreaTransition();
					mapRenderer.removeRendererEventListener(this);
				}				
				public void onFadeOutFinished() {	}			
			});
			// Area-transition checks stay off until this fade-in finishes. The listener then
			// re-enables them, runs one check and removes itself so it fires once.
			bCheckAreaTransition = false;
			mapRenderer.startFadeIn(2.0f);
			
			if(activeCharacter != null)
			{
				if(activeCharacter.getCaracteristics() != null)
				{
					Caracteristic caracteristicLife = activeCharacter.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE);
					Caracteristic caracteristicMana = activeCharacter.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.MANA);
					if(!Configuration.hideHUD)
					{
						// Life and mana are truncated to int for the bars.
						gameHMI.getGameMenuSmallCharacter().updateLifeBar((int)caracteristicLife.getCurrentValue(), (int)caracteristicLife.getMaxValue());
						gameHMI.getGameMenuSmallCharacter().updateCurrentBarMana((int)caracteristicMana.getCurrentValue());
						gameHMI.getGameMenuSmallCharacter().updateMaxBarMana((int)caracteristicMana.getMaxValue());
						
						gameHMI.getGameMenuCharacter().setCharacterCaracteristics(activeCharacter);
						activeCharacter.updateCaracteristics();
						activeCharacter.resetLife();
					}
				}
			}
			
			MusicManager.getInstance().addMuteEventListener(this);
			
			if(Configuration.isMobile)
			{
				// On mobile, pausing or disposing the app sets the global pause flag. Resuming
				// clears it.
				Gdx.app.addLifecycleListener(new LifecycleListener(){

					public void pause() {
						Configuration.isPaused = true;	
					}
					public void resume() {
						Configuration.isPaused = false;	
					}
					public void dispose() {
						Configuration.isPaused = true;
					}
					
				});
			}
		}
	}
	
	private void startPlayingExplorationTheme() {
		manageToPlaySoundFor(ModelMusic.MomentMusic.exploration);
	}
	
	private void startPlayingBattleTheme() {
		manageToPlaySoundFor(ModelMusic.MomentMusic.battle);
	}
	
	/**
	 * Musics listed for the current area and moment are used. Only when none are found does a
	 * single default track play instead ("epic-intro1" for battle, "menu" otherwise).
	 */
	private void manageToPlaySoundFor(ModelMusic.MomentMusic moment) {
		final List<String> soundToStart = new LinkedList<String>();
		final Map<String, ModelMusic> musicToModel = new HashMap<String, ModelMusic>();
		String lastSound = null;
		boolean useDefault = true;
		
		// check if there are some musics related to current area
		
		if(areaId >= 0)
		{
			ModelArea area = GameLandManager.getArea(areaId);		
			if(area != null)
			{
				final Map<ModelMusic.MomentMusic, List<ModelMusic>> musicMoments = area.getMomentMusicListMap();
				HorodatedTrace.print("musicMoments="+ (musicMoments==null ? "null" : "not null"));
				HorodatedTrace.print("moment="+ String.valueOf(moment));
				// define playable sound list
				if(musicMoments != null && musicMoments.containsKey(moment.toString()))
				{
					List<ModelMusic> musics = musicMoments.get(moment.toString());
					for(ModelMusic m : musics)
					{	
						String path = MusicManager.getInstance().getSoundPath(m.getPath());
						// ask to load it
						Assets.getInstance().load(path, Music.class);
						soundToStart.add(m.getPath());
						musicToModel.put(m.getPath(), m);
						// Only the last queued path gets a loaded listener. Playback of the whole
						// set is triggered by that one file.
						lastSound = path;
						useDefault = false;
					}
				}
			}
		}
		if(useDefault)
		{
			String soundName = moment == ModelMusic.MomentMusic.battle ? "epic-intro1" : "menu";			
			lastSound = MusicManager.getInstance().getSoundPath(soundName);
			// ask to load it
			Assets.getInstance().load(lastSound, Music.class);			
			soundToStart.add(soundName);
		}
		
		// playing music
		if(lastSound != null)
		{
			Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(lastSound) {
				
				@Override
				public void onFileIsLoaded() {
				
					// create to list a list of music to stop and a list of music to start
					List<String> playedSound = MusicManager.getInstance().getPlayingSound();					
					List<String> musicsToStop = new LinkedList<String>();
					List<String> musicsToStart = new LinkedList<String>();																		
						
					// Sounds already playing that are not wanted are faded out over 2.5 s. Wanted
					// sounds start looped with a 4 s fade, at the area music volume or 0.5 for
					// defaults.
					for(String s : playedSound)
					{
						if(!soundToStart.contains(s))
						{
							musicsToStop.add(s);
						}
					}
					for(String s : soundToStart)
					{
						musicsToStart.add(s);
					}
					
					// launch music actions
					for(String toStop : musicsToStop)
						MusicManager.getInstance().StopSound(toStop, 2.5f);
					for(String toPlay : musicsToStart)
					{
						ModelMusic model = musicToModel.containsKey(toPlay) ? musicToModel.get(toPlay) : null; 
						MusicManager.getInstance().PlaySound(toPlay, true, (model != null ? model.getVolume() : 0.5f), 4.0f);
					}
				}
			});
		}		
		// Day/night and weather ambiance are re-evaluated on every music change, whether or not a
		// track was queued.
		DayNightAmbiantLightColorManager.getInstance().manageSoundAmbiance();
		MeteorologicalEventManager.getInstance().manageSoundAmbiance();
	}
	
	private void startPlayingBattlePreparationTheme() {
		// Battle preparation silences everything over 3 s and starts nothing.
		MusicManager.getInstance().StopAllPlayingSound(3.0f);		
	}
	
	@Override
	public void render(float deltaTime) {
		if(initDone && cam != null)
		{			
			update(deltaTime);			
			// viewport is assigned only in resize after initialization and only when the HUD is
			// shown.
			Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);
			fpslog.log();
			GL20 gl = Gdx.graphics.getGL20();
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			// The coverage bit is cleared only when the buffer uses coverage sampling.
			gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
			
			spriteBatch.setProjectionMatrix(cam.combined);
			spriteBatch.begin();
			// Group members advance their animation before the map is drawn, inside the same batch
			// begin/end.
			for(CharacterAnim c : groupMembers.values())
			{
				c.act(deltaTime);
			}
			renderMap();
			spriteBatch.end();
			
			if (cameraTarget != null) {				
				WorldCoordinate coordinate = null;
				if(activeCharacter != null && cameraTargettedEntity != null)
				{
					boolean setCoordinates = true;
					// In battle the camera only re-targets once the followed entity leaves the
					// frustum. While it stays visible, cameraTarget keeps its last value.
					if(activeCharacter.isInBattle())
					{
						if(cam.frustum.pointInFrustum(this.cameraTargettedEntity.getX(), this.cameraTargettedEntity.getY(), 0))
							setCoordinates = false;
					}				
					if(setCoordinates)
						coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(cameraTargettedEntity.getWorldX(), cameraTargettedEntity.getWorldY(), cameraTargettedEntity.getElevation());
					if(coordinate != null)
					{
						cameraTarget.x = coordinate.worldX + TilesetManager.tileWidth/2.0f;
						cameraTarget.y = coordinate.worldY + TilesetManager.tileHeight/2.0f;
					}
				}
				
				// The camera closes a fraction 1.5 × deltaTime of the remaining gap each frame. At
				// 60 fps (deltaTime ≈ 0.0167) that is 2.5%, so a target 100 units away moves 2.5
				// units. Above deltaTime ≈ 0.67 s the factor passes 1 and the camera overshoots.
				float lerp = 1.5f;
				Vector3 position = cam.position;
				position.x += (cameraTarget.x - position.x) * lerp * deltaTime;
				position.y += (cameraTarget.y - position.y) * lerp * deltaTime;
				cam.position.set(position);
				cam.update();
				if(!Configuration.disableMinimap && !Configuration.hideHUD)
				{
					gameHMI.getMiniMapHMI().updatePositionMiniMap(position.x, position.y);
					gameHMI.getMiniMapHMI().updatePositionGroupMembers(this.groupMembers);
				}
			}
			
			// Asset loading advances every frame with an argument of 15.
			Assets.getInstance().update(15);
			CharacterAnim.updatePreviewOperations();
			if(!Configuration.hideHUD)
			{
				gameHMI.getStage().act(deltaTime);
				gameHMI.getStage().draw();
			}
			
			if(Gdx.input.isKeyPressed(Keys.TAB))
			{				
				// no action bound to this key
			}
			// The current click mode gets a per-frame update, after the HUD has drawn.
			if(clickListener != null)
				clickListener.update(deltaTime);
		}
	}
	
	/**
	 * Returns (0,0) if the renderer does not exist yet.
	 */
	public Vector2 getCoordinateForMrMeuMinimap(CharacterAnim c)
	{
		// teste la position de Mr Meu
		Vector2 coordinates = new Vector2();
		if(mapRenderer != null)
		{
			WorldCoordinate coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(c.getWorldX(), c.getWorldY(), c.getElevation());
			coordinates.x = coordinate.worldX + TilesetManager.tileWidth/2.0f;
			coordinates.y = coordinate.worldY + TilesetManager.tileHeight/2.0f;
		}
		return coordinates;
	}
	
	/**
	 * Interest points are placed at elevation 0, centred on their tile. Returns (0,0) before the
	 * renderer exists.
	 */
	public Vector2 getCoordinatesForInterestPointMinimap(InterestPoint point)
	{
		Vector2 coordinates = new Vector2();
		if(mapRenderer != null)
		{
			WorldCoordinate coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(point.getX(), point.getY(), 0);
			coordinates.x = coordinate.worldX + TilesetManager.tileWidth/2.0f;
			coordinates.y = coordinate.worldY + TilesetManager.tileHeight/2.0f;
		}
		return coordinates;
	}
	
	/**
	 * The virtual size is taken once, when the class loads, from the window size at that moment.
	 * Gdx.graphics must already exist by then.
	 */
	private static final int VIRTUAL_WIDTH = Gdx.graphics.getWidth();
	private static final int VIRTUAL_HEIGHT = Gdx.graphics.getHeight();
	private static final float ASPECT_RATIO =(float)VIRTUAL_WIDTH/(float)VIRTUAL_HEIGHT;
	
	private Rectangle viewport;
	
	@Override
	public void resize(int width, int height) {
		this.curWidth = width;
		this.curHeight = height;		
		
		if(initDone)
		{
			if(!Configuration.hideHUD)
			{
				// safe viewport management
				float aspectRatio = (float)width / (float)height;
				float scale = 1f;
				Vector2 crop = new Vector2(0f, 0f);
				
				// Letterboxing keeps the startup aspect ratio. Example: virtual 800×600 in a
				// 1280×720 window gives ratio 1.78 > 1.33, scale 720/600 = 1.2, w = 960 and crop.x
				// = (1280 − 960)/2 = 160, so the viewport is (160, 0, 960, 720).
				if(aspectRatio > ASPECT_RATIO)
				{
					scale = (float)height / (float)VIRTUAL_HEIGHT;
					crop.x = (width - VIRTUAL_WIDTH*scale)/2f;
				}
				else if(aspectRatio < ASPECT_RATIO)
				{
					scale = (float)width / (float)VIRTUAL_WIDTH;
					crop.y = (height - VIRTUAL_HEIGHT*scale)/2f;
				}
				else
				{
					scale = (float)width/(float)VIRTUAL_WIDTH;
				}
				
				float w = (float)VIRTUAL_WIDTH * scale;
				float h = (float)VIRTUAL_HEIGHT * scale;
				viewport = new Rectangle(crop.x, crop.y, w, h);
				
				// From here curWidth/curHeight hold the scaled viewport size, not the window size,
				// so resizeCam sees the letterboxed dimensions.
				this.curWidth = (int) w;
				this.curHeight = (int) h;
				resizeCam();
				// Order matters: update() resets the stage viewport from the window size, then
				// world size and screen bounds are overwritten to match the cropped area.
				gameHMI.getStage().getViewport().update(width, height, true);
				gameHMI.getStage().getViewport().setWorldSize((int)w, (int)h);
				gameHMI.getStage().getViewport().setScreenBounds((int) crop.x, (int) crop.y, (int)w, (int)h);
				gameHMI.updateCoord();
				
				
			}
		}
	}
	
	/**
	 * Does nothing unless the character, renderer and camera all exist.
	 */
	public void cameraGoInstantlyOnCharacter(CharacterAnim c)
	{
		// camera instantly goes to character position
		if(c != null && mapRenderer != null && cam != null)
		{
			this.cameraGoInstantlyOnPosition(c.getWorldX(), c.getWorldY(), c.getElevation());
		}
	}
		
	// camera management
	private long lockCamUntil = 0;
	
}
