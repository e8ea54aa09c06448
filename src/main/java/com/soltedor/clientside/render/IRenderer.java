/*
 * Base class for map renderers. Subclasses supply click picking, grid-to-world projection and full
 * map drawing, while this class draws single tiles and the cell grid, keeps preview and camera
 * settings, and runs opacity fades. update moves opacity toward 0 or 1 and notifies registered
 * listeners when a fade completes. RenderTile switches the SpriteBatch between the default shader
 * and a shared static water shader, compiled once at class initialisation, depending on the tile's
 * tileset.
 */
package com.soltedor.clientside.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.soltedor.clientside.render.rendererevents.RendererEventListener;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.SwordBattle;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.tile.ModelTile;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.animation.SpellToDisplay;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.client.resources.Assets;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class IRenderer {
	
	public IRenderer(){
		// widthFactor is static, so constructing any renderer clears the cached water width for
		// every renderer.
		resetWaterWidthFactor();
	}

	/**
	 * Declared before the static block below; static initialisers run in textual order, so this
	 * null is assigned before the shader is compiled rather than overwriting it.
	 */
	private static ShaderProgram waterShader = null;
	
	
	private List<RendererEventListener> rendererEventListenerList = new LinkedList<RendererEventListener>();
	
	public void addRendererEventListener(RendererEventListener listener) {
		rendererEventListenerList.add(listener);
	}
	
	public void removeRendererEventListener(RendererEventListener listener) {
		rendererEventListenerList.remove(listener);
	}
	
	
	protected void notifyFadeInFinished() {
		HorodatedTrace.print("Fade in finished");
		// Iterates a copy, so a listener may add or remove listeners from inside its callback.
		List<RendererEventListener> listeners = new LinkedList<RendererEventListener>();
		listeners.addAll(rendererEventListenerList);
		for(RendererEventListener l : listeners) {
			l.onFadeInFinished();
		}
	}
	
	protected void notifyFadeOutFinished() {
		HorodatedTrace.print("Fade out finished");
		List<RendererEventListener> listeners = new LinkedList<RendererEventListener>();
		listeners.addAll(rendererEventListenerList);
		for(RendererEventListener l : listeners) {
			l.onFadeOutFinished();
		}
	}
	
	protected float opacity = 1, opacityVariation = 0;
	
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
	
	public float getOpacity() {
		return opacity;
	}
	
	/**
	 * Rate in opacity per second; startFadeIn(0.5) gives 2, so a fade from 0 reaches 1 after half
	 * a second of update calls.
	 */
	public void startFadeIn(float timeInSeconds) {
		opacityVariation = 1 / timeInSeconds;
	}
	
	public void startFadeOut(float timeInSeconds) {
		opacityVariation = -1 / timeInSeconds;
	}
	
	/**
	 * A fade ends only once opacity passes beyond 0 or 1. Opacity is then clamped, the rate zeroed
	 * so the notification fires once, and listeners told. With opacityUpdate off nothing moves,
	 * even mid-fade.
	 */
	public void update(float delta) {
		if(opacityUpdate) {
			opacity += delta * opacityVariation;
		
			if(opacityVariation != 0) {
				if(opacity < 0) {
					opacityVariation = 0;
					opacity = 0;
					notifyFadeOutFinished();
				}
				if(opacity > 1) {
					opacityVariation = 0;
					opacity = 1;
					notifyFadeInFinished();
				}
			}
		}
	}
	
	/*
	 * Every call to RenderMap(...) must be preceded by a call to spriteBatch.begin(
	 * ) and followed by a call to spriteBatch.end()
	 */
	
	protected Color ambientColor = new Color(1, 1, 1, 1);
	
	protected Texture cellView = null;
	
	
	protected Texture cellViewHighlight = null;

	// PREVIEW
	protected ModelTileInstance previewTile = null;

	protected int previewPositionX = -1;

	protected int previewPositionY = -1;

	protected int previewLayer = 0;

	protected OrthographicCamera camera = null;
	
	protected boolean filterOnHouseIdIsEnabled = true;
	
	/**
	 * Alpha is left as it was.
	 */
	public void SetAmbiantColor(float r, float g, float b) {
		this.ambientColor.r = r;
		this.ambientColor.g = g;
		this.ambientColor.b = b;
	}

	public void SetCellView(Texture view) {
		this.cellView = view;
	}

	// PREVIEW

	public void SetPreviewTile(ModelTileInstance id) {
		this.previewTile = id;
	}

	public void SetPreviewPosition(int x, int y) {
		this.previewPositionX = x;
		this.previewPositionY = y;
	}

	public void SetPreviewLayer(int layer) {
		this.previewLayer = layer;
	}

	/**
	 * @return the clicked cell on the isometric grid
	 */
	public abstract ClickedCell HandleClick(ZoneCoordinatesToRender zone,
			WorldManager map, float mouseX, float mouseY, PlayerContext playerContext);
	
	/**
	 * Passes a null PlayerContext to the abstract implementation.
	 */
	public ClickedCell HandleClick(ZoneCoordinatesToRender zone,
			WorldManager map, float mouseX, float mouseY) {
		return HandleClick(zone, map, mouseX, mouseY, null);
	}
	
	public abstract ClickedCell GetClickedCellForElevation(float mouseX, float mouseY, int elevation);


	public abstract void RenderMap(ZoneCoordinatesToRender zone,
			WorldManager map, SpriteBatch spriteBatch, ModelBatch modelBatch, boolean renderGrid, Collection<CharacterAnim> characters, Collection<ClientMobGroup> mobGroups, Collection<SwordBattle> swordBattles, Collection<SpellToDisplay> spells);

	public void RenderMap(ZoneCoordinatesToRender zone,
			WorldManager map, SpriteBatch spriteBatch, ModelBatch modelBatch) {
		// Passes no grid and null character, mob, battle and spell collections.
		RenderMap(zone, map, spriteBatch, modelBatch, false, null, null, null, null);
	}
	
	public void RenderTile(float worldX, float worldY, ModelTileInstance data, SpriteBatch spriteBatch) {
		RenderTile(worldX, worldY, data, spriteBatch, Color.WHITE);
	}
	
	
	public void RenderTile(float worldX, float worldY, ModelTileInstance data, SpriteBatch spriteBatch, Color color) {
		RenderTile(worldX, worldY, data, spriteBatch, color, 0);
	}
	
	
	protected static float inSeconds = 0;
	
	protected static float widthFactor = -1;
	
	public void resetWaterWidthFactor(){
		widthFactor = -1;
	}
	
	/**
	 * Computed once from the first water sprite and cached until reset. A sprite spanning u 0.25
	 * to 0.5 gives 1/0.25 = 4, the reciprocal of its share of the texture width.
	 */
	protected void processWaterWidthFactor(Sprite s){
		if(widthFactor < 0){
			float amplitude = s.getU2()-s.getU();
			float wFactor = 1/amplitude;
			widthFactor = wFactor;
		}
	}
	
	
	public void RenderTile(float worldX, float worldY, ModelTileInstance data, SpriteBatch spriteBatch, Color color, int idRegion) {
		// Low-resolution tilesets are drawn at double size.
		float scale = Configuration.lowResolutionTilesets ? 2 : 1;
		Sprite s = null;
		// The game looks up a region-specific sprite by a tilesetId-tileId key. The editor instead
		// indexes the tileset's view list, skipping tile ids past its end. Either way, a missing
		// sprite means nothing is drawn.
		if(!Configuration.isEditor) s = TilesetManager.getSpriteFromRegion(idRegion, data.getTilesetId() + "-" + data.getTileId());
		else if(TilesetManager.tilesetViews.containsKey(data.getTilesetId())) {
			int size = TilesetManager.tilesetViews.get(data.getTilesetId()).size;
			if(data.getTileId() < size) s = TilesetManager.tilesetViews.get(data.getTilesetId()).get(data.getTileId());			
		}
		
		if(s != null) {
			ModelTile m = TilesetManager.tilesetModels.get(data.getTilesetId()).getTileData(data.getTileId());
			spriteBatch.setColor(color);
			
			//Shader animation
			if(Configuration.animateWater){				
				//Previous Shader
				ShaderProgram previousShader = spriteBatch.getShader();
				
				if(data.getTilesetId() == 5){	// TODO : Don't use the id to get the texture 
					
					// The shader is set only when it differs, since SpriteBatch.setShader flushes
					// pending draws.
					if(previousShader != waterShader)
						spriteBatch.setShader(waterShader);		
					
					// Uniforms are set for every water tile, after the shader is bound to the
					// batch.
					processWaterWidthFactor(s);
					waterShader.setUniformf("u_time", inSeconds);
					waterShader.setUniformf("u_widthFactor", widthFactor);
					waterShader.setUniformf("u_textureHeight", s.getTexture().getHeight());					
				}
				else{
					// Non-water tiles drop back to the default shader only if water was active, so
					// consecutive tiles stay on one shader without extra switches.
					if(previousShader == waterShader)
						spriteBatch.setShader(null);
				}				
								
			}
			else if(spriteBatch.getShader() == waterShader)
				spriteBatch.setShader(null);
				
			// Offsets from the tile model shift the sprite to its anchor, and elevation raises its
			// y by that many world units.
			spriteBatch.draw(s, worldX - m.getLeftOffset(), worldY  +  data.getElevation() - m.getUpOffset(), s.getWidth() * scale, s.getHeight() * scale);
		}
	}
	
	public void RenderGridForElevation(ZoneCoordinatesToRender zone,
			WorldManager map, SpriteBatch spriteBatch, int elevation) {
		if (cellView != null) {
			// Walks rows, then columns, from the exclusive maxima down to the minima, drawing
			// cellView at each projected cell; without a cell view nothing is drawn.
			for (int y = zone.getyMax() - 1; y >= zone.getyMin(); y--) {
				for (int x = zone.getxMax() - 1; x >= zone.getxMin(); x--) {
					
					WorldCoordinate coord = GetWorldCoordinatesForGridCoordinates(x, y, elevation);
					
					spriteBatch.draw(cellView, coord.worldX, coord.worldY,
							cellView.getWidth(), cellView.getHeight());
				}
			}
		}
	}
	
	public WorldCoordinate GetWorldCoordinatesForGridCoordinates(float gridX, float gridY) {
		return GetWorldCoordinatesForGridCoordinates(gridX, gridY, 0);
	}
	
	public abstract WorldCoordinate GetWorldCoordinatesForGridCoordinates(float gridX, float gridY, float elevation);
	
	/**
	 * Uses the cell's own elevation rather than 0.
	 */
	public WorldCoordinate GetWorldCoordinatesForGridCoordinates(ClickedCell clickedCell) {
		return GetWorldCoordinatesForGridCoordinates(clickedCell.isoX, clickedCell.isoY, clickedCell.elevation);
	}
	
	public void setCamera(OrthographicCamera camera) {
		this.camera = camera;
	}
	
	public void setFilterOnHouseIdEnabled(boolean enabled) {
		this.filterOnHouseIdIsEnabled = enabled;
	}
	
	
	//Init shader only one time
	static{
		// Shader initialization
				
				String vertexShader = Assets.getFileHandle("assets/shader/vertex.glsl").readString();
				// Runs once at class initialisation; a failed compile throws with the shader log,
				// which surfaces as a class initialisation error.
				String fragmentShader = Assets.getFileHandle("assets/shader/water-animation.glsl").readString();
				
				waterShader = new ShaderProgram(vertexShader, fragmentShader);
				if (waterShader.isCompiled() == false) {
				    throw new GdxRuntimeException("Couldn't compile shader: " + waterShader.getLog());
				}
			
	}
	
	/**
	 * When false, update leaves both opacity and any running fade rate untouched until re-enabled.
	 */
	protected boolean opacityUpdate = true;

		
	public void disableOpacityUpdate(){
		opacityUpdate = false;
	}
	
	public void enableOpacityUpdate(){
		opacityUpdate = true;
	}
	
}
