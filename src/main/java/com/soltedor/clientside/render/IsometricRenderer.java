/*
 * Draws an isometric tile map with its characters, mobs, sword fights and spell effects, and maps
 * screen clicks back to grid cells. Each RenderMap call fills a reused pool of Renderable slots
 * from the zone's tiles and the given entity collections, sorts the slots by z-order, then draws
 * them in that order, choosing a tint for each tile from the PlayerContext flags and overlay sets.
 * Clicks go the other way: HandleClick tries each elevation from the highest in the zone down to
 * zero and keeps the first cell holding a clickable tile at that elevation. Tint colours live in
 * mutable fields that are reset before each use, because tinting multiplies them in place.
 */
package com.soltedor.clientside.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.soltedor.clientside.character3dproto.Exode3DEnvironment;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.MobAnim;
import com.soltedor.clientside.spriteanim.SpriteAnim;
import com.soltedor.clientside.spriteanim.SwordBattle;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.mapblock.ModelTeleportSource;
import com.soltedor.shared.noobfuscation.mapblock.ModelTeleportTarget;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.ExodeSettings;
import com.jalsavel.game.client.animation.SpellToDisplay;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.common.lands.GameLandManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IsometricRenderer extends IRenderer {

	/**
	 * 3D environment handed to every CharacterAnim through setRenderingContext; its light follows
	 * the ambient colour set in SetAmbiantColor.
	 */
	Exode3DEnvironment environment;
	
	
	
	public IsometricRenderer() {
		// Starts the clock that RenderMap turns into inSeconds.
		startTime = System.currentTimeMillis();
		
		environment = new Exode3DEnvironment(1, 1, 1, 1.0f);
		
	}
	
	

	/**
	 * Scans only layer 0 and only the last tile of each cell in the half-open zone [xMin, xMax) by
	 * [yMin, yMax); returns 0 for an empty zone or when every elevation is 0 or below.
	 */
	private int getMaxElevationOnMap(ZoneCoordinatesToRender zone,WorldManager map) {
		int maxElevation = 0;
		for (int i=zone.getxMin();i < zone.getxMax();i++) {
			for (int j=zone.getyMin();j < zone.getyMax();j++) {
				List<ModelTileInstance> data = map.getMapData(0, i, j);
				if (data != null && data.size() > 0) {
					ModelTileInstance tile = data.get(data.size() - 1);
					if (tile != null && tile.getElevation() > maxElevation)
						maxElevation = tile.getElevation();
				}
			}
		}
		return maxElevation;
	}
	
	@Override
	public ClickedCell HandleClick(ZoneCoordinatesToRender zone,WorldManager map,float screenX,float screenY,PlayerContext playerContext) {
		ClickedCell clickedCell = null;
		if (map != null && zone != null) {
			// Testing from the highest elevation down makes the topmost tile under the cursor win;
			// elevations below zero are never tried, so a click reaching none returns null.
			int maxElevation = getMaxElevationOnMap(zone, map);
			boolean isClickedTileFound = false;
			ClickedCell result = null;
			for (int i = maxElevation; i >= 0; i--) {
				if ( (result = TestGridClickForElevation(zone, map, screenX, screenY, i,playerContext)) != null) {
					isClickedTileFound = true;
					break;
				}
			}
			if (isClickedTileFound)
				clickedCell = result;
		}
		return clickedCell;
	}
	
	@Override
	public ClickedCell GetClickedCellForElevation(float screenX,float screenY,int elevation) {
		// retrouver les coordonnees
		float elevatedScreenY = screenY - elevation;
		// Inverts the projection used for drawing: x = screenX / w gives (gx - gy) / 2, and y =
		// (screenY - elevation - h/2) / h gives (gx + gy) / 2, measured from the tile centre.
		// Example with a 64 by 32 tile at elevation 0: tile (3,1) has its centre at screen (96,
		// 80), so x = 1.5, y = 2, calcX = 3.5 floors to 3 and calcY = 0.5 ceils to 1.
		float y = (elevatedScreenY - (TilesetManager.tileHeight / 2.0f)) / TilesetManager.tileHeight;
		float x = screenX / TilesetManager.tileWidth;
		float calcX = y + x;
		float calcY = y - x;
		int isoX = (int) Math.floor(calcX);
		int isoY = (int) Math.ceil(calcY);
		
		// The result is only a candidate cell; it is not checked against the map here, which is
		// TestGridClickForElevation's job.
		return new ClickedCell(isoX, isoY, elevation);
	}
	
	private ClickedCell TestGridClickForElevation(ZoneCoordinatesToRender zone,WorldManager map,float baseScreenX, float baseScreenY, int elevation,PlayerContext playerContext) {
		ClickedCell clickedCell = GetClickedCellForElevation(baseScreenX, baseScreenY, elevation);
		// Cells outside the rendered zone are rejected before any map lookup.
		if (clickedCell.isoX >= zone.getxMin() && clickedCell.isoY >= zone.getyMin() &&
			clickedCell.isoX < zone.getxMax() && clickedCell.isoY < zone.getyMax()) {	
			// trouver la cellule correspondant a ce clic
			int isoX = clickedCell.isoX;
			int isoY = clickedCell.isoY;
	
			// est ce que cette cellule contient quelque chose ?
			List<ModelTileInstance> data = map.getMapData(0, isoX, isoY);
			
			// The cell matches when any single tile passes both filters and has exactly the tested
			// elevation; tiles on other layers are not looked at.
			if (data != null) {
				for (ModelTileInstance tile : data) {
					// if player is indoor, tiles above the player's floor are not clickable
					boolean isTileClickable = true;
					// With the house filter disabled, the floor rule applies to every tile,
					// whatever house it belongs to; stairs stay clickable one floor above the
					// player so the next floor can be reached.
					if (playerContext!=null && playerContext.isInterior
							&& (!filterOnHouseIdIsEnabled || playerContext.houseId==tile.getTemplateInstanceId())) {
						if ( (!tile.isCaseStairs() && tile.getFloor()>playerContext.floor)
								|| (tile.isCaseStairs() && tile.getFloor()>playerContext.floor+1))
							isTileClickable = false;
					}
					// In battle, obstacle or non-walkable tiles never match, so a click falls
					// through to a lower elevation or to null.
					if(playerContext!=null && playerContext.isInBattleState && (tile.isObstacle() || tile.isWalkable()==false)) {
						isTileClickable = false;
					}
					
					if (isTileClickable && tile.getElevation() == elevation)
						return clickedCell;
				}
			}
		}
		return null;
	}

	/** Never written by RenderMap, so one instance serves every frame drawn without a player. */
	PlayerContext noPlayerContext = new PlayerContext();

	/**
	 * Entry point for frames without a player; the PlayerContext overload below does all the work.
	 */
	@Override
	public void RenderMap(ZoneCoordinatesToRender zone,WorldManager map,SpriteBatch spriteBatch,ModelBatch modelBatch,boolean renderGrid,Collection<CharacterAnim> characters,Collection<ClientMobGroup> mobGroups,Collection<SwordBattle> swordBattles,Collection<SpellToDisplay> spellToDisplays) {
		// Without a player, an empty context: no position (the zone's centre is highlighted) and no overlays.
		RenderMap(zone, map,spriteBatch, modelBatch, renderGrid, noPlayerContext, characters, mobGroups,swordBattles,spellToDisplays);		
	}
	
	/**
	 * Layer counter read and advanced by Place.
	 */
	int depth = 0;
	
	/**
	 * Depth-first placement: marks r visited, places everything in r.behind first, then gives r
	 * the current depth and advances it, so anything behind r ends up with a smaller depth than r.
	 */
	protected void Place(Renderable r){
		r.visited = true;
		for (Renderable inner : r.behind) {
			if (!inner.visited) {
				Place(inner);
			}
		}
		if (depth != r.depth) {
			r.depth = depth; // place at layer "depth"
		}
		depth ++; // increment layer
	}
	
	/**
	 * Pool of Renderable slots reused every frame; it only grows, and slots past the current
	 * frame's count are left with isUsed false so the draw loop skips them.
	 */
	ArrayList<Renderable> nonOrderedList = new ArrayList<Renderable>(10000);
	
	/**
	 * Reused every frame to hold the position whose map block is drawn at full colour.
	 */
	WorldCoordinates coordsBlockHighlight = new WorldCoordinates(0, 0);
	
	/**
	 * Private copies of the library colours, because Color.mul changes the object it is called on
	 * and would otherwise alter the shared Color constants.
	 */
	Color colorWhite = new Color(Color.WHITE);
	Color colorSalmon = new Color(Color.SALMON);
	Color colorForest = new Color(Color.FOREST);
	Color colorGray = new Color(Color.GRAY);
	Color colorCyan = new Color(Color.CYAN);
	Color colorBlue = new Color(Color.BLUE);
	Color colorOrange = new Color(Color.ORANGE);
	
	/**
	 * Alpha stays 1 and r, g and b are set to opacity before each tile or character draw, so
	 * multiplying by it darkens toward black rather than changing transparency.
	 */
	Color opacityColor = new Color(0.0f, 0.0f, 0.0f, 1.0f);
	
	/**
	 * Ascending zOrder, so lower values are drawn first and later draws cover them.
	 */
	Comparator<Renderable> renderableComparator = new Comparator<Renderable>() {

		@Override
		public int compare(Renderable o1, Renderable o2) {
			if (o1.zOrder > o2.zOrder)
				return 1;
			else if (o1.zOrder < o2.zOrder)
				return -1;
			return 0;
		}

	};
	
	/**
	 * Clears every pooled slot, including those unused in the previous frame, so stale entities
	 * never get drawn and their references are released.
	 */
	private void resumeList(List<Renderable> list) {
		for (Renderable r : list) {
			r.isUsed = false;
			r.toDraw = null;
		}
	}
	
	@Override
	public void SetAmbiantColor(float r,float g,float b) {
		// Sends the same colour to the 3D light so model-based characters get the same tint as the
		// 2D sprites.
		super.SetAmbiantColor(r, g, b);
		environment.setLightColor(r, g, b, 1.0f);
	}
	
	long startTime;
	
	public void RenderMap(ZoneCoordinatesToRender zone,WorldManager map,SpriteBatch spriteBatch,ModelBatch modelBatch,boolean renderGrid,PlayerContext playerContext,Collection<CharacterAnim> characters,Collection<ClientMobGroup> mobGroups,Collection<SwordBattle> swordBattles,Collection<SpellToDisplay> spellToDisplays) {
		// inSeconds is elapsed time since startTime; once it passes 10π (about 31.4 s) the clock
		// restarts, so it keeps cycling from 0 upward.
		long ellapsed = (System.currentTimeMillis()-startTime);
		inSeconds = ellapsed/1000.0f;
		if (inSeconds>Math.PI*10) {
			startTime=System.currentTimeMillis();
		}
		
		spriteBatch.setColor(this.ambientColor);
		int nbEntity = 0;
		// nbEntity counts slots filled this frame; each entity takes slot nbEntity - 1, and a new
		// Renderable is added only when the pool is too short.
		resumeList(nonOrderedList);
		
		// Without a player position the zone centre is used, e.g. x from 10 to 30 gives 20; a
		// spectator position takes priority over the player's own.
		if (playerContext.currentCoord == null) {
			int xMoy = (zone.getxMin()+zone.getxMax())/2;
			int yMoy = (zone.getyMin()+zone.getyMax())/2;
			coordsBlockHighlight.setWorldX(xMoy);
			coordsBlockHighlight.setWorldY(yMoy);
		} else {
			if (playerContext.spectatorPos == null) {
				coordsBlockHighlight.setWorldX(playerContext.currentCoord.isoX);
				coordsBlockHighlight.setWorldY(playerContext.currentCoord.isoY);
			} else {
				coordsBlockHighlight.setWorldX(playerContext.spectatorPos.isoX);
				coordsBlockHighlight.setWorldY(playerContext.spectatorPos.isoY);
			}
		}

		// Tiles are gathered from the far corner backwards and layer by layer; because
		// Collections.sort is stable, tiles with equal zOrder keep this order.
		for (int y=zone.getyMax()-1;y>=zone.getyMin();y--) {
			for (int x=zone.getxMax()-1;x>=zone.getxMin();x--) {
				for (int i=0;i < ExodeSettings.LAYER_COUNT;i++) {
					// PREVIEW
					if (i==previewLayer && previewTile!=null) {
						if (previewPositionX==x && previewPositionY==y) {
							nbEntity ++;
							if (nonOrderedList.size() < nbEntity) {
								Renderable newR = new Renderable();
								nonOrderedList.add(newR);
							}
							Renderable r = nonOrderedList.get(nbEntity-1);				
							r.x = x;
							r.y = y;
							r.layer = i;
							r.elevation = previewTile.getElevation();
							r.toDraw = previewTile;
							r.computeZOrder();
							r.isUsed=true;
							r=null;
						}
					}
					// ENDPREVIEW
					List<ModelTileInstance> data = map.getMapData(i, x, y);
					
					if (data != null) {
						for (int e=0;e < data.size();e++) {
							ModelTileInstance tileInstance = data.get(e);
							
							boolean drawTile = true;
							
							// Same floor rule as for clicks: tiles above the player's floor, or
							// stairs more than one floor above, get no slot and are not drawn.
							if (playerContext!=null && playerContext.isInterior
									&& (!filterOnHouseIdIsEnabled || playerContext.houseId==tileInstance.getTemplateInstanceId())) {
								if ( (!tileInstance.isCaseStairs() && tileInstance.getFloor()>playerContext.floor)
										|| (tileInstance.isCaseStairs() && tileInstance.getFloor()>playerContext.floor+1))
									drawTile = false;
							}
							
							if (drawTile==true) {
								nbEntity ++;
								if (nonOrderedList.size() < nbEntity) {
									Renderable newR = new Renderable();
									nonOrderedList.add(newR);
								}
								Renderable r = nonOrderedList.get(nbEntity-1);								
								r.x = x;
								r.y = y;
								r.elevation = tileInstance.getElevation();
								r.layer = i;
								r.toDraw = tileInstance;
								r.computeZOrder();
								r.isUsed=true;
							}						

						}
					}
					
				}
			}
		}
		
			// Entities take their cell from rounded world coordinates; the rounded cell only feeds
			// sorting, while drawing below uses the exact values for characters and sword fights.
			if (characters != null) {
				for (CharacterAnim c : characters) {
					nbEntity ++;
					if (nonOrderedList.size() < nbEntity) {
						Renderable newR = new Renderable();
						nonOrderedList.add(newR);
					}
					Renderable r = nonOrderedList.get(nbEntity-1);
					r.x = Math.round(c.getWorldX());
					r.y = Math.round(c.getWorldY());
					r.elevation = Math.round(c.getVirtualElevation());
					// Characters get layer 11 and the other entities layer 5, and computeZOrder
					// takes this into account.
					r.layer = 11.0f;
					r.toDraw = c;
					r.computeZOrder();
		
					boolean drawThisCharacter = true;
					
					
					// A character on a higher floor of the player's house is hidden, but act is
					// still called so its animation keeps advancing while unseen.
					if (playerContext.isInterior) {
						PlayerContext otherContext = c.getCharacterContext();
						if (otherContext.isInterior) {
							if (otherContext.houseId==playerContext.houseId) {
								if (otherContext.floor>playerContext.floor) {
									drawThisCharacter = false;
									c.act(Gdx.graphics.getDeltaTime());
								}
							}
						}							
					}
						
					if (drawThisCharacter) {					
						// In battle, dead characters are skipped; a hidden character also stays
						// unused because resumeList cleared isUsed at the start of the frame.
						if (playerContext.isInBattleState && !c.isAlive()) {
							r.isUsed = false;
						} else {
							r.isUsed=true;
						}
						}
				}				
			}
			
			// Same rules as for characters, applied to each animation of each mob group.
			if (mobGroups != null) {
				for (ClientMobGroup mobGroup : mobGroups) {
					for (MobAnim anim : mobGroup.getAnims()) {
						nbEntity ++;
						if (nonOrderedList.size() < nbEntity) {
							Renderable newR = new Renderable();
							nonOrderedList.add(newR);
						}
						Renderable r = nonOrderedList.get(nbEntity-1);
						r.x = Math.round(anim.getWorldX());
						r.y = Math.round(anim.getWorldY());
						r.elevation = Math.round(anim.getVirtualElevation());
						r.layer = 5.0f;
						r.toDraw = anim;
						r.computeZOrder();
			
						boolean drawThisCharacter = true;
						
						if (playerContext.isInterior) {
							PlayerContext otherContext = anim.getCharacterContext();
							if (otherContext.isInterior) {
								if (otherContext.houseId==playerContext.houseId) {
									if (otherContext.floor>playerContext.floor) {
										drawThisCharacter = false;
										anim.act(Gdx.graphics.getDeltaTime());
									}
								}
							}							
						}
						
						if (drawThisCharacter) {
							if (playerContext.isInBattleState && !anim.isAlive()) {
								r.isUsed = false;
							} else {
								r.isUsed=true;
							}
						}
					}
				}				
			}
			
			// Sword fights are always drawn; no floor or battle filter applies to them.
			if (swordBattles != null) {
				for (SwordBattle swordBattle : swordBattles) {
					nbEntity ++;
					if (nonOrderedList.size() < nbEntity) {
						Renderable newR = new Renderable();
						nonOrderedList.add(newR);
					}
					Renderable r = nonOrderedList.get(nbEntity-1);
					r.x = Math.round(swordBattle.getWorldX());
					r.y = Math.round(swordBattle.getWorldY());
					r.elevation = Math.round(swordBattle.getElevation());
					r.layer = 5.0f;
					r.toDraw = swordBattle;
					r.computeZOrder();
					r.isUsed=true;
				}
			}
			
			if (spellToDisplays != null) {
				for (SpellToDisplay spell : spellToDisplays) {
					nbEntity ++;
					if (nonOrderedList.size() < nbEntity) {
						Renderable newR = new Renderable();
						nonOrderedList.add(newR);
					}
					Renderable r = nonOrderedList.get(nbEntity-1);
					r.x = Math.round(spell.getX());
					r.y = Math.round(spell.getY());
					// The +1 raises spells one elevation step above their cell, so they tend to
					// sort after tiles at that cell.
					r.elevation = Math.round(spell.getElevation())+1;
					r.layer = 5.0f;
					r.toDraw = spell;
					r.computeZOrder();
					r.isUsed=true;
				}
			}
			
			// sort by z-order before drawing
			Collections.sort(nonOrderedList, renderableComparator);
			
			
			for (Renderable r : nonOrderedList) {
				if (r.isUsed) {
					// Every slot starts from plain white; each branch below resets the colour it
					// picks before using it, because tinting multiplies these shared objects in
					// place.
					resumeColorWhite();
					Color color = colorWhite;
					
					if (r.toDraw instanceof ModelTileInstance) {
						ModelTileInstance tileInstance = (ModelTileInstance) r.toDraw;
						boolean isInCurrentMapBlock = true;
						
						// Tiles outside the highlighted map block are greyed, and that also turns
						// off the fight, obstacle and editor teleport tints below.
						if (playerContext.highlightCurrentMapBlock) {
							WorldCoordinates coordCurrentEntity = new WorldCoordinates((int) r.x, (int) r.y);
							if ((coordCurrentEntity.getBlockX() != coordsBlockHighlight.getBlockX()) || (coordCurrentEntity.getBlockY() != coordsBlockHighlight.getBlockY())) {
								resumeColorGray();
								color = colorGray;
								isInCurrentMapBlock = false;
							}
							coordCurrentEntity = null;
						}
						
						if (isInCurrentMapBlock && playerContext.displayFightArea) {
							// With both teams shown: departure 0 white, 1 forest, 2 salmon; other
							// tiles are cyan when displayDepartureTeam is 0, grey otherwise.
							if (playerContext.displayDepartureTeam1 && playerContext.displayDepartureTeam2) {
								if (tileInstance.isFightArea() && tileInstance.getTeamPositionDeparture() == 0) {
									resumeColorWhite();
									color = colorWhite;
								} else if (tileInstance.isFightArea() && tileInstance.getTeamPositionDeparture() == 1) {
									resumeColorForest();
									color = colorForest;
								} else if (tileInstance.isFightArea() && tileInstance.getTeamPositionDeparture() == 2) {
									resumeColorSalmon();
									color = colorSalmon;
								} else if (playerContext.displayDepartureTeam == 0) {
									resumeColorCyan();
									color = colorCyan;
								} else {
									resumeColorGray();
									color = colorGray;
								}
							} else if (tileInstance.isFightArea() && 
										(tileInstance.getTeamPositionDeparture() == 0 || tileInstance.getTeamPositionDeparture() == 1 || tileInstance.getTeamPositionDeparture() == 2)) {
								resumeColorWhite();
								color = colorWhite;
							} else {
								resumeColorGray();
								color = colorGray;
							}
						} else if (isInCurrentMapBlock && ((playerContext.displayWalkable && !tileInstance.isWalkable()) || (playerContext.displayObstacle && tileInstance.isObstacle()))) { // afficher les cellules invalides
							resumeColorSalmon();
							color = colorSalmon;
						} else if (isInCurrentMapBlock && playerContext.displayTeleport && !playerContext.displayObstacle && !playerContext.displayWalkable) { // afficher les cellules de teleportation
							// positions de depart
							for (ModelTeleportSource modelTeleportSource : GameLandManager.getRegion(playerContext.currentRegionId).getSourceMap().values()) {
								if (r.x >= modelTeleportSource.getXmindepart() && r.x <= modelTeleportSource.getXmaxdepart()) {
									if (r.y >= modelTeleportSource.getYmindepart() && r.y <= modelTeleportSource.getYmaxdepart()) {
										resumeColorSalmon();
										color = colorSalmon;
									}
								}
							}
							// destinations
							for (ModelTeleportTarget modelTeleportTarget : GameLandManager.getRegion(playerContext.currentRegionId).getTargetMap().values()) {
								if (r.x == modelTeleportTarget.getXdestination()) {
									if (r.y == modelTeleportTarget.getYdestination()) {
										resumeColorForest();
										color = colorForest;
									}
								}
							}
							//passage npc
							for (ModelNPC modelNPC : GameLandManager.getRegion(playerContext.currentRegionId).getNpcMap().values()) {
								if (r.x == modelNPC.getWorldX()) {
									if (r.y == modelNPC.getWorldY()) {
										resumeColorOrange();
										color = colorOrange;
									}
								}
							}
							// afficher les cellules de teleportation en jeu
						} else if (!playerContext.isInBattleState && playerContext.displayTeleportGame) {
							
							for (ModelTeleportSource modelTeleportSource : GameLandManager.getRegion(playerContext.currentRegionId).getSourceMap().values()) {
								if (r.x >= modelTeleportSource.getXmindepart() && r.x <= modelTeleportSource.getXmaxdepart()) {
									if (r.y >= modelTeleportSource.getYmindepart() && r.y <= modelTeleportSource.getYmaxdepart()) {
										resumeColorForest();
										color = colorForest;
									}
								}
							}
						} else if (isInCurrentMapBlock) {
							color = colorWhite;
							
						}
						
						//afficher les cellules ciblables par un sort d'un couleur et celles de l'AOE en une autre
						if (playerContext.spellTargetableCells.contains(tileInstance)) {
							resumeColorCyan();
							color = colorCyan;
						} 
						else if (playerContext.spellCellsToHighlight.contains(tileInstance)) {
							resumeColorSalmon();
							color = colorSalmon;
						}
						
	
							if (playerContext.spellTargetCells.size() > 0 && playerContext.spellTargetCells.contains(tileInstance)) {
								resumeColorOrange();
								color = colorOrange;
							}
						
						
						
						//AfficherChemin
						if (playerContext.showPossiblePath) {
							if (playerContext.pathTargetableCells.contains(tileInstance)) {
								resumeColorForest();
								color = colorForest;
							} else if (playerContext.pathZoneCellsToHighlight.contains(tileInstance)) {
								resumeColorWhite();
								color = colorWhite;
							}
							//Afficher le vecteur de chemin
							if (playerContext.calculatedPathCellsToHighlight.contains(tileInstance)) {
								resumeColorOrange();
								color = colorOrange;
							}
						}
						
						
						// Grid-to-screen projection: x = w/2 (gx - gy), y = h/2 (gx + gy); with a
						// 64 by 32 tile, cell (3,1) maps to (64, 64).
						float x_pos = (TilesetManager.tileWidth / 2.0f) * r.x - (TilesetManager.tileWidth / 2.0f) * r.y;
						float y_pos = (TilesetManager.tileHeight / 2.0f) * r.y + (TilesetManager.tileHeight / 2.0f) * r.x;
						
						if (r.isUsed) {
							// Final tint = chosen colour times ambient colour times opacity; each
							// mul changes the shared colour object, which is why it is reset
							// before its next use.
							color = color.mul(ambientColor);
							opacityColor.r = opacity;
							opacityColor.g = opacity;
							opacityColor.b = opacity;
							color = color.mul(opacityColor);
							
							RenderTile(x_pos, y_pos, tileInstance, spriteBatch, color,playerContext.currentRegionId);
						}
						
					} else if (r.toDraw instanceof SpriteAnim) {
						SpriteAnim c = (SpriteAnim) r.toDraw;
						float x_pos = (TilesetManager.tileWidth / 2.0f) * r.x - (TilesetManager.tileWidth / 2.0f) * r.y;
						float y_pos = (TilesetManager.tileHeight / 2.0f) * r.y + (TilesetManager.tileHeight / 2.0f) * r.x;
						
						// Only a sprite at rest is snapped to its cell; a moving one keeps the
						// position it has, and act still runs each frame.
						if (!c.isMoving()) {
							c.setPosition(x_pos, y_pos + c.getElevation());
						}
						c.act(Gdx.graphics.getDeltaTime());
						c.draw(spriteBatch, 1.0f);
					} else if (r.toDraw instanceof CharacterAnim) {
						CharacterAnim c = ((CharacterAnim) r.toDraw);
						// Uses the unrounded world position so movement between cells stays
						// smooth; the sprite is centred horizontally on the tile and raised by its
						// elevation, less its pivot.
						float x_pos = (TilesetManager.tileWidth / 2.0f) * c.getWorldX() - (TilesetManager.tileWidth / 2.0f) * c.getWorldY();
						float y_pos = (TilesetManager.tileHeight / 2.0f) * c.getWorldY() + (TilesetManager.tileHeight / 2.0f) * c.getWorldX();
						c.setPosition(x_pos + TilesetManager.tileWidth / 2.0f - c.getAppearance().getWidth()/2.0f, y_pos + TilesetManager.tileHeight/2.0f + c.getElevation() + 7.0f - c.getAppearance().getPivotY());
						c.act(Gdx.graphics.getDeltaTime());
						
						resumeColorWhite();
						color = colorWhite;
						color = color.mul(ambientColor);
						opacityColor.r = opacity;
						opacityColor.g = opacity;
						opacityColor.b = opacity;
						color = color.mul(opacityColor);
						
						c.setColor(color);
						
						// Lets the character draw through the 3D model batch with this renderer's
						// camera and environment.
						c.setRenderingContext(camera,spriteBatch,modelBatch,environment);
						
						c.draw(spriteBatch, 1.0f);
					} else if (r.toDraw instanceof SwordBattle) {
						SwordBattle swordBattle = (SwordBattle) r.toDraw;
						float x_pos = (TilesetManager.tileWidth / 2.0f) * swordBattle.getWorldX() - (TilesetManager.tileWidth / 2.0f) * swordBattle.getWorldY();
						float y_pos = (TilesetManager.tileHeight / 2.0f) * swordBattle.getWorldY() + (TilesetManager.tileHeight / 2.0f) * swordBattle.getWorldX();
						
						// Centred on the tile and lowered by a quarter of its height.
						swordBattle.setPosition(x_pos + TilesetManager.tileWidth / 2.0f - swordBattle.getWidth()/2.0f, y_pos + TilesetManager.tileHeight/2.0f + swordBattle.getElevation() - swordBattle.getHeight()/4.0f);
						swordBattle.draw(spriteBatch, 1.0f);
					} else if (r.toDraw instanceof SpellToDisplay) {
						SpellToDisplay spell = (SpellToDisplay) r.toDraw;
						float x_pos = (TilesetManager.tileWidth / 2.0f) * spell.getX() - (TilesetManager.tileWidth / 2.0f) * spell.getY();
						float y_pos = (TilesetManager.tileHeight / 2.0f) * spell.getY() + (TilesetManager.tileHeight / 2.0f) * spell.getX();
						// The scaled frame is centred on the tile; the spell's own offsets are
						// added at draw time.
						float xSpell = x_pos + TilesetManager.tileWidth / 2.0f - (spell.getFrame().getRegionWidth() * spell.getScale())/2.0f;
						float ySpell = y_pos + TilesetManager.tileHeight/2.0f + spell.getElevation();
						resumeColorWhite();
						
						// Spells are drawn with plain white, so ambient colour and opacity do not
						// dim them.
						spriteBatch.setColor(colorWhite);
						spriteBatch.draw(spell.getFrame(), xSpell+spell.getOffsetX(), ySpell+spell.getOffsetY(),
								spell.getFrame().getRegionWidth() * spell.getScale(), spell.getFrame().getRegionHeight() * spell.getScale());
					}

				}
			}
	}
	
	

	/**
	 * Restores only r, g and b after a mul; alpha is not reset.
	 */
	private void resumeColorWhite() {
		colorWhite.r = Color.WHITE.r;
		colorWhite.g = Color.WHITE.g;
		colorWhite.b = Color.WHITE.b;
		
	}
	
	private void resumeColorSalmon() {
		colorSalmon.r = Color.SALMON.r;
		colorSalmon.g = Color.SALMON.g;
		colorSalmon.b = Color.SALMON.b;
		
	}
	private void resumeColorForest() {
		colorForest.r = Color.FOREST.r;
		colorForest.g = Color.FOREST.g;
		colorForest.b = Color.FOREST.b;
		
	}
	
	private void resumeColorGray() {
		colorGray.r = Color.GRAY.r;
		colorGray.g = Color.GRAY.g;
		colorGray.b = Color.GRAY.b;
	
	}
	
	private void resumeColorCyan() {
		colorCyan.r = Color.CYAN.r;
		colorCyan.g = Color.CYAN.g;
		colorCyan.b = Color.CYAN.b;
		
	}

	
	private void resumeColorBlue() {
		colorBlue.r = Color.BLUE.r;
		colorBlue.g = Color.BLUE.g;
		colorBlue.b = Color.BLUE.b;
	
	}
	private void resumeColorOrange() {
		colorOrange.r = Color.ORANGE.r;
		colorOrange.g = Color.ORANGE.g;
		colorOrange.b = Color.ORANGE.b;
		
	}

	/**
	 * Same projection as drawing, with elevation added straight to screen y;
	 * GetClickedCellForElevation subtracts it the same way.
	 */
	@Override
	public WorldCoordinate GetWorldCoordinatesForGridCoordinates(
			float gridX, float gridY, float elevation) {

		float x_pos = (TilesetManager.tileWidth / 2.0f) * gridX - (TilesetManager.tileWidth / 2.0f) * gridY;
		float y_pos = (TilesetManager.tileHeight / 2.0f) * gridY + (TilesetManager.tileHeight / 2.0f) * gridX + elevation;
		
		return new WorldCoordinate(x_pos, y_pos);
	}
}
