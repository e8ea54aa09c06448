package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.listeners.IInputEventListener;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.render.WorldCoordinate;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.tile.TilesetManager;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinPlayer;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinState;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapScreen  implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent {  
	
	private CharacterAnim cameraTargettedEntity = null;
	
    public static enum GameStateEnum {
    	EXPLORATION,
    	BATTLE_PREPARATION,
    	BATTLE, BATTLE_MY_TURN, 
    	SPECTATOR,
	}
	
    
    protected GameStateEnum state = GameStateEnum.EXPLORATION;
	
	
	
    private boolean enableLinearFilter = true; 
    
    
    protected boolean initDone = false;
    
    protected Vector3 cameraTarget = null;
    protected IsometricRenderer mapRenderer;
    protected WorldManager map = null;
    protected ZoneCoordinatesToRender zoneToRender = new ZoneCoordinatesToRender(0, 0, 0, 0);
    protected OrthographicCamera cam = null;
    protected Vector3 touch = null;
    protected PlayerContext activePlayerContext = new PlayerContext();
    protected int curHeight;
    protected int curWidth;
    protected Map<Integer, List<GameBattleJoinPlayer>> gameBattleJoinPlayerMap = new HashMap<>();
    protected Map<Integer, GameBattleJoinState> gameBattleJoinStateMap = new HashMap<>();
    protected CharacterAnim activeCharacter = null;
    private GameHMI gameHMI;
    int spellIndex = -1;
    boolean spellZoneCalculated = false;
    IInputEventListener clickListener = explorationClickListener;
    private Rectangle viewport;

    private long lockCamUntil = 0L;

	public void cameraGoInstantlyOnPosition(float worldX, float worldY, float elevation) {
		// This does nothing until both the renderer and the camera exist.
		if(mapRenderer != null && cam != null) {
			WorldCoordinate coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(worldX, worldY, elevation);
			// The half-tile offset centres the camera on the tile rather than on its corner.
			cameraTarget = new Vector3(coordinate.worldX + TilesetManager.tileWidth/2.0f, 
	                                   coordinate.worldY + TilesetManager.tileHeight/2.0f, 0);
			cam.position.set(cameraTarget);
			cam.update();
			// keep the camera on this position for one second
			lockCamUntil = System.currentTimeMillis() + 1000L;
		}
	}
    
	public void resizeCam(){
		if(initDone) {
	        // The visible width is always 12 tile widths and the height follows the window's
	        // aspect ratio. For example, 1920x1080 gives a height of 12 x 0.5625 = 6.75 tile
	        // widths.
	        float width = TilesetManager.tileWidth*12;
	        float height = width * (curHeight / (float)curWidth);
	        
	        if(cam == null) {
	            if(activeCharacter != null && cameraTargettedEntity != null) {
	            	WorldCoordinate coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(cameraTargettedEntity.getWorldX(), cameraTargettedEntity.getWorldY(), cameraTargettedEntity.getElevation());
	                       
					// The camera is first centred on the middle of the targeted entity's tile, and
					// only when both an active character and a targeted entity exist.
					cameraTarget = new Vector3(coordinate.worldX + TilesetManager.tileWidth/2.0f, 
	                                                     coordinate.worldY + TilesetManager.tileHeight/2.0f, 0);
	            }
	            cam = new OrthographicCamera(width, height);
	            enableLinearFilter = true;
	            cam.position.x = cameraTarget.x; cam.position.y = cameraTarget.y;
	            cam.near = 0;cam.far = 30000;
	            cam.update();	            
	        }     
	        
	        float camX = 0;
	        float camY = 0;
	        float camZoom = 1f;
	        
	        if(cam!=null) {	
	        	camX = cam.position.x;
	        	camY = cam.position.y;
	        	camZoom = cam.zoom;
	        }
	        
	        
	        // A new camera is built on every resize but takes over the old position and zoom, so
	        // resizing neither moves nor unzooms the view.
	        cam = new OrthographicCamera(width, height);
	        cam.position.set(camX, camY, 0);
	        cam.zoom = camZoom;
	        cam.near = 0;cam.far = 30000;	
	        
	        switchLinearFilterModeIfNeeded(cam);
	        
	        cam.update();
	        // The renderer must receive the new camera, or it keeps drawing with the previous one.
	        mapRenderer.setCamera(cam);	        
		}
        
	}


	private static float limit = 1.15f;

	private void switchLinearFilterModeIfNeeded(OrthographicCamera cam) {
		// Nothing changes unless low-resolution characters are enabled.
		if(Configuration.lowResolutionCharacters) { // on coupe le filter seulement s'il y a lowReso
	        // The flag only flips when the zoom crosses the limit. Above 1.15 the linear filter is
	        // turned off; at 1.15 or below it is turned back on.
	        if(cam.zoom > limit && enableLinearFilter) {
	        	enableLinearFilter = false;
			} else {
				if(cam.zoom <= limit && !enableLinearFilter) {
					enableLinearFilter = true;
				}
			}
		}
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
		
	}


	@Override
	public boolean keyDown(int keycode) {
		if(clickListener != null) {
			clickListener.onKeyDown(keycode);
		}
		return false;
	}


	@Override
	public boolean keyUp(int keycode) {
		if(clickListener != null) {
			clickListener.onKeyUp(keycode);
		}
		return false;
	}


	@Override
	public boolean keyTyped(char character) {
		return false;
	}


	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		
		
		touch.set(screenX, screenY, 0);
		
		// Screen pixels are turned into world coordinates inside the viewport. The shared touch
		// vector is overwritten on each call.
		cam.unproject(touch, viewport.x, viewport.y, viewport.width, viewport.height);
		
		ClickedCell mapClickedCell = mapRenderer.HandleClick(zoneToRender,  map, touch.x, touch.y, activePlayerContext);
		if(button == Buttons.RIGHT) {
			// A right click is forwarded only when it hits a cell. A left click is forwarded even
			// when the cell is null.
			if(mapClickedCell != null) {
				if(clickListener != null) {
					clickListener.onRightClickDown(screenX, screenY, touch, mapClickedCell);
				}
			}
		}
		
		if(button == Buttons.LEFT) {

			// A left click closes the contextual menu and clears stage focus, unless the HUD is
			// hidden.
			if(!Configuration.hideHUD) {
				
				gameHMI.getStage().unfocusAll();
				gameHMI.getGameContextualMenu().setVisible(false);
				if(Configuration.isMobile) {
					Gdx.input.setOnscreenKeyboardVisible(false);
				}
			}
			
			
			if(clickListener != null) {
				clickListener.onLeftClickDown(screenX, screenY, touch, mapClickedCell);				
			}
		}
		
		return false;
	}



	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		touch.set(screenX, screenY, 0);
		
		cam.unproject(touch, viewport.x, viewport.y, viewport.width, viewport.height);
		
		ClickedCell mapClickedCell = mapRenderer.HandleClick(zoneToRender,  map, touch.x, touch.y, activePlayerContext);
		
		if(button == Buttons.LEFT) {
			
			if(clickListener != null) {
				clickListener.onLeftClickUp(screenX, screenY, touch, mapClickedCell);
			}
		} else if(button == Buttons.RIGHT) {
			if(clickListener != null) {
				clickListener.onRightClickUp(screenX, screenY, touch, mapClickedCell);
			}
		}
		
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
	public boolean scrolled(int amount) {
		// Each scroll step changes the zoom by 0.1, clamped to [0.5, 1.4]. For example, 1.1 plus
		// one step gives 1.2, which turns the filter off.
		cam.zoom += amount * 0.1f;
		 if(cam.zoom <= 0.5f) {
			 cam.zoom = 0.5f;
		 }
		 if(cam.zoom >= 1.4f) {
			 cam.zoom = 1.4f;
		 }
		 
		 switchLinearFilterModeIfNeeded(cam);
		 
		cam.update();
		// Returning false leaves the event to the other input processors.
		return false;
	}
	
	
	public Map<Integer, List<GameBattleJoinPlayer>> getGameBattleJoinPlayerMap() {
		return gameBattleJoinPlayerMap;
	}
	
	public Map<Integer, GameBattleJoinState> getGameBattleJoinStateMap() {
		return gameBattleJoinStateMap;
	}


	public void setSpellIndex(int spellIndex) {
		this.spellIndex = spellIndex;
		// Changing the spell forces its zone to be computed again.
		this.spellZoneCalculated = false;
	}

	public GameStateEnum getState() {
		return state;
	}

}
