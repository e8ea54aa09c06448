package com.jalsavel.game.client.screen;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.soltedor.clientside.listeners.IInputEventListener;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.DayNightAmbiantLightColorManager;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.render.meteo.MeteorologicalEventManager;
import com.soltedor.clientside.render.rendererevents.RendererEventListener;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.spriteanim.AnimationCache;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.CharacterAnimFactory;
import com.soltedor.clientside.spriteanim.MobAnim;
import com.soltedor.clientside.spriteanim.SwordBattle;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.item.ModelItem;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswer;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.client.animation.AnimationManager;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.animation.impl.BattleEndAction;
import com.jalsavel.game.client.animation.impl.ChangeTurnAction;
import com.jalsavel.game.client.animation.impl.CharacterDieAction;
import com.jalsavel.game.client.animation.impl.CharacterJoinBattleAction;
import com.jalsavel.game.client.animation.impl.CharacterLaunchSpellAction;
import com.jalsavel.game.client.animation.impl.CharacterMoveAction;
import com.jalsavel.game.client.animation.impl.CharacterQuitBattleAction;
import com.jalsavel.game.client.animation.impl.CharacterReadyAction;
import com.jalsavel.game.client.animation.impl.CharacterTakeDamageAction;
import com.jalsavel.game.client.animation.impl.CharacterTeleportAction;
import com.jalsavel.game.client.animation.impl.EnterBattlePhaseAction;
import com.jalsavel.game.client.animation.impl.SynchroEffectSpectatorAction;
import com.jalsavel.game.client.animation.impl.SynchroSpectatorAction;
import com.jalsavel.game.client.animation.impl.UpdateTimelineAction;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.diagnostic.PingDiagnostic;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionBar;
import com.jalsavel.game.client.hmi.components.Battle.GameBattleMenuEndDataEntity;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinPlayer;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinState;
import com.jalsavel.game.client.hmi.components.GameTchat.GameMenuTchat;
import com.jalsavel.game.client.hmi.components.popup.GamePopup;
import com.jalsavel.game.client.hmi.components.popup.IPopup;
import com.jalsavel.game.client.hmi.components.popup.IPopupAnswer;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.battle.condition.SpellLaunchConditionManager;
import com.jalsavel.game.common.items.GameItemManager;
import com.jalsavel.game.common.items.GameStuffManager;
import com.jalsavel.game.common.lands.GameLandManager;
import com.jalsavel.game.common.mobs.GameMobManager;
import com.jalsavel.game.common.npc.GameNpcManager;
import com.jalsavel.game.common.serialization.SerializationHelper;
import com.jalsavel.game.common.spell.GameSpellManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is the map screen. It interprets server messages in Parse, tracks characters, mob groups
 * and battles around the player, and switches between exploration and battle handling.
 */
