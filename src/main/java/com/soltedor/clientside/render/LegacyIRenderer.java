/*
 * Base for map renderers that turn a tile grid into sprite draws and map screen clicks back to
 * grid cells. It holds state shared by every view: the ambient tint, an optional grid cell
 * texture, a camera, and a preview tile with its cell and layer, set through the setters before a
 * frame is drawn. Subclasses supply the view-specific work: click resolution, full map rendering
 * and grid-to-world geometry. The concrete overloads here forward to those abstract methods with
 * default arguments, and RenderGridForElevation draws through the subclass geometry.
 */
package com.soltedor.clientside.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.soltedor.clientside.spriteanim.SpriteAnim;
import com.soltedor.shared.mapblock.ModelRenderingMapBlock;
import com.soltedor.shared.tile.ModelTile;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.TilesetManager;

public abstract class LegacyIRenderer {

	// rendu
	protected Texture cellView = null;
	protected Texture cellViewHighlight = null;
	/**
	 * The preview position starts at -1, which matches no cell in grid loops that start at 0, so
	 * no preview is drawn until a position is set.
	 */
	protected ModelTileInstance previewTile = null;
	protected int previewPositionX = -1;
	protected int previewPositionY = -1;
	protected int previewLayer = 0;

	// general constants
	protected Color ambientColor = new Color(1, 1, 1, 1);

	// camera
	protected OrthographicCamera camera = null;

	/**
	 * Changes only red, green and blue in place on the existing Color; alpha keeps its value (1 by
	 * default).
	 */
	public void SetAmbiantColor(float r, float g, float b) {
		ambientColor.r = r;
		ambientColor.g = g;
		ambientColor.b = b;
	}

	public void SetCellView(Texture view) {
		this.cellView = view;
	}

	public void SetPreviewTile(ModelTileInstance tile) {
		this.previewTile = tile;
	}

	public void SetPreviewPosition(int x, int y) {
		this.previewPositionX = x;
		this.previewPositionY = y;
	}

	public void SetPreviewLayer(int layer) {
		this.previewLayer = layer;
	}

	//
	// HANDLE CLICK EVENT
	// Gère les clics sur la grille de tuile
	//
	public abstract ClickedCell HandleClick(ModelRenderingMapBlock map, float screenX, float screenY, PlayerContext playerContext);
	
	/**
	 * Passes a null player context, so no player-specific filtering such as interior floors is
	 * applied.
	 */
	public ClickedCell HandleClick(ModelRenderingMapBlock map, float screenX, float screenY) {
		return this.HandleClick(map, screenX, screenY, null);
	}

	/**
	 * Converts a screen point to the grid cell it would hit if the ground were at the given
	 * elevation; the result is not bounds-checked against any map.
	 */
	public abstract ClickedCell GetClickedCellForElevation(float screenX, float screenY, int elevation);


	//
	// ALGORITHME - METHODES ABSTRAITE
	// Implémentation spécifique à chaque vue
	//
	public abstract void RenderMap(ModelRenderingMapBlock map, SpriteBatch spriteBatch, boolean renderGrid, SpriteAnim character);
	
	/**
	 * Draws without the grid and without a character.
	 */
	public void RenderMap(ModelRenderingMapBlock map, SpriteBatch spriteBatch) {
		this.RenderMap(map, spriteBatch, false, null);
	}


	//
	// RENDER TILE
	//
	public void RenderTile(float worldX, float worldY, ModelTileInstance data, SpriteBatch spriteBatch) {
		RenderTile(worldX, worldY, data, spriteBatch, Color.WHITE);
	}
	/**
	 * Draws nothing if the tileset has no view or the tile id is past the end of its sprite list.
	 * The sprite is shifted by the tile model's offsets and raised by the tile's elevation. For
	 * example, worldX 100 with leftOffset 32 draws at x 68, and worldY 50 with elevation 16 and
	 * upOffset 8 draws at y 58. The color stays set on the batch after the call.
	 */
	public void RenderTile(float worldX, float worldY, ModelTileInstance data, SpriteBatch spriteBatch, Color color) {
		// Tile view
		if (TilesetManager.tilesetViews.containsKey(data.getTilesetId())) {
			int size = TilesetManager.tilesetViews.get(data.getTilesetId()).size;
			if (data.getTileId() < size) {
				Sprite s = TilesetManager.tilesetViews.get(data.getTilesetId()).get(data.getTileId());
				ModelTile m = TilesetManager.tilesetModels.get(data.getTilesetId()).getTileData(data.getTileId());
				spriteBatch.setColor(color);
				spriteBatch.draw(s, worldX - m.getLeftOffset(), worldY + data.getElevation() - m.getUpOffset(), s.getWidth(), s.getHeight());
			}
		}
	}


	//
	// RENDER GRID
	//


	public void RenderGridForElevation(ModelRenderingMapBlock map, SpriteBatch spriteBatch, int elevation) {
		// Without a cell texture the grid is skipped. Cells are visited from the far corner
		// (width-1, height-1) toward (0, 0), and each one is placed through the subclass geometry
		// at the given elevation.
		if (cellView != null){
			// Dessin de la grille
			for (int y = map.getHeight() - 1; y >= 0; y--) {
				for (int x = map.getWidth() - 1; x >= 0; x--) {
					WorldCoordinate coords = GetWorldCoordinatesForGridCoordinates(x, y, elevation);
					spriteBatch.draw(cellView, coords.worldX, coords.worldY, cellView.getWidth(), cellView.getHeight());
				}
			}
		}
	}


	//
	// GEOMETRY Method
	//

	public WorldCoordinate GetWorldCoordinatesForGridCoordinates(float gridX, float gridY) {
		// Assumes ground level, elevation 0.
		return this.GetWorldCoordinatesForGridCoordinates(gridX, gridY, 0);
	}
	public abstract WorldCoordinate GetWorldCoordinatesForGridCoordinates(float gridX, float gridY, float elevation);

	/**
	 * Maps a cell returned by a click handler back to the world position of that cell at its
	 * elevation.
	 */
	public WorldCoordinate GetWorldCoordinatesForGridCoordinates(ClickedCell clickedCell) {
		return this.GetWorldCoordinatesForGridCoordinates(clickedCell.isoX, clickedCell.isoY, clickedCell.elevation);
	}

	
	public void setCamera(OrthographicCamera camera) {
		this.camera = camera;
	}

}
