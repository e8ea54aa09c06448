package com.soltedor.clientside.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.SpriteAnim;
import com.soltedor.shared.mapblock.ModelRenderingMapBlock;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.ExodeSettings;
import com.soltedor.shared.utils.Trace;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Diamond-projection renderer: grid (x, y) maps to world (w/2*(x-y), h/2*(x+y) + elevation).
 */
public class LegacyIsometricRenderer extends LegacyIRenderer {

	//
	// Elevation max
	// Rq : inefficient, devrait être memorisé
	private int getMaxElevationOnMap(ModelRenderingMapBlock map) {
		// Reads only layer 0 and only the last tile of each cell list. Empty or null lists, and
		// null tiles, are ignored, so the result is at least 0.
		int maxElevation = 0;
		for (int i = 0; i<map.getWidth(); i++){
			for(int j=0; j<map.getHeight(); j++){
				List<ModelTileInstance> data = map.getMapData(0, i, j);
				if (null != data 
						&& data.size()>0){		
					ModelTileInstance tile = data.get(data.size()-1);
					if (null != tile
							&& tile.getElevation() > maxElevation){
						maxElevation = tile.getElevation();
					}	
				}
			}
		} 
		return maxElevation;
	}


	//
	// HANDLE CLICK EVENT
	// Gère les clics sur la grille de tuile
	//
	@Override
	public ClickedCell HandleClick(ModelRenderingMapBlock map, float screenX, float screenY, PlayerContext playerContext) {
		// Elevations are tried from the highest down, one unit at a time, so a raised tile wins
		// over a lower tile under the same screen point. This costs maxElevation + 1 tests, and
		// null is returned when none matches.
		if (null==map) return null;

		//
		// resolution de l'intersection
		// par approximations successives
		int maxElevation = this.getMaxElevationOnMap(map);
		boolean isClickedTileFound = false;
		ClickedCell result = null;
		ClickedCell clickedCell = null;
		for (int i = maxElevation; i >= 0; i--) {
			//
			// Appel aux algorithmes de selection
			if ((result = this.TestGridClickForElevation(map, screenX, screenY, i, playerContext)) != null){
				isClickedTileFound = true;
				break;
			}
		}		
		if (isClickedTileFound){		
			Trace.print(new StringBuilder()
				.append("isoX:").append(result.isoX).append(", ")
				.append("isoY:").append(result.isoY).append(", ")
				.append("elevation:").append(result.elevation).toString());
			clickedCell = result;
		} 
		return clickedCell;
	}

	/**
	 * Inverts the projection after removing the elevation and shifting by half a tile height: isoX
	 * = floor(y + x), isoY = ceil(y - x). For example, with a 64x32 tile, screen (64, 48) at
	 * elevation 0 gives y = 1 and x = 1, which is cell (2, 0).
	 */
	@Override
	public ClickedCell GetClickedCellForElevation(float screenX, float screenY, int elevation) {

		// annulation de l'élevation 
		float elevatedScreenY = screenY - elevation;

		//
		// tranformation de l'échelle de calcul relatif à l'hauteur d'une tuile
		float y = (elevatedScreenY - TilesetManager.tileHeight / 2f) / (TilesetManager.tileHeight);
		float x = screenX / TilesetManager.tileWidth;
		float calcX = y + x;
		float calcY = y - x;
		int isoX = (int) Math.floor(calcX);
		int isoY = (int) Math.ceil(calcY);
		return new ClickedCell(isoX, isoY, elevation);
	}

	/**
	 * A hit needs the cell inside the map and a layer-0 tile whose elevation equals the tested one
	 * exactly. Inside a building, tiles on floors above the player's floor are skipped.
	 */
	private ClickedCell TestGridClickForElevation(ModelRenderingMapBlock map, float baseScreenX, float baseScreenY, int elevation, PlayerContext playerContext) {
		ClickedCell clickedCell = GetClickedCellForElevation(baseScreenX, baseScreenY, elevation);
		//
		if (clickedCell.isoX >= 0 && clickedCell.isoY >= 0 && clickedCell.isoX < map.getWidth() && clickedCell.isoY < map.getHeight()) {
			// GROUND layer only. A CORRIGER
			int isoX = clickedCell.isoX;
			int isoY = clickedCell.isoY;
			int layer = 0;
				List<ModelTileInstance> data = map.getMapData(layer, isoX, isoY);
				if (data != null) {
					// Recherche si la case a été cliquée
					for (ModelTileInstance tile : data) {

						// Detection des tuiles non cliquables dans certains cas
						boolean isTileClickable = true;
						
						// dans les batiments, certaines tuiles sont non cliquables
						if (playerContext != null
								&& playerContext.isInterior
								&& tile.getFloor() > playerContext.floor) {
							isTileClickable = false;
						}

						// On vérifie que cette tuile n'a pas été cliquée
						if (isTileClickable) {
							if (tile.getElevation() == elevation) {
								return clickedCell;
							}
						}
					}
				}
		}
		return null;
	}