public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent {

    /**
     * This holds messages received while bufferingMessage is set, in arrival order.
     */
    private List<String> messageBuffer = new LinkedList<String>();
    private boolean bufferingMessage = false;

    private static MapScreen instance = null;

    /**
     * Any state other than EXPLORATION makes Parse also forward every message to the network
     * dispatcher.
     */
    public enum GameStateEnum {
        EXPLORATION,
        BATTLE_PREPARATION,
        BATTLE,
        BATTLE_MY_TURN,
        SPECTATOR
    }

    protected List<ISpellLauncher> team1 = new LinkedList<ISpellLauncher>();
    protected List<ISpellLauncher> team2 = new LinkedList<ISpellLauncher>();

    protected GameStateEnum state = GameStateEnum.EXPLORATION;

    protected IsometricRenderer mapRenderer;
    protected WorldManager map = null;
    protected PlayerContext activePlayerContext = new PlayerContext();
    // Animation commons for all characters

    protected Map<Integer, CharacterAnim> characters = new HashMap<Integer, CharacterAnim>();
    /**
     * This holds group members other than the local character, since GD never adds
     * activeCharacterId.
     */
    protected Map<Integer, CharacterAnim> groupMembers = new HashMap<Integer, CharacterAnim>();
    protected Map<Integer, ClientMobGroup> mobGroups = new HashMap<Integer, ClientMobGroup>();

    /**
     * Keys take the form "<battleId>team1" or "<battleId>team2".
     */
    protected Map<String, SwordBattle> swordBattleTeamMap = new HashMap<String, SwordBattle>();
    protected Map<Integer, List<GameBattleJoinPlayer>> gameBattleJoinPlayerMap = new HashMap<Integer, List<GameBattleJoinPlayer>>();
    protected Map<Integer, GameBattleJoinState> gameBattleJoinStateMap = new HashMap<Integer, GameBattleJoinState>();

    protected CharacterAnim activeCharacter = null;

    protected SpellLaunchConditionManager conditionManager = new SpellLaunchConditionManager();

    /**
     * The id of the local character, set by CD. Messages compare against it to tell the local side
     * from others.
     */
    protected int activeCharacterId = 1;
    private boolean disconnectionDetected = false;
    private GameHMI gameHMI;

    /**
     * When set, CD changes region behind a fade-out instead of immediately.
     */
    boolean messageInterpretationPause = false;

    /**
     * This holds the one request popup currently tracked: challenge, trade or group. A new request
     * replaces the reference, and any reply or battle start hides it and clears it.
     */
    GamePopup challengePopup = null;

    private ModelNPC currentNpcDialog = null;
    private ModelDialogAnswer currentDialogAnswer = null;
    /**
     * False only while a fade-out region change is in progress.
     */
    private boolean bCheckAreaTransition = true;
    IInputEventListener clickListener = explorationClickListener;
    long startTime;
    long currentTime;

    /**
     * Applied to characters created by CA; BS resets it to false.
     */
    boolean miniaturized = false;
    MeteorologicalEventManager.Weather currentWeather = MeteorologicalEventManager.Weather.CLEAR;
    private void Parse(String data) {
        // While bufferingMessage is true, nothing is interpreted. Each message is appended to
        // messageBuffer in arrival order. Only the BE and Bw branches switch buffering on.
        if (bufferingMessage) {
            messageBuffer.add(data);
        }
        else {
            // The payload is everything after the two-character prefix, so "CR42" gives "42". A
            // message of exactly two characters gives "", and any branch that parses that as a
            // number throws NumberFormatException.
            String params = data.length() > 2 ? data.substring(2) : "";
            HorodatedTrace.print("Received : " + data);

            // Messages starting with "CH", and every message received outside exploration, also go
            // to dispatchNetworkMessage. They then still run through the prefix chain below, so
            // one message can be handled twice.
            if (data.startsWith("CH") || state != GameStateEnum.EXPLORATION)
                dispatchNetworkMessage(data);

            if (data.startsWith("CD")) {

                // CD fields are read strictly by position: id, region, x, y, elevation, class,
                // sex, three RGB triples, name, total XP, eight boost counters, then four
                // '^'-separated lists. The server must send them in exactly this order. Empty
                // fields keep their slot because empty tokens are preserved.
                List<String> persoData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                activeCharacterId = Integer.parseInt(persoData.get(i++));
                final int regionId = Integer.parseInt(persoData.get(i++));
                final int startPosX = Integer.parseInt(persoData.get(i++));
                final int startPosY = Integer.parseInt(persoData.get(i++));
                final int startElevation = Integer.parseInt(persoData.get(i++));
                final int classId = Integer.parseInt(persoData.get(i++));
                final int sexe = Integer.parseInt(persoData.get(i++));

                int color1R = Integer.parseInt(persoData.get(i++));
                int color1G = Integer.parseInt(persoData.get(i++));
                int color1B = Integer.parseInt(persoData.get(i++));

                int color2R = Integer.parseInt(persoData.get(i++));
                int color2G = Integer.parseInt(persoData.get(i++));
                int color2B = Integer.parseInt(persoData.get(i++));

                int color3R = Integer.parseInt(persoData.get(i++));
                int color3G = Integer.parseInt(persoData.get(i++));
                int color3B = Integer.parseInt(persoData.get(i++));

                final String name = persoData.get(i++);
                final int totalXp = Integer.parseInt(persoData.get(i++));

                int lifeBoostUsed = Integer.parseInt(persoData.get(i++));
                int physicalAttackBoostUsed = Integer.parseInt(persoData.get(i++));
                int magicalAttackBoostUsed = Integer.parseInt(persoData.get(i++));
                int physicalDefenseBoostUsed = Integer.parseInt(persoData.get(i++));
                int magicalDefenseBoostUsed = Integer.parseInt(persoData.get(i++));
                int debuffPowerBoostUsed = Integer.parseInt(persoData.get(i++));
                int debuffResistanceBoostUsed = Integer.parseInt(persoData.get(i++));
                int buffPowerBoostUsed = Integer.parseInt(persoData.get(i++));

                List<String> deckData = StringUtils.splitPreserveAllTokens(persoData.get(i++), '^');

                List<String> itemStuffData = StringUtils.splitPreserveAllTokens(persoData.get(i++), '^');
                List<String> itemStuffEquipedData = StringUtils.splitPreserveAllTokens(persoData.get(i++), '^');
                List<String> itemData = StringUtils.splitPreserveAllTokens(persoData.get(i++), '^');

                // The spell book always has 10 slots, filled by position from the deck list. Slots
                // the deck does not reach stay 0.
                int[] spellBook = new int[10];
                for(int j =0; j<deckData.size(); ++j){
                    spellBook[j] = Integer.parseInt(deckData.get(j));
                }

                // Each stuff entry is "stuffId:instanceId=quality", e.g. "12:3004=2" gives stuff
                // 12, instance 3004, quality 2. The map is keyed by instance id so the equipped
                // list below can look instances up.
                Map<Long, ModelItemStuffInstance> itemStuffInstanceMap = new HashMap<>();
                for(String stuffInventory : itemStuffData){
                    List<String> stuffInventoryData = StringUtils.splitPreserveAllTokens(stuffInventory, ':');
                    int idStuff = Integer.parseInt(stuffInventoryData.get(0));

                    List<String> instanceData = StringUtils.splitPreserveAllTokens(stuffInventoryData.get(1), '=');
                    long idInstance = Long.parseLong(instanceData.get(0));
                    int quality = Integer.parseInt(instanceData.get(1));

                    ModelItemStuff modelItemStuff = (ModelItemStuff) GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff));
                    ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance(modelItemStuff, idInstance, quality);
                    itemStuffInstanceMap.put(idInstance, modelItemStuffInstance);
                }

                // Each item entry is "itemId:count", keyed by item id. A repeated item id keeps
                // only the last count.
                Map<Integer, ModelItemInstance> itemInstanceMap = new HashMap<>();
                for(String itemInventory : itemData){
                    List<String> itemInventoryData = StringUtils.splitPreserveAllTokens(itemInventory, ':');
                    int idItem = Integer.parseInt(itemInventoryData.get(0));
                    int nbOccurrences = Integer.parseInt(itemInventoryData.get(1));

                    ModelItem modelItem = (ModelItem) GameItemManager.getItemMap().get(String.valueOf(idItem));
                    ModelItemInstance modelItemInstance = new ModelItemInstance(modelItem, nbOccurrences);
                    itemInstanceMap.put(idItem, modelItemInstance);
                }

                // Equipped instance ids that do not match an inventory instance are skipped. The
                // equipped list keeps the message order.
                LinkedList<ModelItemStuffInstance> itemStuffInstanceLinkedList = new LinkedList<>();
                for(String stuffEquiped : itemStuffEquipedData){
                    long idStuffInstanceEquiped = Long.parseLong(stuffEquiped);
                    if(itemStuffInstanceMap.containsKey(idStuffInstanceEquiped))
                        itemStuffInstanceLinkedList.add(itemStuffInstanceMap.get(idStuffInstanceEquiped));
                }

                final Color color1 = getColorFromComponent(color1R, color1G, color1B);
                final Color color2 = getColorFromComponent(color2R, color2G, color2B);
                final Color color3 = getColorFromComponent(color3R, color3G, color3B);
                // When interpretation is paused and a renderer exists, the region change happens
                // behind a 2-second fade-out. The listener captures the final locals and does the
                // insert, the move and the camera jump only once the screen is dark. The else
                // branch does this immediately and also applies boosts, spell book, inventory and
                // equipment.
                if (messageInterpretationPause && mapRenderer != null) {
                    mapRenderer.addRendererEventListener(new RendererEventListener() {
                        @Override
                        public void onFadeInFinished() {
                        }

                        @Override
                        public void onFadeOutFinished() {
                            HorodatedTrace.print("Fade out finished");
                            AnimationCache.purgeRegionCache();
                            insertActiveCharacterInWorld(regionId, startPosX, startPosY, startElevation, classId, sexe, color1, color2, color3, name, totalXp);
                            activeCharacter.cancelMovementAndGoTo(startPosX, startPosY, startElevation);
                            cameraGoInstantlyOnPosition(startPosX, startPosY, startElevation);
                            // The listener unregisters itself, so the region change runs once per
                            // CD even though the renderer may fade again later.
                            mapRenderer.removeRendererEventListener(this);
                            bCheckAreaTransition = true;
                            clickListener = explorationClickListener;
                        }
                    });
                    // Area-transition checks are switched off before the fade starts and back on
                    // only in onFadeOutFinished. No transition can fire while the character is
                    // between regions.
                    bCheckAreaTransition = false;
                    mapRenderer.startFadeOut(2.0f);
                } else {
                    insertActiveCharacterInWorld(regionId, startPosX, startPosY, startElevation, classId, sexe, color1, color2, color3, name, totalXp);
                    activeCharacter.setCaracteristics(lifeBoostUsed, physicalAttackBoostUsed, magicalAttackBoostUsed, physicalDefenseBoostUsed, magicalDefenseBoostUsed, debuffPowerBoostUsed, debuffResistanceBoostUsed, buffPowerBoostUsed);
                    activeCharacter.setSpellBook(spellBook);
                    activeCharacter.setItemInstanceMap(itemStuffInstanceMap, itemInstanceMap);
                    activeCharacter.setEquipedStuffInstance(itemStuffInstanceLinkedList);
                }

            } else if (data.startsWith("CA")) {

                // CA has the same layout as CD up to the colours. A negative id marks an NPC and
                // adds an orientation ordinal before the name, so every later field shifts by one
                // for NPCs.
                int i = 0;
                List<String> persoData = StringUtils.splitPreserveAllTokens(params, ',');
                final int id = Integer.parseInt(persoData.get(i++));
                final int x = Integer.parseInt(persoData.get(i++));
                final int y = Integer.parseInt(persoData.get(i++));
                final int elevation = Integer.parseInt(persoData.get(i++));
                final int classId = Integer.parseInt(persoData.get(i++));
                final int sexe = Integer.parseInt(persoData.get(i++));

                int color1R = Integer.parseInt(persoData.get(i++));
                int color1G = Integer.parseInt(persoData.get(i++));
                int color1B = Integer.parseInt(persoData.get(i++));

                int color2R = Integer.parseInt(persoData.get(i++));
                int color2G = Integer.parseInt(persoData.get(i++));
                int color2B = Integer.parseInt(persoData.get(i++));

                int color3R = Integer.parseInt(persoData.get(i++));
                int color3G = Integer.parseInt(persoData.get(i++));
                int color3B = Integer.parseInt(persoData.get(i++));
                int orientationOrdinal = 0;
                if(id<0)
                    orientationOrdinal = Integer.parseInt(persoData.get(i++));

                String name = persoData.get(i++);
                int totalXp = Integer.parseInt(persoData.get(i++));
                String stuffData = persoData.get(i++);

                final Color color1 = getColorFromComponent(color1R, color1G, color1B);
                final Color color2 = getColorFromComponent(color2R, color2G, color2B);
                final Color color3 = getColorFromComponent(color3R, color3G, color3B);


                HorodatedTrace.print("Parse part 1 in " + String.valueOf(System.currentTimeMillis()-startTime)+"ms");
                // For NPCs the name sent by the server is replaced by the translated name of the
                // NPC model.
                if(id<0){
                    ModelNPC npcModel = GameNpcManager.getNpcFromId(id);
                    name = LanguageManager.getTranslation(npcModel.getName());
                }

                CharacterAnim characterAdded =  CharacterAnimFactory.createCharacterAnim(id, name, totalXp, x, y, elevation, classId, sexe, color1, color2, color3, map, false, CharacterAnim.LoadingType.EXPLORATION_ONLY);
                characterAdded.setMiniaturized(miniaturized);

                CharacterAnim.addEquipedStuffToCharacter(characterAdded, stuffData);
                characters.put(id, characterAdded);
                characterAdded.addCharacterEventListener(characterEventListener);
                addNetworkEventListener(characterAdded);
                // Orientation is applied only to NPCs, after the animation exists. Players keep
                // the factory's default facing.
                if(id<0) characterAdded.setOrientationToLookAt(orientationOrdinal);

            } else if (data.startsWith("CR")) {

                // Unknown ids are ignored. A removed character is disposed and detached from both
                // character events and network events.
                final int persoId = Integer.parseInt(params);
                if (characters.containsKey(persoId)) {
                    CharacterAnim anim = characters.remove(persoId);
                    if (anim != null) {
                        anim.dispose();
                        anim.removeCharacterEventListener(characterEventListener);
                        removeNetworkEventListener(anim);
                    }

                }
            } else if (data.startsWith("Cr")) {

                // Cr drops all characters, mob groups and battle markers around the player.
                clearCharacter(false);
                clearMobGroups();
                clearBattleAround();
            } else if (data.startsWith("CM")) {

                List<String> persoData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                final int id = Integer.parseInt(persoData.get(i++));
                final int x = Integer.parseInt(persoData.get(i++));
                final int y = Integer.parseInt(persoData.get(i++));
                final int elevation = Integer.parseInt(persoData.get(i++));
                final float speed = Float.parseFloat(persoData.get(i++));
                if (characters.containsKey(id)) {
                    CharacterAnim c = characters.get(id);
                    // The path is computed within the extended network zone around the character's
                    // current cell, with the world position truncated to int.
                    c.moveClick(WorldManager.getExtendedNetworkZone(new WorldCoordinates((int) c.getWorldX(), (int) c.getWorldY())), x, y, elevation, speed);
                }

            }
            else if (data.startsWith("CS")) {

                // The layout is "spellUnit;index;flag", e.g. "5;2;1". The slot is changed only
                // when the flag is 1; any other value leaves the spell book untouched.
                List<String> deckParams = StringUtils.splitPreserveAllTokens(params, ';');
                int flag = Integer.parseInt(deckParams.get(2));
                if(flag == 1){
                    int spellUnit = Integer.parseInt(deckParams.get(0));
                    int index = Integer.parseInt(deckParams.get(1));
                    activeCharacter.setSpell(spellUnit, index);
                    System.out.println("Received CS !");
                }

            }
            else if (data.startsWith("Cs")) {
                try {
                    // Both forms share the "Cs" prefix. For "CsU7;data", params is "U7;data" and
                    // substring(1) drops the 'U' to give "7;data". The plain form is
                    // "typeOrdinal;instanceId", and the ordinal indexes TypeStuff.values(), so it
                    // depends on the enum's declaration order. Exceptions are caught and logged,
                    // so a malformed Cs message never aborts Parse.
                    if (!data.startsWith("CsU")) {
                        List<String> stuffParams = StringUtils.splitPreserveAllTokens(params, ';');
                        ModelItemStuff.TypeStuff typeStuff = ModelItemStuff.TypeStuff.values()[Integer.parseInt(stuffParams.get(0))];
                        long idInstanceStuff = Long.parseLong(stuffParams.get(1));
                        activeCharacter.changeEquipedStuffInstance(typeStuff, idInstanceStuff);
                    } else {
                        List<String> stuffParams = StringUtils.splitPreserveAllTokens(params.substring(1), ';');
                        int characterId = Integer.parseInt(stuffParams.get(0));
                        String stuffData = stuffParams.get(1);
                        if (characters.containsKey(characterId)) {
                            CharacterAnim c = characters.get(characterId);
                            // Equipment is rebuilt from scratch, so items missing from stuffData
                            // are unequipped.
                            c.getEquipedStuff().clear();
                            CharacterAnim.addEquipedStuffToCharacter(c, stuffData);
                        }
                    }
                }catch(Exception e){
                    HorodatedTrace.print(e.getMessage());
                }

                HorodatedTrace.print("--- RECEIVED Cs ----");

            }
            else if (data.startsWith("RC")) {

                ParseGameServerInfoForConnection(data.substring(2));
            }
            else if (data.startsWith("BS")) {

                if (challengePopup != null) {
                    challengePopup.setVisible(false);
                    challengePopup = null;
                }

                miniaturized = false;

                // "BSs" means the local player joins as a spectator; any other third character
                // means a participant. Because of this check, "BS" must carry at least one more
                // character.
                if (data.charAt(2) != 's') {
                    List<String> position = StringUtils.splitPreserveAllTokens(params, ',');
                    int i = 0;
                    int x = Integer.parseInt(position.get(i++));
                    int y = Integer.parseInt(position.get(i++));
                    int elevation = Integer.parseInt(position.get(i++));

                    // The team comes from the departure marker of the first tile at this cell
                    // whose elevation matches. The loop stops there, so later tiles at the same
                    // elevation are not consulted.
                    List<ModelTileInstance> tiles = map.getMapData(0, x, y);
                    for (ModelTileInstance tile : tiles) {
                        if (tile.getElevation() == elevation) {
                            if (tile.getTeamPositionDeparture() == 1) {
                                activeCharacter.setTeamId(1);
                                team1.add(activeCharacter);
                            } else if (tile.getTeamPositionDeparture() == 2) {
                                activeCharacter.setTeamId(2);
                                team2.add(activeCharacter);
                            } else {
                                HorodatedTrace.print("WHAT THE FUCK IS WRONG WITH THIS FUCKING SERVER ?!!!!");
                            }
                            break;
                        }
                    }

                    state = GameStateEnum.BATTLE_PREPARATION;

                    clearCharacter(false);
                    WorldManager.getExtendedNetworkZone(new WorldCoordinates((int) activeCharacter.getWorldX(), (int) activeCharacter.getWorldY()));

                    activeCharacter.cancelMovementAndGoTo(x, y, elevation);
                    cameraGoInstantlyOnPosition(x, y, elevation);

                    // Clicks now go to the battle listener. Both departure zones and the fight
                    // area are shown during preparation.
                    clickListener = battleClickListener;
                    activeCharacter.getCharacterContext().displayFightArea = true;
                    activeCharacter.getCharacterContext().displayDepartureTeam1 = true;
                    activeCharacter.getCharacterContext().displayDepartureTeam2 = true;
                    activeCharacter.getCharacterContext().highlightCurrentMapBlock = true;
                    activeCharacter.getCharacterContext().displayDepartureTeam = 1;

                    activeCharacter.setBattleReadyState(false);
                    activeCharacter.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);

                    // The local character becomes a spell launcher for condition checks during the
                    // battle.
                    conditionManager.addSpellLauncher(activeCharacter);

                    startPlayingBattlePreparationTheme();
                    // With hideHUD set, no action-bar changes are made.
                    if (!Configuration.hideHUD) {
                        gameHMI.getGameActionBar().displaySpellMob();
                        gameHMI.getGameActionBar().setMode(GameActionBar.Mode.BATTLEMOB);
                    }

                } else {
                    //SPECTATEUR
                    state = GameStateEnum.SPECTATOR;
                    // The character map is emptied before the camera moves onto the battle.
                    clearCharacter(false);
                    characters.clear();

                    clickListener = battleClickListener;
                    startPlayingBattleTheme();

                    // The spectator payload starts after "BSs", hence substring(3): "phase,x,y".
                    // Phase 1 shows both departure zones, phase 2 hides them, and any other value
                    // leaves the display flags unchanged.
                    List<String> info = StringUtils.splitPreserveAllTokens(data.substring(3), ',');
                    int i = 0;
                    int phase = Integer.parseInt(info.get(i++));
                    if (phase == 1) {
                        activeCharacter.getCharacterContext().displayFightArea = true;
                        activeCharacter.getCharacterContext().displayDepartureTeam1 = true;
                        activeCharacter.getCharacterContext().displayDepartureTeam2 = true;
                        activeCharacter.getCharacterContext().highlightCurrentMapBlock = true;
                        activeCharacter.getCharacterContext().displayDepartureTeam = 1;
                    } else if (phase == 2) {
                        activeCharacter.getCharacterContext().displayFightArea = true;
                        activeCharacter.getCharacterContext().displayDepartureTeam1 = false;
                        activeCharacter.getCharacterContext().displayDepartureTeam2 = false;
                        activeCharacter.getCharacterContext().highlightCurrentMapBlock = true;
                        activeCharacter.getCharacterContext().displayDepartureTeam = 1;
                    }

                    int x = Integer.parseInt(info.get(i++));
                    int y = Integer.parseInt(info.get(i++));
                    ModelMapBlock block = map.getBlockAtPosition(x, y);

                    // The camera centres on the barycenter of the battle zone of the block at x,y,
                    // and that position is kept as the spectator position.
                    final ClickedCell pos = getBlockBattleZoneBarycenter(block);
                    cameraGoInstantlyOnPosition(pos.isoX, pos.isoY, pos.elevation);

                    applyCameraTarget(null);

                    activePlayerContext.spectatorPos = pos;
                    if (!Configuration.hideHUD) {
                        gameHMI.getGameActionBar().getUiButtonQuitSpectator().getButton().setVisible(true);
                    }
                }
            } else if (data.startsWith("BA")) {
                // The BA layout is team, ready flag (1 means ready), then the CA fields, the stuff
                // field and the eight boost counters. The fighter is not added directly; it is
                // queued as a join action so it plays in order with the other battle animations.
                List<String> persoData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int teamId = Integer.parseInt(persoData.get(i++));
                boolean readyState = Integer.parseInt(persoData.get(i++)) == 1;

                final int id = Integer.parseInt(persoData.get(i++));
                final int x = Integer.parseInt(persoData.get(i++));
                final int y = Integer.parseInt(persoData.get(i++));
                final int elevation = Integer.parseInt(persoData.get(i++));
                final int classId = Integer.parseInt(persoData.get(i++));
                final int sexe = Integer.parseInt(persoData.get(i++));

                int color1R = Integer.parseInt(persoData.get(i++));
                int color1G = Integer.parseInt(persoData.get(i++));
                int color1B = Integer.parseInt(persoData.get(i++));

                int color2R = Integer.parseInt(persoData.get(i++));
                int color2G = Integer.parseInt(persoData.get(i++));
                int color2B = Integer.parseInt(persoData.get(i++));

                int color3R = Integer.parseInt(persoData.get(i++));
                int color3G = Integer.parseInt(persoData.get(i++));
                int color3B = Integer.parseInt(persoData.get(i++));
                int orientationOrdinal = 0;
                if(id<0)
                    orientationOrdinal = Integer.parseInt(persoData.get(i++));

                String name = persoData.get(i++);
                int totalXp = Integer.parseInt(persoData.get(i++));
                String stuffData = persoData.get(i++);


                int lifeBoostUsed = Integer.parseInt(persoData.get(i++));
                int physicalAttackBoostUsed = Integer.parseInt(persoData.get(i++));
                int magicalAttackBoostUsed = Integer.parseInt(persoData.get(i++));
                int physicalDefenseBoostUsed = Integer.parseInt(persoData.get(i++));
                int magicalDefenseBoostUsed = Integer.parseInt(persoData.get(i++));
                int debuffPowerBoostUsed = Integer.parseInt(persoData.get(i++));
                int debuffResistanceBoostUsed = Integer.parseInt(persoData.get(i++));
                int buffPowerBoostUsed = Integer.parseInt(persoData.get(i++));

                final Color color1 = getColorFromComponent(color1R, color1G, color1B);
                final Color color2 = getColorFromComponent(color2R, color2G, color2B);
                final Color color3 = getColorFromComponent(color3R, color3G, color3B);
                if(id<0){
                    ModelNPC npcModel = GameNpcManager.getNpcFromId(id);
                    name = LanguageManager.getTranslation(npcModel.getName());
                }

                CharacterAnim characterAdded =  CharacterAnimFactory.createCharacterAnim(id, name, totalXp, x, y, elevation, classId, sexe, color1, color2, color3, map, false, CharacterAnim.LoadingType.BATTLE_ONLY);
                characterAdded.setCaracteristics(lifeBoostUsed, physicalAttackBoostUsed, magicalAttackBoostUsed, physicalDefenseBoostUsed, magicalDefenseBoostUsed, debuffPowerBoostUsed, debuffResistanceBoostUsed, buffPowerBoostUsed);
                CharacterAnim.addEquipedStuffToCharacter(characterAdded, stuffData);
                characterAdded.setBattleLifeBar();
                characterAdded.setBattleReadyState(readyState);
                AnimationManager.getInstance().addAnimation(new CharacterJoinBattleAction(this, teamId , characterAdded));
            } else if (data.startsWith("BX")) {
                List<String> persoData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int teamId = Integer.parseInt(persoData.get(i++));
                final int id = Integer.parseInt(persoData.get(i++));
                final int x = Integer.parseInt(persoData.get(i++));
                final int y = Integer.parseInt(persoData.get(i++));
                final int elevation = Integer.parseInt(persoData.get(i++));
                final int mobId = Integer.parseInt(persoData.get(i++));
                final int lvl = Integer.parseInt(persoData.get(i++));

                // Mobs always join in the ready state.
                CharacterAnim characterAdded =  new MobAnim(null, id, x, y, elevation, mobId, lvl, map);
                characterAdded.setBattleLifeBar();
                characterAdded.setBattleReadyState(true);
                AnimationManager.getInstance().addAnimation(new CharacterJoinBattleAction(this, teamId, characterAdded));
            } else if (data.startsWith("BQ")) {

                final int persoId = Integer.parseInt(params);
                AnimationManager.getInstance().addAnimation(new CharacterQuitBattleAction(this, persoId));
            } else if (data.startsWith("BM")) {
                // The layout is "id;serializedPath". The deserialized path is reversed before
                // being queued, so [A, B, C] is animated as [C, B, A].
                List<String> moveData = StringUtils.splitPreserveAllTokens(data.substring(2), ';');
                int persoId = Integer.parseInt(moveData.get(0));
                List<ModelNode> path = SerializationHelper.deserializePath(moveData.get(1));

                List<ModelNode> reverse = new LinkedList<ModelNode>();
                for (int i = path.size() - 1; i >= 0; --i)
                    reverse.add(path.get(i));

                path = reverse;

                AnimationManager.getInstance().addAnimation(new CharacterMoveAction(this, persoId, path));
            } else if (data.startsWith("BP")) {
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

                int persoId = Integer.parseInt(cellData.get(i++));
                int x = Integer.parseInt(cellData.get(i++));
                int y = Integer.parseInt(cellData.get(i++));
                int elevation = Integer.parseInt(cellData.get(i++));

                AnimationManager.getInstance().addAnimation(new CharacterTeleportAction(this, persoId, x, y, elevation));
            } else if (data.startsWith("BE")) {

                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

                int x = Integer.parseInt(cellData.get(i++));
                int y = Integer.parseInt(cellData.get(i++));
                int elevation = Integer.parseInt(cellData.get(i++));

                // From here on, incoming messages are buffered instead of interpreted, while the
                // end-of-battle animation plays.
                bufferingMessage = true;
                AnimationManager.getInstance().addAnimation(new BattleEndAction(this, x, y, elevation));
            } else if (data.startsWith("BB")) {

                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

                int idBattle = Integer.parseInt(cellData.get(i++));
                int team1X = Integer.parseInt(cellData.get(i++));
                int team1Y = Integer.parseInt(cellData.get(i++));
                int team1Elevation = Integer.parseInt(cellData.get(i++));
                int team2X = Integer.parseInt(cellData.get(i++));
                int team2Y = Integer.parseInt(cellData.get(i++));
                int team2Elevation = Integer.parseInt(cellData.get(i++));
                // In preparation phase (1), the battle gets two sword markers keyed "<id>team1"
                // and "<id>team2", e.g. "17team1", and an OPEN join state. Any other value records
                // only a CLOSED state and no markers.
                int isPreparationPhase = Integer.parseInt(cellData.get(i++));
                if(isPreparationPhase == 1) {

                    SwordBattle swordBattleTeam1 = new SwordBattle(idBattle, team1X, team1Y, team1Elevation, map);
                    SwordBattle swordBattleTeam2 = new SwordBattle(idBattle, team2X, team2Y, team2Elevation, map);

                    swordBattleTeamMap.put(idBattle + "team1", swordBattleTeam1);
                    swordBattleTeamMap.put(idBattle + "team2", swordBattleTeam2);

                    GameBattleJoinState gameBattleJoinState = new GameBattleJoinState(GameBattleJoinState.State.OPEN);
                    gameBattleJoinStateMap.put(idBattle, gameBattleJoinState);
                }
                else{
                    GameBattleJoinState gameBattleJoinState = new GameBattleJoinState(GameBattleJoinState.State.CLOSED);
                    gameBattleJoinStateMap.put(idBattle, gameBattleJoinState);
                }
                if (!Configuration.hideHUD && gameHMI.getGameBattleJoinMenu().isVisible())
                    gameHMI.getGameBattleJoinMenu().updateBattleMenu();

            } else if (data.startsWith("Bo")) {

                final int idBattle = Integer.parseInt(params);
                // If either marker is missing, the join players and state for this battle are
                // dropped. Otherwise they are kept and the state is marked CLOSED. Marker keys are
                // built from the raw payload text, while the other maps use the parsed int.
                if(!swordBattleTeamMap.containsKey(params+"team1") || !swordBattleTeamMap.containsKey(params+"team2")){
                    if(gameBattleJoinPlayerMap.containsKey(idBattle))
                        gameBattleJoinPlayerMap.remove(idBattle);

                    if(gameBattleJoinStateMap.containsKey(idBattle))
                        gameBattleJoinStateMap.remove(idBattle);
                }
                if(swordBattleTeamMap.containsKey(params+"team1"))
                    swordBattleTeamMap.remove(params+"team1");
                if(swordBattleTeamMap.containsKey(params+"team2"))
                    swordBattleTeamMap.remove(params+"team2");
                if(gameBattleJoinStateMap.containsKey(idBattle))
                    gameBattleJoinStateMap.get(idBattle).setState(GameBattleJoinState.State.CLOSED);
                if (!Configuration.hideHUD && gameHMI.getGameBattleJoinMenu().isVisible()) {
                    gameHMI.getGameBattleJoinMenu().updateBattleMenu();
                    if (gameHMI.getGameBattleJoinMenu().getBattleId() == idBattle)
                        gameHMI.getGameMenuNotificationController().addNotification("Le combat a demarre, seul le mode spectateur est maintenant actif");
                }
            } else if (data.startsWith("Bb")) {
                // Bb forgets the battle entirely. An open join menu showing it is reset to battle
                // 0.
                final int idBattle = Integer.parseInt(params);
                if (gameBattleJoinStateMap.containsKey(idBattle))
                    gameBattleJoinStateMap.remove(idBattle);

                if (gameBattleJoinPlayerMap.containsKey(idBattle))
                    gameBattleJoinPlayerMap.remove(idBattle);

                if (swordBattleTeamMap.containsKey(params + "team1"))
                    swordBattleTeamMap.remove(params + "team1");
                if (swordBattleTeamMap.containsKey(params + "team2"))
                    swordBattleTeamMap.remove(params + "team2");

                if (!Configuration.hideHUD && gameHMI.getGameBattleJoinMenu().isVisible()) {
                    if (gameHMI.getGameBattleJoinMenu().getBattleId() == idBattle)
                        gameHMI.getGameBattleJoinMenu().setBattle(0);

                    gameHMI.getGameBattleJoinMenu().updateBattleMenu();
                }

            } else if (data.startsWith("Ba")) {
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

                // The first player for a battle creates its list; later players are appended.
                int idBattle = Integer.parseInt(cellData.get(i++));
                int teamId = Integer.parseInt(cellData.get(i++));
                String name = String.valueOf(cellData.get(i++));
                int lvl = Integer.parseInt(cellData.get(i++));

                if(gameBattleJoinPlayerMap.containsKey(idBattle))
                    gameBattleJoinPlayerMap.get(idBattle).add(new GameBattleJoinPlayer(name, lvl, teamId));
                else gameBattleJoinPlayerMap.put(idBattle, new ArrayList<>(Arrays.asList(new GameBattleJoinPlayer(name, lvl, teamId))));


                if (!Configuration.hideHUD && gameHMI.getGameBattleJoinMenu().isVisible())
                    gameHMI.getGameBattleJoinMenu().updateBattleMenu();
            } else if (data.startsWith("Bx")) {
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

                int idBattle = Integer.parseInt(cellData.get(i++));
                int teamId = Integer.parseInt(cellData.get(i++));
                int mobId = Integer.parseInt(cellData.get(i++));
                int lvl = Integer.parseInt(cellData.get(i++));

                if(gameBattleJoinPlayerMap.containsKey(idBattle))
                    gameBattleJoinPlayerMap.get(idBattle).add(new GameBattleJoinPlayer(LanguageManager.getTranslation(GameMobManager.getMob(mobId).getName()), lvl, teamId));
                else gameBattleJoinPlayerMap.put(idBattle, new ArrayList<>(Arrays.asList(new GameBattleJoinPlayer(LanguageManager.getTranslation(GameMobManager.getMob(mobId).getName()), lvl, teamId))));


                if (!Configuration.hideHUD && gameHMI.getGameBattleJoinMenu().isVisible())
                    gameHMI.getGameBattleJoinMenu().updateBattleMenu();
            }else  if (data.startsWith("Bq")) {
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int idBattle = Integer.parseInt(cellData.get(i++));
                int teamId = Integer.parseInt(cellData.get(i++));
                String name = String.valueOf(cellData.get(i++));
                int lvl = Integer.parseInt(cellData.get(i++));

                // Players are matched by name only. The last entry with that name is removed, and
                // at most one entry is removed per message.
                GameBattleJoinPlayer gameBattleJoinPlayerToDelete = null;
                if(gameBattleJoinPlayerMap.containsKey(idBattle)){
                    for(GameBattleJoinPlayer gameBattleJoinPlayer : gameBattleJoinPlayerMap.get(idBattle)){
                        if(gameBattleJoinPlayer.getName().equals(name)){
                            gameBattleJoinPlayerToDelete = gameBattleJoinPlayer;
                        }
                    }
                    if(gameBattleJoinPlayerToDelete != null)
                        gameBattleJoinPlayerMap.get(idBattle).remove(gameBattleJoinPlayerToDelete);
                }
                if (!Configuration.hideHUD && gameHMI.getGameBattleJoinMenu().isVisible())
                    gameHMI.getGameBattleJoinMenu().updateBattleMenu();
            }
            else if (data.startsWith("Bl")) {

                // Timeline updates are ignored in exploration. The layout is "id,id,...^timeLeft".
                if (state != GameStateEnum.EXPLORATION) {
                    List<String> dataSplit = StringUtils.splitPreserveAllTokens(params, '^');

                    List<String> charactersId = StringUtils.splitPreserveAllTokens(dataSplit.get(0), ',');
                    int timeLeft = Integer.parseInt(dataSplit.get(1));

                    AnimationManager.getInstance().addAnimation(new UpdateTimelineAction(this, timeLeft, charactersId));
                }
            } else if (data.startsWith("Bs")) { // Start battle

                AnimationManager.getInstance().addAnimation(new EnterBattlePhaseAction(this));
            } else if (data.startsWith("Bt")) {

                // The layout is "id,timeLeft". A fighter missing from the character map is
                // announced as "UNKNOWN_FIGHTER", and c is passed on as null.
                if (state != GameStateEnum.EXPLORATION) {
                    List<String> dataSplit = StringUtils.splitPreserveAllTokens(params, ',');
                    int idPerso = Integer.parseInt(dataSplit.get(0));

                    CharacterAnim c = characters.get(idPerso);
                    String message;
                    if (idPerso == activeCharacterId)
                        message = LanguageManager.getTranslation("your_turn_starts");
                    else {
                        String fighterName = "UNKNOWN_FIGHTER";
                        if (c != null) {
                            fighterName = c.getCharacterName();
                        }
                        message = LanguageManager.getTranslation("xx_turn_starts", fighterName);
                    }
                    int timeLeft = Integer.parseInt(dataSplit.get(1));
                    HorodatedTrace.print("TIME LEFT TURN : " + timeLeft);
                    AnimationManager.getInstance().addAnimation(new ChangeTurnAction(this, c, idPerso, message, timeLeft));
                }
            } else if (data.startsWith("BC")) {

                List<String> castData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int persoId = Integer.parseInt(castData.get(i++));
                int x = Integer.parseInt(castData.get(i++));
                int y = Integer.parseInt(castData.get(i++));
                int elevation = Integer.parseInt(castData.get(i++));
                int spellId = Integer.parseInt(castData.get(i++));

                AnimationManager.getInstance().addAnimation(new CharacterLaunchSpellAction(this, persoId, x, y, elevation, spellId));
            } else if (data.startsWith("Bd")) {

                List<String> damageData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int persoId = Integer.parseInt(damageData.get(i++));
                int damage = Integer.parseInt(damageData.get(i++));
                CharacterAnim c = characters.get(persoId);
                // A negative damage value is shown with a plus sign. The value itself is passed on
                // unchanged.
                String sign = " -";
                if (damage < 0) sign = " +";
                AnimationManager.getInstance().addAnimation(new CharacterTakeDamageAction(gameHMI, c, sign, damage));
            } else if (data.startsWith("BD")) {

                int persoId = Integer.parseInt(params);
                AnimationManager.getInstance().addAnimation(new CharacterDieAction(this, persoId));
            } else if (data.startsWith("Bv")) {
                List<String> values = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int persoId = Integer.parseInt(values.get(i++));
                int currentLife = Integer.parseInt(values.get(i++));
                int currentMana = Integer.parseInt(values.get(i++));
                int currentPM = Integer.parseInt(values.get(i++));

                AnimationManager.getInstance().addAnimation(new SynchroSpectatorAction(this, persoId, currentLife, currentMana, currentPM));

            } else if(data.startsWith("Be")){
                // Effects are '^'-separated, each as
                // "effectId:delay:duration:launcherId:targetId", e.g. "4:1:3:10:12". Each effect
                // is a new copy of the spell unit effect template, so setting delay and target
                // does not touch the template.
                List<String> data1 = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int persoId = Integer.parseInt(data1.get(i++));
                int isTurn = Integer.parseInt(data1.get(i++));
                int timeLeft = Integer.parseInt(data1.get(i++));
                String effectsDataStr = data1.get(i++);
                List<String> effects = StringUtils.splitPreserveAllTokens(effectsDataStr, '^');
                List<ModelSpellUnitEffect> effectsToApply = new LinkedList<>();
                for(String effectStr : effects){
                    List<String> effectData = StringUtils.splitPreserveAllTokens(effectStr, ':');
                    int effectId = Integer.parseInt(effectData.get(0));
                    int delay = Integer.parseInt(effectData.get(1));
                    int duration = Integer.parseInt(effectData.get(2));
                    int launcherId = Integer.parseInt(effectData.get(3));
                    int targetId = Integer.parseInt(effectData.get(4));
                    ModelSpellUnitEffect effect = new ModelSpellUnitEffect(GameSpellManager.getSpellUnitEffect(effectId));
                    effect.setNbtourdelay(delay);
                    effect.setNbtourduration(duration);
                    effect.setLauncher(launcherId);
                    effect.setTarget(targetId);
                    effectsToApply.add(effect);
                }
                AnimationManager.getInstance().addAnimation(new SynchroEffectSpectatorAction(this, persoId, isTurn, timeLeft, effectsToApply));

            } else if (data.startsWith("DR")) {
                // Yes sends "DA" and no sends "DC". A send failure marks the connection as lost.
                // The no answer is also passed as the popup's cancel answer. The challenger must
                // be in the character map, since its name is read when the popup is built.
                final int persoId = Integer.parseInt(params);
                final CharacterAnim c = characters.get(persoId);

                List<IPopupAnswer> answers = new LinkedList<>();
                answers.add(new IPopupAnswer() {
                    @Override
                    public String getText() {
                        return LanguageManager.getTranslation("game_request_popup_yes");
                    }

                    @Override
                    public void onClicked(IPopup popup) {
                        try {
                            LinkToServer.getLinkToGameServer().send("DA");
                        } catch (Exception e) {
                            e.printStackTrace();
                            HorodatedTrace.print(e.getMessage());
                            disconnectionDetected = true;
                        }
                    }
                });

                IPopupAnswer cancel = new IPopupAnswer() {
                    @Override
                    public String getText() {
                        return LanguageManager.getTranslation("game_request_popup_no");
                    }

                    @Override
                    public void onClicked(IPopup popup) {
                        try {
                            LinkToServer.getLinkToGameServer().send("DC");
                        } catch (Exception e) {
                            e.printStackTrace();
                            HorodatedTrace.print(e.getMessage());
                            disconnectionDetected = true;
                        }
                    }
                };
                answers.add(cancel);
                if (!Configuration.hideHUD)
                    challengePopup = gameHMI.addPopup(LanguageManager.getTranslation("game_request_popup_challenge_title"), LanguageManager.getTranslation("game_request_popup_challenge_notification", c.getCharacterName()), answers, cancel);

            } else if (data.startsWith("DA") || data.startsWith("DC")) {
                // A reply to the challenge closes the request popup if one is still showing.
                if (challengePopup != null) {
                    challengePopup.setVisible(false);
                    challengePopup = null;
                }
            } else if (data.startsWith("MA")) {

                // The layout is "id;x;y;elevation;mobIds;levels", with the last two as comma lists
                // kept in received order. A group with the same id replaces the previous one.
                List<String> groupData = StringUtils.splitPreserveAllTokens(params, ';');
                int idGroup = Integer.parseInt(groupData.get(0));
                int x = Integer.parseInt(groupData.get(1));
                int y = Integer.parseInt(groupData.get(2));
                int elevation = Integer.parseInt(groupData.get(3));
                String mobs = groupData.get(4);
                String lvls = groupData.get(5);

                List<String> mobsData = StringUtils.splitPreserveAllTokens(mobs, ',');
                List<String> slvlList = StringUtils.splitPreserveAllTokens(lvls, ',');

                List<ModelMob> modelMobs = new LinkedList<ModelMob>();
                for (String mob : mobsData) {
                    int idMob = Integer.parseInt(mob);
                    modelMobs.add(GameMobManager.getMob(idMob));
                }

                List<Integer> lvlLst = new LinkedList<Integer>();
                for (String slvl : slvlList) {
                    int lvl = Integer.parseInt(slvl);
                    lvlLst.add(lvl);
                }
                mobGroups.put(idGroup, new ClientMobGroup(idGroup, x, y, elevation, modelMobs, lvlLst, map));
            } else if (data.startsWith("MR")) {

                int id = Integer.parseInt(params);
                mobGroups.remove(id);
            } else if (data.startsWith("MM")) {

                // With mobGroupNoMovement set, group moves are only logged, and groups stay where
                // they were added.
                if (!Configuration.mobGroupNoMovement) {
                    List<String> infos = StringUtils.splitPreserveAllTokens(params, ';');

                    int groupId = Integer.parseInt(infos.get(0));
                    int x = Integer.parseInt(infos.get(1));
                    int y = Integer.parseInt(infos.get(2));
                    int elevation = Integer.parseInt(infos.get(3));

                    if (mobGroups.containsKey(groupId)) {
                        mobGroups.get(groupId).move(new ClickedCell(x, y, elevation));
                    } else {
                        HorodatedTrace.print("MM fail on group " + groupId);
                    }
                } else {
                    HorodatedTrace.print("Ignore mobgroup movement");
                }
            } else if (data.startsWith("CB")) {
                // The layout is "CARAC_NAME;flag", e.g. "LIFE;1". The name must match an enum
                // constant exactly or valueOf throws IllegalArgumentException. With flag 1 the
                // boost counter rises by one and the current value is refilled to the maximum.
                List<String> infos = StringUtils.splitPreserveAllTokens(params, ';');
                String carac = infos.get(0);
                Caracteristics.CaracteristicNamesEnum caracteristicNamesEnum = Caracteristics.CaracteristicNamesEnum.valueOf(carac);
                int flag = Integer.parseInt(infos.get(1));
                if(flag == 1){
                    Caracteristic caracteristic = activeCharacter.getCaracteristics().getCaracteristic(caracteristicNamesEnum);
                    caracteristic.incrementPointBoostUsed(1);
                    caracteristic.setCurrentValue(caracteristic.getMaxValue());

                    if (!Configuration.hideHUD) {
                        gameHMI.getGameMenuCharacter().getGameMenuCharacterCaracteristics().updateView();
                        if(caracteristicNamesEnum == Caracteristics.CaracteristicNamesEnum.LIFE)
                            gameHMI.getGameMenuSmallCharacter().updateLifeBar((int)caracteristic.getCurrentValue(), (int)caracteristic.getMaxValue());
                    }
                }
            }else if(data.startsWith("CX")){
                int xp = Integer.parseInt(params);
                activeCharacter.addXp(xp);
            } else if (data.startsWith("Cx")) {
                // The layout is "team1;team2", each a comma list of end-of-battle entries.
                List<String> teamParams = StringUtils.splitPreserveAllTokens(params, ';');

                List<String> team1Params = StringUtils.splitPreserveAllTokens(teamParams.get(0), ',');
                List<GameBattleMenuEndDataEntity> dataTeam1 = processEndOfBattleEntities(team1Params);

                List<String> team2Params = StringUtils.splitPreserveAllTokens(teamParams.get(1), ',');
                List<GameBattleMenuEndDataEntity> dataTeam2 = processEndOfBattleEntities(team2Params);
                gameHMI.getGameBattleMenuEnd().fillParticipants(dataTeam1, dataTeam2);
            } else if (data.startsWith("CT")) {

                List<String> coords = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int x = Integer.parseInt(coords.get(i++));
                int y = Integer.parseInt(coords.get(i++));
                int elevation = Integer.parseInt(coords.get(i++));

                CharacterAnim c = activeCharacter;
                c.cancelMovementAndGoTo(x, y, elevation);
                cameraGoInstantlyOnPosition(x, y, elevation);
            } else if (data.startsWith("Ch")) {
                if (!Configuration.hideHUD)
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_not_online", data.substring(2)), GameMenuTchat.MessageType.GAME_MESSAGE);
            } else if (data.startsWith("CP")) {

                // The text is split on commas and then rejoined, so commas inside the message
                // survive: "Bob,hi, there" gives name "Bob" and message "hi, there". Names cannot
                // contain commas.
                List<String> messageData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                String characterName = messageData.get(0);
                String message = messageData.get(1);
                for (int i = 2; i < messageData.size(); ++i) {
                    message += ',';
                    message += messageData.get(i);
                }
                if (!Configuration.hideHUD)
                    gameHMI.addMessageToChat(characterName, message, GameMenuTchat.MessageType.PRIVATE_MESSAGE_RECEIVED);
            } else if (data.startsWith("Cp")) {

                List<String> messageData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                String characterName = messageData.get(0);
                String message = messageData.get(1);
                for (int i = 2; i < messageData.size(); ++i) {
                    message += ',';
                    message += messageData.get(i);
                }
                if (!Configuration.hideHUD)
                    gameHMI.addMessageToChat(characterName, message, GameMenuTchat.MessageType.PRIVATE_MESSAGE_SENT);
            } else if (data.startsWith("BR")) {

                List<String> msgData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                int characterId = Integer.parseInt(msgData.get(0));
                boolean readyState = Integer.parseInt(msgData.get(1)) == 1;

                AnimationManager.getInstance().addAnimation(new CharacterReadyAction(this, characterId, readyState));
            } else if (data.startsWith("Bw")) {
                //Fin combat
                if (!Configuration.hideHUD)
                    gameHMI.getGameActionBar().getUiButtonQuitSpectator().getButton().setVisible(false);

                // Unlike BE, Bw first drops every pending animation. It then buffers incoming
                // messages and ends the battle at the active character's current cell, truncated
                // to int.
                AnimationManager.getInstance().clear();
                bufferingMessage = true;
                AnimationManager.getInstance().addAnimation(new BattleEndAction(this, (int) activeCharacter.getWorldX(), (int) activeCharacter.getWorldY(), (int) activeCharacter.getElevation()));
            } else if (data.startsWith("ER")) {

                final int persoId = Integer.parseInt(params);
                final CharacterAnim c = characters.get(persoId);

                List<IPopupAnswer> answers = new LinkedList<>();
                answers.add(new IPopupAnswer() {
                    @Override
                    public String getText() {
                        return LanguageManager.getTranslation("game_request_popup_yes");
                    }

                    @Override
                    public void onClicked(IPopup popup) {
                        try {
                            LinkToServer.getLinkToGameServer().send("EA");
                        } catch (Exception e) {
                            e.printStackTrace();
                            HorodatedTrace.print(e.getMessage());
                            disconnectionDetected = true;
                        }
                    }
                });

                IPopupAnswer cancel = new IPopupAnswer() {
                    @Override
                    public String getText() {
                        return LanguageManager.getTranslation("game_request_popup_no");
                    }

                    @Override
                    public void onClicked(IPopup popup) {
                        try {
                            LinkToServer.getLinkToGameServer().send("EC");
                        } catch (Exception e) {
                            e.printStackTrace();
                            HorodatedTrace.print(e.getMessage());
                            disconnectionDetected = true;
                        }
                    }
                };
                answers.add(cancel);
                if (!Configuration.hideHUD)
                    challengePopup = gameHMI.addPopup(LanguageManager.getTranslation("game_request_popup_trade_title"), LanguageManager.getTranslation("game_request_popup_trade_notification", c.getCharacterName()), answers, cancel);

            } else if (data.startsWith("EA") || data.startsWith("EC")) {
                if (challengePopup != null) {
                    challengePopup.setVisible(false);
                    challengePopup = null;
                }

                // EA carries the other trader's id and opens the exchange between the local
                // character and that one.
                if (data.startsWith("EA")) {
                    gameHMI.getGameMenuExchange().setVisible(true);
                    int otherId = Integer.parseInt(params);
                    CharacterAnim other = characters.get(otherId);
                    gameHMI.getGameMenuExchange().modifyTraders(activeCharacter, other);
                }
            } else if (data.startsWith("ES")) {

                // The layout is "characterId,stuffId,instanceId,quality". Items for
                // activeCharacterId go on the local side and every other id goes on the other
                // side.
                List<String> msgData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                int idCharacter = Integer.parseInt(msgData.get(0));

                int idStuff = Integer.parseInt(msgData.get(1));
                long idStuffInstance = Long.parseLong(msgData.get(2));
                int quality = Integer.parseInt(msgData.get(3));

                if (idCharacter == activeCharacterId) {
                    ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance((ModelItemStuff) GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff)), idStuffInstance, quality);
                    gameHMI.getGameMenuExchange().addItemStuffToInventoryMe(idStuffInstance, modelItemStuffInstance);
                } else {
                    ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance((ModelItemStuff) GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff)), idStuffInstance, quality);
                    gameHMI.getGameMenuExchange().addItemStuffToInventoryOther(idStuffInstance, modelItemStuffInstance);
                }
            } else if (data.startsWith("Es")) {
                List<String> msgData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                int idCharacter = Integer.parseInt(msgData.get(0));
                int idStuff = Integer.parseInt(msgData.get(1));
                long idStuffInstance = Long.parseLong(msgData.get(2));

                if (idCharacter == activeCharacterId) {
                    gameHMI.getGameMenuExchange().removeItemStuffToInventoryMe(idStuffInstance);
                } else {
                    gameHMI.getGameMenuExchange().removeItemStuffToInventoryOther(idStuffInstance);
                }
            } else if (data.startsWith("EV") || data.startsWith("Ev")) {

                // "EV" sets the validation status to true and "Ev" sets it to false, for whichever
                // side the id designates.
                int idCharacter = Integer.parseInt(params);
                boolean status = data.startsWith("EV");
                if (idCharacter == activeCharacterId) {
                    gameHMI.getGameMenuExchange().setStatusMe(status);
                } else {
                    gameHMI.getGameMenuExchange().setStatusOther(status);
                }
            } else if (data.startsWith("EF")) {

                gameHMI.getGameMenuExchange().acceptExchange();
                gameHMI.getGameMenuExchange().setVisible(false);
            } else if (data.startsWith("Ec")) {
                gameHMI.getGameMenuExchange().cancelExchange();
                gameHMI.getGameMenuExchange().setVisible(false);
            } else if (data.startsWith("Ci")) {
                String payload = data.substring(2);
                List<String> splited = StringUtils.splitPreserveAllTokens(payload, ',');

                // The layout is "name,region[,battleState]". With fewer than two fields nothing is
                // shown. A third field means the same region, and a value above 0 means in battle.
                // Without it, a negative region means the player is offline.
                if (splited.size() >= 2) {
                    String playerName = splited.get(0);
                    int regionId = Integer.parseInt(splited.get(1));

                    if (splited.size() >= 3) {
                        // Third field: battle status of a player in the same region
                        int battleState = Integer.parseInt(splited.get(2));
                        if (battleState > 0) {
                            gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_player_info_same_region_in_battle", playerName), GameMenuTchat.MessageType.GAME_MESSAGE);
                        } else {
                            gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_player_info_same_region", playerName), GameMenuTchat.MessageType.GAME_MESSAGE);
                        }
                    } else {
                        if (regionId < 0) {
                            gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_not_online", playerName), GameMenuTchat.MessageType.GAME_MESSAGE);
                        } else {
                            gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_player_info_other_region", playerName, GameLandManager.getRegion(regionId).getName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                        }
                    }
                }
            } else if (data.startsWith("GR")) {

                final String persoName = params;

                List<IPopupAnswer> answers = new LinkedList<>();
                answers.add(new IPopupAnswer() {
                    @Override
                    public String getText() {
                        return LanguageManager.getTranslation("game_request_popup_yes");
                    }

                    @Override
                    public void onClicked(IPopup popup) {
                        try {
                            LinkToServer.getLinkToGameServer().send("GA");
                        } catch (Exception e) {
                            e.printStackTrace();
                            HorodatedTrace.print(e.getMessage());
                            disconnectionDetected = true;
                        }
                    }
                });

                IPopupAnswer cancel = new IPopupAnswer() {
                    @Override
                    public String getText() {
                        return LanguageManager.getTranslation("game_request_popup_no");
                    }

                    @Override
                    public void onClicked(IPopup popup) {
                        try {
                            LinkToServer.getLinkToGameServer().send("GC");
                        } catch (Exception e) {
                            e.printStackTrace();
                            HorodatedTrace.print(e.getMessage());
                            disconnectionDetected = true;
                        }
                    }
                };
                answers.add(cancel);

                if (!Configuration.hideHUD)
                    challengePopup = gameHMI.addPopup(LanguageManager.getTranslation("game_request_popup_group_title"), LanguageManager.getTranslation("game_request_popup_group_notification", persoName), answers, cancel);

            } else if (data.startsWith("GA") || data.startsWith("GC")) {
                if (challengePopup != null) {
                    challengePopup.setVisible(false);
                    challengePopup = null;
                }
            } else if (data.startsWith("GD")) {

                // GD carries the full group roster, with members ';'-separated and 15 comma fields
                // each. The active character is skipped. Known members are updated in place and
                // kept, unknown ones are created at 0,0,0, and anyone previously in the group but
                // absent here is reported as having left.
                List<CharacterAnim> persoToKeep = new LinkedList<CharacterAnim>();
                List<CharacterAnim> persoToAdd = new LinkedList<CharacterAnim>();
                List<String> persos = StringUtils.splitPreserveAllTokens(params, ';');
                for (String p : persos) {

                    List<String> persoData = StringUtils.splitPreserveAllTokens(p, ',');
                    int id = Integer.parseInt(persoData.get(0));
                    String name = persoData.get(1);
                    int totalXp = Integer.parseInt(persoData.get(2));
                    int classId = Integer.parseInt(persoData.get(3));
                    int sexe = Integer.parseInt(persoData.get(4));

                    int color1R = Integer.parseInt(persoData.get(5));
                    int color1G = Integer.parseInt(persoData.get(6));
                    int color1B = Integer.parseInt(persoData.get(7));

                    int color2R = Integer.parseInt(persoData.get(8));
                    int color2G = Integer.parseInt(persoData.get(9));
                    int color2B = Integer.parseInt(persoData.get(10));

                    int color3R = Integer.parseInt(persoData.get(11));
                    int color3G = Integer.parseInt(persoData.get(12));
                    int color3B = Integer.parseInt(persoData.get(13));

                    int regionId = Integer.parseInt(persoData.get(14));

                    Color color1 = getColorFromComponent(color1R, color1G, color1B);
                    Color color2 = getColorFromComponent(color2R, color2G, color2B);
                    Color color3 = getColorFromComponent(color3R, color3G, color3B);

                    if (id != activeCharacterId) {
                        if (groupMembers.containsKey(id)) {
                            CharacterAnim c = groupMembers.get(id);
                            c.updateInfo(totalXp, classId, sexe, color1, color2, color3);
                            c.setRegionId(regionId);
                            persoToKeep.add(c);
                        } else {
                            CharacterAnim c = CharacterAnimFactory.createCharacterAnim(id, name, totalXp, 0, 0, 0, classId, sexe, color1, color2, color3, map, false, CharacterAnim.LoadingType.EXPLORATION_ONLY);
                            c.setRegionId(regionId);
                            persoToAdd.add(c);
                        }
                    }
                }

                List<CharacterAnim> persoQuit = new LinkedList<CharacterAnim>();
                persoQuit.addAll(groupMembers.values());
                persoQuit.removeAll(persoToKeep);

                for (CharacterAnim c : persoToAdd) {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_perso_join_group", c.getCharacterName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                }
                for (CharacterAnim c : persoQuit) {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_perso_quit_group", c.getCharacterName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                }

                // The map is rebuilt only after the join and quit messages are sent, because
                // persoQuit is computed from the old contents.
                groupMembers.clear();

                for (CharacterAnim c : persoToKeep) {
                    groupMembers.put(c.getId(), c);
                }
                for (CharacterAnim c : persoToAdd) {
                    groupMembers.put(c.getId(), c);
                }
                updateGroupMembersListDisplay();
            } else if (data.startsWith("Gd")) {
                groupMembers.clear();
                updateGroupMembersListDisplay();
                gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_group_dissolved"), GameMenuTchat.MessageType.GAME_MESSAGE);
            } else if (data.startsWith("GM")) {

                List<String> moveData = StringUtils.splitPreserveAllTokens(params, ',');

                int i = 0;
                int id = Integer.parseInt(moveData.get(i++));
                String name = moveData.get(i++);
                int destX = Integer.parseInt(moveData.get(i++));
                int destY = Integer.parseInt(moveData.get(i++));
                int destE = Integer.parseInt(moveData.get(i++));

                // The first move seen for a member outside the region snaps it to the destination
                // and announces it. After that, moves are pathed at speed 2.5.
                if (groupMembers.containsKey(id)) {
                    CharacterAnim c = groupMembers.get(id);
                    c.setMap(map);
                    c.setRegionId(map.getRegionId());

                    if (!c.isPositionCorrect()) {
                        c.setPositionCorrectFlag();
                        gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_group_perso_join_region", c.getCharacterName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                        c.cancelMovementAndGoTo(destX, destY, destE);
                    } else {
                        c.moveClick(WorldManager.getExtendedNetworkZone(new WorldCoordinates((int) c.getWorldX(), (int) c.getWorldY())), destX, destY, destE, 2.5f);
                    }
                } else {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), "Situation qui ne devrait pas arriver : reception d\u00e9placement d'un joueur pas dans le groupe", GameMenuTchat.MessageType.GAME_MESSAGE);
                }
            } else if (data.startsWith("GP")) {

                List<String> moveData = StringUtils.splitPreserveAllTokens(params, ',');

                int i = 0;
                int id = Integer.parseInt(moveData.get(i++));
                String name = moveData.get(i++);
                int destX = Integer.parseInt(moveData.get(i++));
                int destY = Integer.parseInt(moveData.get(i++));
                int destE = Integer.parseInt(moveData.get(i++));

                // Position updates always snap, and announce the member only on the first
                // sighting.
                if (groupMembers.containsKey(id)) {
                    CharacterAnim c = groupMembers.get(id);
                    c.setMap(map);
                    c.setRegionId(map.getRegionId());

                    if (!c.isPositionCorrect()) {
                        c.setPositionCorrectFlag();
                        gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_group_perso_join_region", c.getCharacterName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                    }

                    c.cancelMovementAndGoTo(destX, destY, destE);
                } else {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), "Situation qui ne devrait pas arriver : reception position d'un joueur pas dans le groupe", GameMenuTchat.MessageType.GAME_MESSAGE);
                }
            } else if (data.startsWith("Gp")) {

                List<String> removedData = StringUtils.splitPreserveAllTokens(params, ',');

                int i = 0;
                int id = Integer.parseInt(removedData.get(i++));

                // The member is flagged as out of the region. The quit message appears only once
                // until it is seen again.
                if (groupMembers.containsKey(id)) {
                    CharacterAnim c = groupMembers.get(id);

                    if (c.isPositionCorrect()) {
                        c.setPositionIncorrectFlag();
                        gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_group_perso_quit_region", c.getCharacterName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                    }
                }
            } else if (data.startsWith("Gm")) {

                List<String> messageData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                String characterName = messageData.get(0);
                String message = messageData.get(1);
                for (int i = 2; i < messageData.size(); ++i) {
                    message += ',';
                    message += messageData.get(i);
                }
                if (!Configuration.hideHUD)
                    gameHMI.addMessageToChat(characterName, message, GameMenuTchat.MessageType.GROUP_MESSAGE);
            } else if (data.startsWith("Gr")) {

                List<String> messageData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                int persoId = Integer.parseInt(messageData.get(0));
                int regionId = Integer.parseInt(messageData.get(1));

                if (groupMembers.containsKey(persoId)) {
                    CharacterAnim c = groupMembers.get(persoId);
                    c.setRegionId(regionId);
                }
            } else if (data.startsWith("da")) {
                // The server accepted the chosen answer. The next dialog opens if there is one,
                // and the pending state is cleared in either case.
                if (currentDialogAnswer != null && currentNpcDialog != null) {
                    currentDialogAnswer.getAnswerActionList();
                    if (currentDialogAnswer.getModelDialogNext() != null) {
                        createPopupForDialog(null, currentNpcDialog, currentDialogAnswer.getModelDialogNext());
                    }
                    currentNpcDialog = null;
                    currentDialogAnswer = null;
                }
            } else if (data.startsWith("dd")) {
                // A dialog refusal clears the pending answer and the NPC dialog.
                if (currentDialogAnswer != null && currentNpcDialog != null) {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), "Refus dialogue serveur", GameMenuTchat.MessageType.GAME_MESSAGE);
                    currentDialogAnswer = null;
                    currentNpcDialog = null;
                }
            } else if (data.startsWith("AS")) {

                // Inventory messages are ignored until a local character exists.
                if (activeCharacter != null) {
                    List<String> stuffData = StringUtils.splitPreserveAllTokens(params, ';');
                    int stuffId = Integer.parseInt(stuffData.get(0));
                    long instanceId = Long.parseLong(stuffData.get(1));
                    int quality = Integer.parseInt(stuffData.get(2));

                    ModelItemStuff model = (ModelItemStuff) GameStuffManager.getItemStuffMap().get(String.valueOf(stuffId));
                    ModelItemStuffInstance stuffInstance = new ModelItemStuffInstance(model, instanceId, quality);

                    activeCharacter.addItemToInventory(stuffInstance);
                }
            } else if (data.startsWith("As")) {

                if (activeCharacter != null) {

                    long instanceId = Long.parseLong(params);
                    List<ModelItemInstanceAbstract> items = activeCharacter.getInventoryItems();
                    ModelItemInstanceAbstract itemToRemove = null;

                    // Only stuff instances are compared, and the first matching instance id is
                    // removed.
                    for (ModelItemInstanceAbstract item : items) {
                        if (!(item instanceof ModelItemStuffInstance)) continue;

                        ModelItemStuffInstance instance = (ModelItemStuffInstance) item;
                        if (instance.getIdInstance() == instanceId) {
                            itemToRemove = instance;
                            break;
                        }
                    }

                    if (itemToRemove != null) activeCharacter.removeItemFromInventory(itemToRemove);

                }
            } else if(data.startsWith("AX")){
                if (activeCharacter != null) {
                    int amount = Integer.parseInt(params);
                    activeCharacter.addXp(amount);
                }
            } else if (data.startsWith("AI")) {

                if (activeCharacter != null) {
                    List<String> itemData = StringUtils.splitPreserveAllTokens(params, ';');
                    int itemId = Integer.parseInt(itemData.get(0));
                    int quantity = Integer.parseInt(itemData.get(1));

                    ModelItem item = (ModelItem) GameItemManager.getItemMap().get(String.valueOf(itemId));
                    ModelItemInstance itemInstance = new ModelItemInstance(item, quantity);

                    activeCharacter.addItemToInventory(itemInstance);
                }
            } else if (data.startsWith("Ai")) {

                if (activeCharacter != null) {
                    List<String> itemData = StringUtils.splitPreserveAllTokens(params, ';');
                    int itemId = Integer.parseInt(itemData.get(0));
                    int quantity = Integer.parseInt(itemData.get(1));

                    ModelItem item = (ModelItem) GameItemManager.getItemMap().get(String.valueOf(itemId));
                    ModelItemInstance itemInstance = new ModelItemInstance(item, quantity);

                    activeCharacter.removeItemFromInventory(itemInstance);
                }
            } else if (data.startsWith("AQ")) {
                // Ignored

            } else if (data.startsWith("PG")) {
                // The returned delay is shown in the chat as milliseconds.
                long delay = PingDiagnostic.getInstance().pong();
                gameHMI.addMessageToChat("Ping", String.valueOf(delay)+"ms", GameMenuTchat.MessageType.GAME_MESSAGE);
            }
            else if (data.startsWith("TS")) {
                // This local shadows the field of the same name, so the currentTime field is not
                // updated here.
                int currentTime = Integer.parseInt(params);
                DayNightAmbiantLightColorManager.getInstance().setCurrentTime(currentTime);
            } else if (data.startsWith("TW")) {
                // The payload is an ordinal into Weather.values(). An out-of-range value throws
                // ArrayIndexOutOfBoundsException. The local shadows the currentWeather field,
                // which is not updated here.
                int currentWeather = Integer.parseInt(params);
                MeteorologicalEventManager.getInstance().changeWeather(MeteorologicalEventManager.Weather.values()[currentWeather]);
            }
        }
    }

}
