package com.jalsavel.game.client.screen;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.languages.EffectActionDescriptionGenerator;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.WorldCoordinate;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.ClientCharacterEventListener;
import com.soltedor.shared.classcharacter.GameLevelManager;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.noobfuscation.npc.ModelDialog;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionItemBar;
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.hmi.components.GameMenuSpellItem;
import com.jalsavel.game.client.hmi.components.GameMenuSpellUnitItem;
import com.jalsavel.game.client.hmi.components.GameTchat.GameMenuTchat;
import com.jalsavel.game.client.hmi.components.popup.GamePopup;
import com.jalsavel.game.client.hmi.components.popup.IPopup;
import com.jalsavel.game.client.hmi.components.popup.IPopupAnswer;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.npc.GameNpcManager;
import com.jalsavel.game.common.spell.GameSpellManager;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is the map screen. It also takes input and answers battle, animation and sound callbacks
 * for the map.
 */
public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent
{
	/**
	 * This is the entity the camera centres on. It may be null even when an active character
	 * exists.
	 */
	private CharacterAnim cameraTargettedEntity = null;
	
	/**
	 * camera target.
	 */
	protected Vector3 cameraTarget = null;
	
	protected IsometricRenderer mapRenderer;

	// Map from group members. If this map is empty: then no group.
	protected Map<Integer, CharacterAnim> groupMembers = new HashMap<Integer, CharacterAnim>();
	
	protected CharacterAnim activeCharacter = null;
	protected int activeCharacterId = 1;
	/**
	 * Set whenever a send to the game server throws. Nothing in these handlers resets it.
	 */
	private boolean disconnectionDetected = false;
	
	private GameHMI gameHMI;

	GamePopup challengePopup = null;
	boolean spellZoneCalculated = false;
	boolean pathZoneCalculated = false;

	private float percent = 1f;

	private long lockCamUntil = 0;
	/**
	 * Most handlers act only for activeCharacter. Events from other characters at most refresh the
	 * battle tooltip.
	 */
	private ClientCharacterEventListener characterEventListener = new ClientCharacterEventListener() {
		public void onPositionUpdated(CharacterAnim updatedCharacter) {
			if(updatedCharacter == activeCharacter) {
				checkAreaTransition();
				
				// The camera follows only after lockCamUntil (epoch milliseconds) has passed.
				// Setting it to now + 500 freezes follow for half a second, while 0 never blocks
				// it.
				if(cameraTarget != null && System.currentTimeMillis() > lockCamUntil) {
					WorldCoordinate coordinate;
					// The camera follows cameraTargettedEntity, which can differ from
					// activeCharacter. Without a target it jumps to grid 0,0 on every position
					// update of the active character.
					if (activeCharacter != null && cameraTargettedEntity != null) {
						// Center on character selected
						coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(cameraTargettedEntity.getWorldX(), cameraTargettedEntity.getWorldY(), cameraTargettedEntity.getElevation());
					} else {
						// Go to position 0, 0 (center top corner)
						coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(0.0f, 0.0f, 0.0f);
					}
					// Grid coordinates map to a tile's corner, so adding half a tile centres the
					// camera. For example, with a 64x32 tile, worldX 100 becomes 132 and worldY 40
					// becomes 56.
					cameraTarget.x = coordinate.worldX + TilesetManager.tileWidth / 2.0f;
					cameraTarget.y = coordinate.worldY + TilesetManager.tileHeight / 2.0f;
				}
			}
		}
		
		// Other characters only matter if the battle tooltip is showing them right now.
		private void updateTooltipIfNeeded(CharacterAnim updatedCharacter) {
			if(GameMenuItemToolTip.getInstanceBattle().isShowingCharacter(updatedCharacter)) {
				GameMenuItemToolTip.getInstanceBattle().updateCharacterAnimCaracText();
			}
		}

		public void onLifeModified( CharacterAnim updatedCharacter ) {
			// Update HUD if animCharacter is active
			if( updatedCharacter == activeCharacter ) {
                Caracteristic life = updatedCharacter.getCaracteristics().getCaracteristic( Caracteristics.CaracteristicNamesEnum.LIFE );
                // This local shadows the percent field, which stays unchanged. For example, 30
                // life out of 120 gives 0.25. A current value below zero is shown as an empty bar
                // rather than a negative one.
                float percent = life.getCurrentValue() / life.getMaxValue();
            	if(percent < 0) {
            		percent = 0;
            	}
            	if(!Configuration.hideHUD && gameHMI != null) {
	                gameHMI.getGameMenuSmallCharacter().updateProgressionBarLife(percent);
	                gameHMI.getGameMenuSmallCharacter().updateLifeBar((int)life.getCurrentValue(), (int)life.getMaxValue() );
            	}
            } else {
        		updateTooltipIfNeeded(updatedCharacter);
        	}
		}
		
		public void onMaxLifeModified( CharacterAnim updatedCharacter ) {
			// Update HUD if animCharacter is active
			if( updatedCharacter == activeCharacter ) {
                Caracteristic life = updatedCharacter.getCaracteristics().getCaracteristic( Caracteristics.CaracteristicNamesEnum.LIFE );
                float percent = life.getCurrentValue() / life.getMaxValue();
            	if(!Configuration.hideHUD) {
	                gameHMI.getGameMenuSmallCharacter().updateProgressionBarLife(percent);
	                gameHMI.getGameMenuSmallCharacter().updateLifeBar((int)life.getCurrentValue(), (int)life.getMaxValue() );
            	}
            } else {
        		updateTooltipIfNeeded(updatedCharacter);
        	}
		}
		
		public void onWeightModified( CharacterAnim updatedCharacter ) {
			// Update HUD if animCharacter is active
			if( updatedCharacter == activeCharacter && gameHMI != null) {
		    	int currentWeight = updatedCharacter.getCurrentWeight();
		    	int maxWeight = updatedCharacter.getCaracteristics().getBaseWeight();
		    	if(!Configuration.hideHUD) {
		    		gameHMI.getGameActionBar().getGameActionBarWeightSpellMob().setWeight(currentWeight, maxWeight);
					gameHMI.getGameActionBar().getGameActionBarWeightSpellMob().updateView();
		    	}
            }
		}
		
		public void onSpellDeckModified( CharacterAnim updatedCharacter ) {
			// update HUD if animCharacter is active
			// Update spell deck if it is this character
			// -----------------------------------------
			if( updatedCharacter == activeCharacter && gameHMI != null ) {
				// GameActionbarSpellMobs managment
				// -----------
				Map<Integer, GameActionItemBar> gameActionItemBarSpellMobMap = gameHMI.getGameActionBar().getGameActionItemBarSpellMobMap();
				// A character deck always has exactly ten slots here. A negative spell unit id
				// marks an empty slot, which clears both the spell and the icon of its bar item.
				for(int deckIdx = 0; deckIdx < 10; deckIdx++) {
					int spellUnitId_ = updatedCharacter.getSpellUnitIdFromSpellDeckIndex(deckIdx);
					if(spellUnitId_ >= 0) {
						ModelSpellUnit modelSpellUnit = GameSpellManager.getSpellUnit(spellUnitId_);
						ModelSpell modelSpell = GameSpellManager.getSpell( modelSpellUnit );
						GameMenuSpellItem gameMenuSpellItem = new GameMenuSpellItem( modelSpell );
						gameMenuSpellItem.getGameMenuSpellUnitItem1().setSelected(false);
						
						// Look for selected mobs differents
						GameMenuSpellUnitItem gameMenuSpellUnitItem = null;
						// Matching is by reference, so the model from GameSpellManager must be the
						// same instance the spell item holds. If none of the three units matches,
						// nothing stays selected, because unit 1 was just deselected.
						if(modelSpellUnit == gameMenuSpellItem.getGameMenuSpellUnitItem1().getModelSpellUnit()) {
							gameMenuSpellUnitItem = gameMenuSpellItem.getGameMenuSpellUnitItem1();
						} else if(modelSpellUnit == gameMenuSpellItem.getGameMenuSpellUnitItem2().getModelSpellUnit()) {
							gameMenuSpellUnitItem = gameMenuSpellItem.getGameMenuSpellUnitItem2();
						} else if(modelSpellUnit == gameMenuSpellItem.getGameMenuSpellUnitItem3().getModelSpellUnit()) {
							gameMenuSpellUnitItem = gameMenuSpellItem.getGameMenuSpellUnitItem3();
						}
						
						// Set as "selected" the good mobs
						if(gameMenuSpellUnitItem != null) {
							gameMenuSpellUnitItem.setSelected(true);
							gameMenuSpellItem.setGameMenuSpellUnitItemSelected(gameMenuSpellUnitItem);
						}
						
						// Deck slots are 0-based but the action bar map is keyed from 1, so slot 0
						// goes to key 1 and slot 9 to key 10. A missing key makes get return null
						// and this line throws.
						gameActionItemBarSpellMobMap.get(deckIdx+1).setGameMenuSpellItem(gameMenuSpellItem);
					} else {
						gameActionItemBarSpellMobMap.get(deckIdx+1).clearSpellItem();
						gameActionItemBarSpellMobMap.get(deckIdx+1).clearIconObject();
					}
				}
			}
		}
		
		public void onInventoryModified( CharacterAnim updatedCharacter ) {
		    // update HMI if animCharacter is active
			if( updatedCharacter == activeCharacter && gameHMI != null) {
				gameHMI.getGameMenuInventory().updateInventory();
            }
		}
		
		public void onEquipedStuffModified( CharacterAnim updatedCharacter ) {
		    // update HMI if animCharacter is active
			if( updatedCharacter == activeCharacter && gameHMI != null) {
				gameHMI.setEquipedStuff( updatedCharacter.getEquipedStuff() );
				gameHMI.getGameMenuCharacter().updateStuffToPreview( updatedCharacter );
				// A miniature that cannot be built leaves the previous one in place. The exception
				// is dropped silently.
				try {
					activeCharacter.getCharacterMiniature(new CharacterAnim.CharacterPreviewReadyCallback() {
						@Override public void onPreviewReady(TextureRegion result) {
							gameHMI.getGameMenuSmallCharacter().setCharacterMiniature(result);
						}
					});
				} catch(Exception e) { }
            }
		}
		
		public void onManaModified( CharacterAnim updatedCharacter ) {
			// Update HUD if animCharacter is active
			if( updatedCharacter == activeCharacter ) {
                Caracteristic mana = updatedCharacter.getCaracteristics().getCaracteristic( Caracteristics.CaracteristicNamesEnum.MANA );
                // Same ratio as for life, so 45 mana out of 60 gives 0.75. It is clamped at 0 the
                // same way.
                float percent = mana.getCurrentValue() / mana.getMaxValue();
            	if(percent < 0) {
            		percent = 0;
            	}
            	if(!Configuration.hideHUD && gameHMI != null) {
                gameHMI.getGameMenuSmallCharacter().updateProgressionBarMana(percent);
                gameHMI.getGameMenuSmallCharacter().updateCurrentBarMana((int)mana.getCurrentValue());
                gameHMI.getGameMenuSmallCharacter().updateMaxBarMana((int)mana.getMaxValue() );
            	}
            } else {
        		updateTooltipIfNeeded(updatedCharacter);
        	}
		}
		
		public void onPMModified( CharacterAnim updatedCharacter ) {
			// Maybe PM buff|debuff has been earned: re-calculate accessible path zone
			pathZoneCalculated = spellZoneCalculated = false;
			updateTooltipIfNeeded(updatedCharacter);
		}
		
		public void onPhysicalAttackModified( CharacterAnim updatedCharacter ) {
			updateTooltipIfNeeded(updatedCharacter);
		}
		
		public void onMagicalAttackModified( CharacterAnim updatedCharacter ) {
			updateTooltipIfNeeded(updatedCharacter);
		}
		
		public void onPhysicalDefenseModified( CharacterAnim updatedCharacter ) {
			updateTooltipIfNeeded(updatedCharacter);
		}
		
		public void onMagicalDefenseModified( CharacterAnim updatedCharacter ) {
			updateTooltipIfNeeded(updatedCharacter);
		}
		
		public void onBuffPowerModified( CharacterAnim updatedCharacter ) {
			updateTooltipIfNeeded(updatedCharacter);
		}
		
		public void onGroupQuit(CharacterAnim animCharacter) {
			if(animCharacter == activeCharacter) {
				try {
					// "GQ" is sent before the local group is cleared. If the send throws,
					// groupMembers is kept and the screen is flagged as disconnected instead.
					LinkToServer.getLinkToGameServer().send("GQ");
					groupMembers.clear();
					updateGroupMembersListDisplay();
				} catch (Exception e) {
					HorodatedTrace.print(e.getMessage());
					e.printStackTrace();
					disconnectionDetected = true;
				}
			}
		}
		
		public void onSpeak( CharacterAnim animCharacter ) {
			// We can speak to another character than ourself
        	if( animCharacter != activeCharacter){
	        	// NPC data is looked up by the character id. Characters without NPC data, or NPCs
	        	// without a root dialog, open nothing.
	        	ModelNPC modelNPC = GameNpcManager.getNpcFromId(animCharacter.getId());
	        	if( modelNPC != null ) {
	        		if(modelNPC.getModelDialogRoot() != null ) {
		        		ModelDialog dialog = modelNPC.getModelDialogRoot();
	        			createPopupForDialog(animCharacter, modelNPC, dialog);
	        		}
	        	}
        	}
		}
		
		public void onAgression( CharacterAnim destroyedCharacter ) {
			// Unlike the other handlers, this one compares by id against activeCharacterId, so it
			// works even when activeCharacter is a different instance. For id 42 the message is
			// "DP42".
			if( destroyedCharacter.getId() != activeCharacterId ) {
                // Agression !
				try {
					LinkToServer.getLinkToGameServer().send( "DP" + String.valueOf( destroyedCharacter.getId() ) );
				} catch (Exception e) {
					HorodatedTrace.print(e.getMessage());
					disconnectionDetected = true;
				}
            }
		}
		
		public void onDefiRequest( CharacterAnim waitingSentenceCharacter ) {
			if( waitingSentenceCharacter != activeCharacter){
				List<IPopupAnswer> defiPopupAnswerList = new LinkedList<IPopupAnswer>();
				defiPopupAnswerList.add(new IPopupAnswer() {
					@Override public String getText() {return LanguageManager.getTranslation("game_request_popup_cancel");}
					@Override public void onClicked(IPopup popup) {
						try {
							LinkToServer.getLinkToGameServer().send( "DC" );
						} catch (Exception e) {e.printStackTrace(); HorodatedTrace.print(e.getMessage()); disconnectionDetected = true;}
					}
						
				});
				
				try {
					// The request goes out before the popup is built, so a failed send shows no
					// popup. The popup's only answer, also its default, cancels the challenge with
					// "DC". challengePopup is shared by duel, trade and group requests, so the
					// latest one replaces it.
					LinkToServer.getLinkToGameServer().send( "DR" + String.valueOf( waitingSentenceCharacter.getId() ) );
					if(!Configuration.hideHUD) challengePopup = gameHMI.addPopup(LanguageManager.getTranslation("game_request_popup_challenge_title"),LanguageManager.getTranslation("game_request_popup_challenge_text", waitingSentenceCharacter.getCharacterName()), defiPopupAnswerList, defiPopupAnswerList.get(0));
				} catch (Exception e) {e.printStackTrace(); HorodatedTrace.print(e.getMessage()); disconnectionDetected = true;}
			}
		}
		
		public void onBoostCaracteristic( CharacterAnim boostedCharacteristicsCharacter ) {
			if( boostedCharacteristicsCharacter == activeCharacter && gameHMI != null ) {
				gameHMI.getGameMenuCharacter().getGameMenuCharacterCaracteristics().updateView();
				Caracteristic caracteristicLife = boostedCharacteristicsCharacter.getCaracteristics().getCaracteristic( Caracteristics.CaracteristicNamesEnum.LIFE );
				gameHMI.getGameMenuSmallCharacter().updateLifeBar( (int)caracteristicLife.getCurrentValue(), (int)caracteristicLife.getMaxValue() );
			}
		}
		
		public void onExchangeRequest( CharacterAnim waitingSentenceCharacter ) {
			if( waitingSentenceCharacter != activeCharacter ) {
				List<IPopupAnswer> exchangePopupAnswerList = new LinkedList<IPopupAnswer>();
				exchangePopupAnswerList.add(new IPopupAnswer() {
					@Override public String getText() {return LanguageManager.getTranslation("game_request_popup_cancel");}
					@Override public void onClicked(IPopup popup) {
						try {
							LinkToServer.getLinkToGameServer().send( "EC" );
						} catch (Exception e) {e.printStackTrace(); HorodatedTrace.print(e.getMessage()); disconnectionDetected = true;}
					}
						
				});
				
				try {
					// Trade request, "ER" followed by the target id. Cancel sends "EC".
					LinkToServer.getLinkToGameServer().send( "ER" + String.valueOf( waitingSentenceCharacter.getId() ) );
					if(!Configuration.hideHUD) challengePopup = gameHMI.addPopup(LanguageManager.getTranslation("game_request_popup_trade_title"),LanguageManager.getTranslation("game_request_popup_trade_text", waitingSentenceCharacter.getCharacterName()), exchangePopupAnswerList, exchangePopupAnswerList.get(0));
				} catch (Exception e) {e.printStackTrace(); HorodatedTrace.print(e.getMessage()); disconnectionDetected = true;}
			
			}
		}
		
		public void onGroupRequest( CharacterAnim waitingSentenceCharacter ) {
			if( waitingSentenceCharacter != activeCharacter) {
				List<IPopupAnswer> groupPopupAnswerList = new LinkedList<IPopupAnswer>();
				groupPopupAnswerList.add(new IPopupAnswer() {
					@Override public String getText() {return LanguageManager.getTranslation("game_request_popup_cancel");}
					@Override public void onClicked(IPopup popup) {
						try {
							LinkToServer.getLinkToGameServer().send( "GC" );
						} catch (Exception e) {e.printStackTrace(); HorodatedTrace.print(e.getMessage()); disconnectionDetected = true;}
					}
						
				});
				
				try {
					// The group request names the target by character name, not by id, for example
					// "GRBob". Cancel sends "GC".
					LinkToServer.getLinkToGameServer().send( "GR" + waitingSentenceCharacter.getCharacterName() );
					if(!Configuration.hideHUD) challengePopup = gameHMI.addPopup(LanguageManager.getTranslation("game_request_popup_group_title"),LanguageManager.getTranslation("game_request_popup_group_text", waitingSentenceCharacter.getCharacterName()), groupPopupAnswerList, groupPopupAnswerList.get(0));
				} catch (Exception e) {e.printStackTrace(); HorodatedTrace.print(e.getMessage()); disconnectionDetected = true;}
			
			}
		}
		
		public void onReadyForDisplay( CharacterAnim readyForDisplay ) {
			if( readyForDisplay == activeCharacter && !Configuration.hideHUD) {
				gameHMI.getGameMenuCharacter().updateCharacterPreview( readyForDisplay );
				try {
	    			activeCharacter.getCharacterMiniature(new CharacterAnim.CharacterPreviewReadyCallback() {
	    				@Override public void onPreviewReady(TextureRegion result) {
	    					gameHMI.getGameMenuSmallCharacter().setCharacterMiniature(result);
	    				}
	    			});
				} catch(Exception e) { e.printStackTrace(); HorodatedTrace.print(e.getMessage());}
			}
		}


		public void onBeforeDecrementOnSpellEffects(CharacterAnim characterAnim) {
			for(ModelSpellUnitEffect e : characterAnim.getCaracteristics().getAppliedEffects() ) {
				String effectActionStr = EffectActionDescriptionGenerator.generate(e, false);
				// Effects whose description is empty add nothing to the battle chat.
				if(effectActionStr.length() > 0 && !Configuration.hideHUD) {
					gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), effectActionStr, GameMenuTchat.MessageType.GAME_MESSAGE );
				}
			}
		}

		public void onTotalXpModified(CharacterAnim characterAnim, int infoXpGain, boolean hasLvlUp) {
			if(characterAnim == activeCharacter) {
				int totalXp = characterAnim.getTotalXp();
				int currentLvl = characterAnim.getLevel();
				
				// All level figures come from total XP alone. The cumulated XP and range give the
				// "x out of y" chat line, and percentXp fills the XP bar.
				int cumulForCurrentLvl = GameLevelManager.getCumulatedXpForCurrentLvl(totalXp);
				int range = GameLevelManager.getCurrentLvlRange(totalXp);
				float percentXp = GameLevelManager.getPercentOfCurrentLvl(totalXp);
				int neededXpToNextLvl = characterAnim.getXpNeededToNextLevel();
				
				
				if(!Configuration.hideHUD) {
					gameHMI.getGameActionBar().getGameMenuActionBarXP().setPercent(percentXp);
					
					// Display metrics
					if(infoXpGain > 0) {
						gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("xp_gain", String.valueOf(infoXpGain)), GameMenuTchat.MessageType.GAME_MESSAGE);
					}
					
					if(hasLvlUp) {
						gameHMI.getGameMenuNotificationController().addNotification( LanguageManager.getTranslation("lvlup_message", String.valueOf(currentLvl)) );
						gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("lvlup_message", String.valueOf(currentLvl)), GameMenuTchat.MessageType.GAME_MESSAGE);
						gameHMI.getGameMenuCharacter().getGameMenuCharacterCaracteristics().updateView();
						int maxLife = (int)characterAnim.getCaracteristics().getCaracteristic(Caracteristics.CaracteristicNamesEnum.LIFE).getMaxValue();
						// After a level up the life bar is drawn full at the new maximum, whatever
						// the current life value is.
						gameHMI.getGameMenuSmallCharacter().updateLifeBar( maxLife, maxLife );
						// A level can change carrying capacity, so the weight display is refreshed
						// through the usual weight event.
						characterAnim.notifyWeightModified();
					}
					gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("cumulated_xp_message", String.valueOf(cumulForCurrentLvl), String.valueOf(range)), GameMenuTchat.MessageType.GAME_MESSAGE);
					gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("next_lvl_in_xx_xp_message", String.valueOf(neededXpToNextLvl)), GameMenuTchat.MessageType.GAME_MESSAGE);
				}
				
			}
		}

		@Override
		public void onPrivateMessageClicked(CharacterAnim characterAnim) {
			if(!Configuration.hideHUD) gameHMI.getTchat().uiTextFieldChangeToPrivateMessage( characterAnim.getCharacterName() );
		}

		@Override
		public void onBattleReadyStateChange(CharacterAnim characterAnim) {
			if(!Configuration.hideHUD) {
				if(characterAnim == activeCharacter) {
					// The button offers the opposite of the current state. A ready character sees
					// the "not ready" label.
					gameHMI.getGameActionBar().getButtonReady().getButton().setText( characterAnim.getBattleReadyState() ? LanguageManager.getTranslation("battle_not_ready_button") : LanguageManager.getTranslation("battle_ready_button") );
				}
				
				gameHMI.addMessageToChat(
					LanguageManager.getTranslation("game"),
					characterAnim.getBattleReadyState() ? LanguageManager.getTranslation("battle_ready_text", characterAnim.getCharacterName()) : LanguageManager.getTranslation("battle_not_ready_text", characterAnim.getCharacterName()),
					GameMenuTchat.MessageType.GAME_MESSAGE
				);
			}
		}

		@Override
		public void onExchangeListModified(CharacterAnim characterAnim) {
			gameHMI.getGameMenuExchange().updateList();
			gameHMI.getGameMenuInventory().updateInventory();
		}
	};
}
