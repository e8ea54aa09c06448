package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.listeners.IInputEventListener;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.Point2D;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.animation.AnimationManager;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.battle.Obstacle;
import com.jalsavel.game.common.battle.ZoneCalculator;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.battle.condition.SpellLaunchConditionManager;
import com.jalsavel.game.common.serialization.SerializationHelper;
import com.jalsavel.game.common.spell.GameSpellManager;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent {
	public enum GameStateEnum {
		EXPLORATION, BATTLE_PREPARATION, BATTLE, BATTLE_MY_TURN, SPECTATOR
	}
	
	protected GameStateEnum state = GameStateEnum.EXPLORATION;

	protected IsometricRenderer mapRenderer;

	protected WorldManager map = null;
	protected ZoneCoordinatesToRender zoneToRender = new ZoneCoordinatesToRender(0, 0, 0, 0);
	protected OrthographicCamera cam = null;
	protected Vector3 touch = null;
	protected PlayerContext activePlayerContext = new PlayerContext();
	protected Map<Integer, CharacterAnim> characters = new HashMap<Integer, CharacterAnim>();
	protected CharacterAnim activeCharacter = null;
	protected SpellLaunchConditionManager conditionManager = new SpellLaunchConditionManager();

	// Initial character ID = 1, 0 stands for no character
	protected int activeCharacterId = 1;
	/**
	 * 0 means no character is hovered.
	 */
	protected int activeMouseOverCharacterId = 0;

	private boolean disconnectionDetected = false;
	private GameHMI gameHMI;

	// -1 means no spell selected
	int spellIndex = -1;
	boolean spellZoneCalculated = false;
	boolean pathZoneCalculated = false;

	private Rectangle viewport;

	/**
	 * Battle input: in preparation a click picks the starting cell; on our own turn a click
	 * launches the selected spell or moves the active character.
	 */
	IInputEventListener battleClickListener = new IInputEventListener() {
		@Override
		public void onLeftClickDown(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {
			if (state == GameStateEnum.BATTLE_PREPARATION) {
				// choose starting position
				if (mapClickedCell != null) {
					try {
						String trame = "BP" + String.valueOf(mapClickedCell.isoX) + ','
								+ String.valueOf(mapClickedCell.isoY) + ',' + String.valueOf(mapClickedCell.elevation);
						LinkToServer.getLinkToGameServer().send(trame);
					} catch (Exception e) {
						HorodatedTrace.print(e.getMessage());
						// Any failure to send is treated as a lost connection.
						disconnectionDetected = true;
					}
				}
			} else if (state == GameStateEnum.BATTLE_MY_TURN) {
				try {
					if (spellIndex >= 0) {
						// launch selected spell on targetable cell
						if (mapClickedCell != null) {
							boolean canLaunch = false;
							// A spell can be launched only on a cell listed as targetable, matched
							// on x and y.
							for (Point2D p : activeCharacter.getCharacterContext().spellTargetableCellsPosition) {
								if (p.x == mapClickedCell.isoX && p.y == mapClickedCell.isoY) {
									canLaunch = true;
									break;
								}
							}
							if (canLaunch
									&& GameSpellManager.getSpellUnit(activeCharacter.getSpellUnitIdFromSpellDeckIndex(spellIndex)) != null
									&& !AnimationManager.getInstance().isAnimating()) {
								String trame = "BC" + String.valueOf(mapClickedCell.isoX) + ','
										+ String.valueOf(mapClickedCell.isoY) + ','
										+ String.valueOf(mapClickedCell.elevation) + ','
										+ String.valueOf(activeCharacter.getSpellUnitIdFromSpellDeckIndex(spellIndex));
								LinkToServer.getLinkToGameServer().send(trame);
							}
							// Any click on a cell clears the selected spell, even if the spell was
							// not launched. The return keeps the same click from also being taken
							// as a move. A click outside the map keeps the spell selected.
							spellIndex = -1;
							return;
						}
					} else if (mapClickedCell != null) {
						// move the active character
						List<Obstacle> obstacles = new LinkedList<Obstacle>();
						for (CharacterAnim c : characters.values()) {
							if (c.isAlive()) {
								obstacles.add(new Obstacle(c));
							}
						}
						// The path search is limited to a square reaching PM cells from the
						// character on each axis.
						ZoneCoordinatesToRender zone = new ZoneCoordinatesToRender(
								(int) activeCharacter.getWorldX() - activeCharacter.getPM(),
								(int) activeCharacter.getWorldY() - activeCharacter.getPM(),
								(int) activeCharacter.getWorldX() + activeCharacter.getPM(),
								(int) activeCharacter.getWorldY() + activeCharacter.getPM());
						boolean walkable = true;
						// Only x and y are compared, so a living character on any elevation of
						// that column blocks the move.
						for (Obstacle o : obstacles) {
							if (mapClickedCell.isoX == o.getCoordinates().isoX
									&& mapClickedCell.isoY == o.getCoordinates().isoY) {
								walkable = false;
								break;
							}
						}
						if (walkable) {
							List<ModelNode> nodes = PathFinding.findShortestPath(map, zone,
									(int) activeCharacter.getWorldX(),
									(int) activeCharacter.getWorldY(),
									(int) activeCharacter.getElevation(),
									mapClickedCell.isoX,
									mapClickedCell.isoY,
									mapClickedCell.elevation,
									true,
									true,
									true, obstacles);
							// Keeps the list returned by the path search, because nodes is
							// replaced by a reversed copy and only the original list is handed
							// back to freePathNodes.
							List<ModelNode> refInit = nodes;
							// The path includes the start cell, so a reach of N movement points
							// allows N + 1 nodes: with PM 3 a four-node path is three steps and is
							// sent, a five-node path is dropped. A single node means the click was
							// on the character's own cell.
							if (nodes.size() <= activeCharacter.getPM() + 1 && nodes.size() > 1) {
								// path is given from destination to origin, reverse it
								List<ModelNode> tmp = new LinkedList<ModelNode>();
								for (int j = nodes.size() - 1; j >= 0; j--) {
									tmp.add(nodes.get(j));
								}
								nodes = tmp;
								try {
									TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();
									// The path is sent ordered from the character's cell to the
									// destination.
									linkToGameServer.send("BM" + SerializationHelper.serializePath(nodes));
								} catch (Exception e) {
									Trace.print(e.getMessage());
									disconnectionDetected = true;
								}
							}
							// The search result is freed whether or not the move was sent.
							PathFinding.freePathNodes(refInit);
						}
						return;
					}
				} catch (Exception e) {
					HorodatedTrace.print(e.getMessage());
					disconnectionDetected = true;
				}
			}
		}

		@Override
		public void onLeftClickUp(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {
		}

		@Override
		public void onRightClickDown(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {

		}

		@Override
		public void onRightClickUp(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {

		}

		@Override
		public void onKeyDown(int keycode) {
			if (state == GameStateEnum.BATTLE || state == GameStateEnum.BATTLE_MY_TURN) {
				// keys 0 to 9 select a spell: 1 is the first one, 0 the tenth
				if (keycode >= 7 && keycode <= 16) {
					// The range 7 to 16 is NUM_0 to NUM_9 in libGDX. NUM_1 (8) gives 1 - 1 = 0 and
					// NUM_9 (16) gives 8; NUM_0 (7) gives 0 + 9 = 9.
					spellIndex = keycode - 7;
					if (keycode == 7) {
						spellIndex += 9;
					} else {
						spellIndex--;
					}
					// Cleared even when the same key is pressed again, so the targetable cells are
					// always rebuilt for the new index.
					spellZoneCalculated = false;
				} else if (keycode == 131) {
					// escape: unselect spell
					spellIndex = -1;
				} else if (keycode == 62 && state == GameStateEnum.BATTLE_MY_TURN) {
					// space: end of turn
					try {
						String trame = "Bt";
						LinkToServer.getLinkToGameServer().send(trame);
					} catch (Exception e) {
						HorodatedTrace.print(e.getMessage());
						disconnectionDetected = true;
					}
				}
			}
		}

		@Override
		public void onKeyUp(int keycode) {
		}

		// Field initializers run in textual order and activeCharacter is still null here, so this
		// starts as null, and no path is shown until update picks a character.
		CharacterAnim characterAnimPathShow = activeCharacter;

		@Override
		public void update(float deltaTime) {
			int screenX = Gdx.input.getX();
			int screenY = Gdx.input.getY();

			// Display Icon Cursor For special case

			if (!Configuration.hideHUD) {
				gameHMI.getGameActionBar().displayIconCursor(screenX, screenY, spellIndex);
			}

			if (state == GameStateEnum.BATTLE || state == GameStateEnum.BATTLE_MY_TURN
					|| state == GameStateEnum.SPECTATOR) {
				touch.set(screenX, screenY, 0);
				// Turns the mouse position into world coordinates within the screen viewport
				// before the cell under it is looked up.
				cam.unproject(touch, viewport.x, viewport.y, viewport.width, viewport.height);

				ClickedCell mapClickedCell = mapRenderer.HandleClick(zoneToRender, map, touch.x, touch.y, activePlayerContext);

				ModelSpellUnit spell = spellIndex >= 0 ? GameSpellManager.getSpellUnit(activeCharacter.getSpellUnitIdFromSpellDeckIndex(spellIndex)) : null;

				if (spellIndex >= 0 && spell != null) {
					// if spell zone is not calculated, calculate it.
					if (!spellZoneCalculated) {
						// Working out the spell zone hides the movement path. Clearing
						// pathZoneCalculated makes the path be rebuilt once the spell is dropped.
						constructTargetableCellList(activeCharacter);
						spellZoneCalculated = true;
						activeCharacter.getCharacterContext().showPossiblePath = false;
						pathZoneCalculated = false;
					}

					// check if some tile are targetable for humanControlledCharacter with Spell
					if (mapClickedCell != null) {
						// get target tile
						ModelTileInstance target = null;
						// i walks spellTargetableCells in step with spellTargetableCellsPosition,
						// so both lists must hold the same cells in the same order.
						int i = 0;
						for (Point2D p : activeCharacter.getCharacterContext().spellTargetableCellsPosition) {
							if (p.x == mapClickedCell.isoX && p.y == mapClickedCell.isoY) {
								// Unlike the click handler, hovering also requires the elevation
								// to match, so a stacked cell only counts on the right level.
								if (activeCharacter.getCharacterContext().spellTargetableCells.get(i).getElevation() == mapClickedCell.elevation) {
									target = activeCharacter.getCharacterContext().spellTargetableCells.get(i);
									break;
								}
							}
							i++;
						}
						// if a target tile is found, ask conditionManager if possible
						activeCharacter.getCharacterContext().spellTargetCells.clear();
						if (target != null) {
							ISpellLauncher targetCharacter = getCharacterAtPosition(mapClickedCell.isoX, mapClickedCell.isoY, target.getElevation());
							if (!conditionManager.canLaunchOnTarget(activeCharacter, spell, targetCharacter) || AnimationManager.getInstance().isAnimating()) {
								if (!Configuration.hideHUD) {
									gameHMI.getGameActionBar().displayIconCursorForbidden(true);
								}
							} else {
								List<Point2D> impactZone = ZoneCalculator.getImpactZone(spell, (int) activeCharacter.getWorldX(), (int) activeCharacter.getWorldY(), mapClickedCell.isoX, mapClickedCell.isoY);
								for (Point2D p : impactZone) {
									List<ModelTileInstance> tiles = map.getMapData(0, p.x, p.y);
									for (ModelTileInstance tile : tiles) {
										// Only fight-area tiles that are walkable and not
										// obstacles are shown as hit. Every such tile in the
										// column counts, whatever its elevation.
										if (tile.isFightArea() && !tile.isObstacle() && tile.isWalkable()) {
											activeCharacter.getCharacterContext().spellTargetCells.add(tile);
										}
									}
								}
								if (!Configuration.hideHUD) {
									gameHMI.getGameActionBar().displayIconCursorForbidden(false);
								}
							}
						}

					} else {
						activeCharacter.getCharacterContext().spellTargetCells.clear();
					}
				} else {


					activeCharacter.getCharacterContext().spellCellsToHighlight.clear();
					activeCharacter.getCharacterContext().spellTargetableCells.clear();
					activeCharacter.getCharacterContext().spellTargetCells.clear();
					// check if some tiles are walkable for humanControlledCharacter
					if (state == GameStateEnum.BATTLE || state == GameStateEnum.BATTLE_MY_TURN || state == GameStateEnum.SPECTATOR) {
						// Display with mouse

						activeCharacter.getCharacterContext().showPossiblePath = true;
						CharacterAnim mouseOverCharacter = null;
						if (mapClickedCell != null) {
							for (CharacterAnim c : characters.values()) {
								// Hovering needs x, y and elevation to match a living character.
								if ((int) c.getWorldX() == mapClickedCell.isoX && (int) c.getWorldY() == mapClickedCell.isoY && (int) c.getElevation() == mapClickedCell.elevation) {
									if (c.isAlive()) {
										mouseOverCharacter = c;
										break;
									}
								}
							}
						}

						// check found mouse over character to determinate if
						// tooltip should be displayed
						if (mouseOverCharacter != null
								&& activeMouseOverCharacterId != mouseOverCharacter.getId()
								&& activeCharacterId != mouseOverCharacter.getId()) {

							activeMouseOverCharacterId = mouseOverCharacter.getId();
							GameMenuItemToolTip.getInstanceBattle().setModelCharacterAnim(mouseOverCharacter);
							GameMenuItemToolTip.getInstanceBattle().setVisible(true);
							// Input y counts from the top while the UI counts from the bottom, so
							// y is flipped. The tooltip sits 50 pixels right of the cursor.
							GameMenuItemToolTip.getInstanceBattle().setPosition(screenX + 50,
									Gdx.graphics.getHeight() - screenY
											- GameMenuItemToolTip.getInstance().getAdaptedHeight());

						} else if (mouseOverCharacter == null) {
							activeMouseOverCharacterId = 0;
							GameMenuItemToolTip.getInstanceBattle().setVisible(false);
						}

						// Display with mouse cursor
						if (mouseOverCharacter == null) {
							// With nothing hovered, the active character's reach is shown on our
							// own turn and nothing is shown during someone else's turn. In
							// spectator mode the last shown character stays.
							if (characterAnimPathShow != activeCharacter && state == GameStateEnum.BATTLE_MY_TURN) {
								characterAnimPathShow = activeCharacter;
								pathZoneCalculated = false;
							} else if (characterAnimPathShow != null && state == GameStateEnum.BATTLE) {
								characterAnimPathShow = null;
								pathZoneCalculated = false;
							}
						} else {
							if (mouseOverCharacter != characterAnimPathShow) {
								characterAnimPathShow = mouseOverCharacter;
								pathZoneCalculated = false;
							}
						}

						// if path zone is not calculated, calculate it
						if (!pathZoneCalculated) {
							constructPathZone(characterAnimPathShow);
							pathZoneCalculated = true;
						}

						// check select possible path to highlight
						if (mouseOverCharacter == null && characterAnimPathShow == activeCharacter && state == GameStateEnum.BATTLE_MY_TURN) {
							if (mapClickedCell != null) {
								List<ModelTileInstance> tiles = map.getMapData(0, mapClickedCell.isoX, mapClickedCell.isoY);
								ModelTileInstance target = null;
								for (ModelTileInstance tile : tiles) {
									if (tile.getElevation() == mapClickedCell.elevation) {
										target = tile;
										break;
									}
								}
								if (target != null) {
									if (activeCharacter.getCharacterContext().pathTargetableCells.contains(target)) {
										List<Obstacle> obstacles = new LinkedList<Obstacle>();
										for (CharacterAnim c : characters.values()) {
											if (c.isAlive()) {
												obstacles.add(new Obstacle(c));
											}
										}
										ZoneCoordinatesToRender zone = new ZoneCoordinatesToRender(
												(int) activeCharacter.getWorldX() - activeCharacter.getPM(),
												(int) activeCharacter.getWorldY() - activeCharacter.getPM(),
												(int) activeCharacter.getWorldX() + activeCharacter.getPM(),
												(int) activeCharacter.getWorldY() + activeCharacter.getPM());
										List<ModelNode> nodes = PathFinding.findShortestPath(map, zone,
												(int) activeCharacter.getWorldX(),
												(int) activeCharacter.getWorldY(),
												(int) activeCharacter.getElevation(),
												mapClickedCell.isoX,
												mapClickedCell.isoY,
												mapClickedCell.elevation,
												true,
												true,
												true, obstacles);
										activeCharacter.getCharacterContext().calculatedPathCellsToHighlight.clear();
										for (ModelNode node : nodes) {
											activeCharacter.getCharacterContext().calculatedPathCellsToHighlight
													.add(node.modelTileInstance);
										}
										PathFinding.freePathNodes(nodes);
									} else {
										activeCharacter.getCharacterContext().calculatedPathCellsToHighlight.clear();
									}
								} else {
									activeCharacter.getCharacterContext().calculatedPathCellsToHighlight.clear();
								}
							} else {
								activeCharacter.getCharacterContext().calculatedPathCellsToHighlight.clear();
							}
						} else {
							activeCharacter.getCharacterContext().calculatedPathCellsToHighlight.clear();
						}
					}
					// Leaving spell mode forces the spell zone to be rebuilt the next time a spell
					// is chosen.
					spellZoneCalculated = false;
				}
			}
		}
	};

	IInputEventListener clickListener = explorationClickListener;

}