	//
	// ALGORITHME - METHODE PURES
	//
	@Override
	public void RenderMap(ModelRenderingMapBlock map, SpriteBatch spriteBatch, boolean renderGrid, SpriteAnim character) {
		this.RenderMap(map, spriteBatch, renderGrid, null, null);
	}


	/**
	 * Running counter for Place. Each placed renderable takes the next value.
	 */
	int depth = 0;

	/**
	 * Depth-first ordering: everything in the behind list is numbered before r, so r ends up with
	 * a higher depth. visited is set before recursing, so cycles terminate.
	 */
	protected void Place(Renderable r) {
		r.visited = true;
		for (Renderable inner : r.behind) {
			if (!inner.visited) {
				Place(inner);
			}
		}
		if (depth != r.depth) {
			r.depth = depth;
		}
		depth++;
	}

	/**
	 * Gathers every visible item into one list, sorts it by zOrder and draws it back to front.
	 * Overlap between cells is resolved only by that sort.
	 */
	public void RenderMap(ModelRenderingMapBlock map, SpriteBatch spriteBatch, boolean renderGrid, PlayerContext playerContext, CharacterAnim character) {

		spriteBatch.setColor(this.ambientColor);

		LinkedList<Renderable> nonOrderedList = new LinkedList<Renderable>();

		for (int y = map.getHeight() - 1; y >= 0; y--) {
			for (int x = map.getWidth() - 1; x >= 0; x--) {

				// Layers 0 to 9 are scanned. A preview on previewLayer is added before that
				// layer's own tiles of the same cell.
				for (int i = 0; i < ExodeSettings.LAYER_COUNT; i++) {

					// layer preview destiné à afficher l'objet selectionné dans la palette et sa position dans la grille
					if (i == this.previewLayer && null != this.previewTile 
							&& this.previewPositionX == x 
							&& this.previewPositionY == y){
						Renderable r = new Renderable();
						r.x = x;
						r.y = y;
						r.layer=i;
						r.elevation = this.previewTile.getElevation();
						r.toDraw = this.previewTile;
						r.computeZOrder();
						nonOrderedList.add(r);
					}
					//
					List<ModelTileInstance> data = map.getMapData(i, x, y);
					
					if (data != null) {
						for (int e = 0; e < data.size(); e++) { // parcours de montage la liste de tuile
							ModelTileInstance tileInstance = data.get(e);
							boolean drawTile = true;
							// Lors de l'affichage du shéma intérieur d'une maison,
							// ne pas afficher les étages > 0
							if (	(null != playerContext) 
									&& (playerContext.isInterior) 
									&& (tileInstance.getFloor() > playerContext.floor)) {
								drawTile = false;
							}
							
							if (drawTile) {
								Renderable renderable = new Renderable();
								renderable.x = x;
								renderable.y = y;
								renderable.elevation = tileInstance.getElevation();
								renderable.layer = i;
								renderable.toDraw = tileInstance;
								renderable.computeZOrder();
								nonOrderedList.add(renderable);
							}
						}
					}
				}
			}
		}

		// personnage joueur
		if (null != character){
			// The character is sorted at its rounded grid position, on layer 11, above every map
			// layer.
			Renderable r = new Renderable();
			r.x = Math.round(character.getWorldX());
			r.y = Math.round(character.getWorldY());
			r.elevation = Math.round(character.getVirtualElevation());
			r.layer=11f;
			r.toDraw = character;
			r.computeZOrder();
			nonOrderedList.add(r);

		}

		//
		// Tri des éléments graphiques à afficher
		// par ordre de zOrder croissant
		// de facon à afficher de l'arrière plan au premier plan, les élements à afficer id'abord les éléments à l'arrière plan
		nonOrderedList.sort(new Comparator<Renderable>() {
			@Override
			public int compare(Renderable o1, Renderable o2) {
				// Ascending zOrder puts cells with larger x + y first, and those are drawn behind.
				// List.sort is stable, so equal keys keep their insertion order.
				if (o1.zOrder > o2.zOrder) {
					return 1;
				} else if (o1.zOrder < o2.zOrder) {
					return -1;
				}
				return 0;
			}

		});

		//
		// Affichage des élements à afficher
		// par ordre de zOrder croissant
		for (Renderable r : nonOrderedList){
			// tuile

			// Present and Copy of the color
			Color color = Color.WHITE;

			// Color precedence: gray outside the current block; inside it, salmon when any enabled
			// overlay flags the tile, else white.
			if (r.toDraw instanceof ModelTileInstance) {

				ModelTileInstance tileInstance = (ModelTileInstance) r.toDraw;

				// flag : si vrai le mapblocqck est affiché dans sa totalité sans traitement (highlight, grise,...)
				boolean isInCurrentMapBlock = true;
				
				// Si on affiche le mapBlock courant,
				// ici, bloquage des tuiles en dehors de la zone affiché
				// A CORRIGER, REVOIR LE METHODE DE CALCUL, CF R.x, R.y crades
				if (playerContext != null
						&& playerContext.highlightCurrentMapBlock
						&& (!(r.x >= 25 && r.x < 50 && r.y >= 25 && r.y < 50))) {
					// With highlighting on, only cells 25 to 49 on both axes keep full color. Gray
					// cells get no overlay tinting.
					color = Color.GRAY;
					isInCurrentMapBlock = false;
				}
				
				
				// Si isInCurrentMapBlock, affichage de différents highlight sur la tuile
				if (isInCurrentMapBlock 
						&& 
						(
								(
										playerContext != null
										&& playerContext.displayWalkable 
										&& !tileInstance.isWalkable()
								)
								|| (
										playerContext != null
										&& playerContext.displayObstacle 
										&& tileInstance.isObstacle()
								)
								|| (
									playerContext != null
									&& playerContext.displayFightArea 
									&& !tileInstance.isFightArea()
									&& playerContext.displayDepartureTeam == 0
								)
								|| (
									playerContext != null
									&& playerContext.displayFightArea 
									&& (
											(tileInstance.isFightArea() 
													&& playerContext.displayDepartureTeam != 0
													&& playerContext.displayDepartureTeam != tileInstance.getTeamPositionDeparture()
													)
											|| !tileInstance.isFightArea()
										)
								)
						)
						) {
					// Affichage des tuiles non praticable en rouge translucide
					color = Color.SALMON;
				} 
				else if (isInCurrentMapBlock) {
					color = Color.WHITE;
				} 

				
				//
				// Rendu réel de la tuile
				float x_pos = (TilesetManager.tileWidth / 2f) * r.x - (TilesetManager.tileWidth / 2f) * r.y;
				float y_pos = (TilesetManager.tileHeight / 2f) * r.y + (TilesetManager.tileHeight / 2f) * r.x;
				// tuile ModelTileInstance
				this.RenderTile(x_pos, y_pos, tileInstance, spriteBatch, color);
			}
			// sprite animé
			else if (r.toDraw instanceof SpriteAnim){
				SpriteAnim c = (SpriteAnim) r.toDraw;

				float x_pos = (TilesetManager.tileWidth / 2f) * r.x - (TilesetManager.tileWidth / 2f) * r.y ;
				float y_pos = (TilesetManager.tileHeight / 2f) * r.y + (TilesetManager.tileHeight / 2f) * r.x;
				// A moving animation positions itself, so it is snapped to its cell only while
				// idle.
				if (!c.isMoving()) {
					c.setPosition(x_pos, y_pos + c.getElevation());
				}
				c.act(Gdx.graphics.getDeltaTime());
				c.draw(spriteBatch, 1f);
			}
			// sprite du personnage principal
			else if (r.toDraw instanceof CharacterAnim){
				CharacterAnim c = (CharacterAnim) r.toDraw;

				float x_pos = (TilesetManager.tileWidth / 2f) * c.getWorldX() - (TilesetManager.tileWidth / 2f) * c.getWorldY() ;
				float y_pos = (TilesetManager.tileHeight / 2f) * c.getWorldY() + (TilesetManager.tileHeight / 2f) * c.getWorldX();

				// The character is centered horizontally on its tile and raised by tileHeight /
				// 2.5 plus its own elevation.
				c.setPosition(x_pos + TilesetManager.tileWidth / 2f - c.getWidth() / 2f, y_pos + TilesetManager.tileHeight / 2.5f + c.getElevation());
				c.act(Gdx.graphics.getDeltaTime());
				c.draw(spriteBatch, 1f);
			}
		}
	}


	//
	// GEOMETRY Method
	//
	@Override
	public WorldCoordinate GetWorldCoordinatesForGridCoordinates(float gridX, float gridY, float elevation) {
		// Rq : on ne retourne que l'angle haut gauche du losange
		float x_pos = (TilesetManager.tileWidth / 2f) * gridX - (TilesetManager.tileWidth / 2f) * gridY;
		// Elevation is added in world units, so a raised cell draws higher by exactly its
		// elevation.
		float y_pos = (TilesetManager.tileHeight / 2f) * gridY + (TilesetManager.tileHeight / 2f) * gridX + elevation;
		return new WorldCoordinate(x_pos, y_pos);
	}

}
