/*
 * Runs the map view: render calls update each frame, which drains queued server messages through
 * manageServerMessage into Parse, a prefix-keyed interpreter that adds, moves and removes
 * characters, mob groups, battle markers, popups and inventory. Battle messages become actions on
 * the AnimationManager queue that later call back into the apply methods, so their effects show in
 * queue order rather than arrival order. Input from libGDX is forwarded to the IInputEventListener
 * held in clickListener: the exploration listener, the battle listener, or null during a server
 * switch. State, characters, activeCharacter and the team lists are shared by all these, and
 * initialize needs the player that a CD message creates.
 */
package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.languages.EffectActionDescriptionGenerator;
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
import com.soltedor.clientside.sound.SoundEffectManager;
import com.soltedor.clientside.sound.SoundManagerEventListener;
import com.soltedor.clientside.spriteanim.AnimationCache;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.CharacterAnimFactory;
import com.soltedor.clientside.spriteanim.ClientCharacterEventListener;
import com.soltedor.clientside.spriteanim.MobAnim;
import com.soltedor.clientside.spriteanim.SwordBattle;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;
import com.soltedor.clientside.spriteanim.pathfindingthreading.PathfindingEventListener;
import com.soltedor.clientside.spriteanim.pathfindingthreading.SearchPathThread;
import com.soltedor.shared.classcharacter.GameLevelManager;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristic;
import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.PathFinding;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.api.interestpoint.InterestPoint;
import com.soltedor.shared.noobfuscation.item.ModelItem;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.noobfuscation.mapblock.ModelArea;
import com.soltedor.shared.noobfuscation.mapblock.ModelMusic;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.noobfuscation.npc.ModelDialog;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswer;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitActive;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.ExodeSettings;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.Point2D;
import com.soltedor.shared.utils.StringUtils;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.cipher.CipherHelper;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.animation.AnimationManager;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.animation.SpellToDisplay;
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
import com.jalsavel.game.client.diagnostic.KeepAlive;
import com.jalsavel.game.client.diagnostic.PingDiagnostic;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionBar;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionItemBar;
import com.jalsavel.game.client.hmi.components.Battle.GameBattleMenuEndDataEntity;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinPlayer;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinState;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.hmi.components.ContextualMenu.IGameContextualMenu;
import com.jalsavel.game.client.hmi.components.GameMenuItemToolTip;
import com.jalsavel.game.client.hmi.components.GameMenuSpellItem;
import com.jalsavel.game.client.hmi.components.GameMenuSpellUnitItem;
import com.jalsavel.game.client.hmi.components.GameTchat.GameMenuTchat;
import com.jalsavel.game.client.hmi.components.popup.GamePopup;
import com.jalsavel.game.client.hmi.components.popup.IPopup;
import com.jalsavel.game.client.hmi.components.popup.IPopupAnswer;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.client.network.GameMessageReceiver;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.network.LinkToServerHandshakeCallback;
import com.jalsavel.game.client.network.LoginHelper;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.resources.GraphicResourcesManager;
import com.jalsavel.game.client.resources.listeners.GraphicResourcesManagerEventListener;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.battle.Obstacle;
import com.jalsavel.game.common.battle.TargetConcernedCalculator;
import com.jalsavel.game.common.battle.ZoneCalculator;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.battle.condition.SpellLaunchConditionManager;
import com.jalsavel.game.common.dialog.DialogConditionManager;
import com.jalsavel.game.common.items.GameItemManager;
import com.jalsavel.game.common.items.GameStuffManager;
import com.jalsavel.game.common.lands.GameLandManager;
import com.jalsavel.game.common.mobs.GameMobManager;
import com.jalsavel.game.common.networkevent.INetworkEventListener;
import com.jalsavel.game.common.npc.GameNpcManager;
import com.jalsavel.game.common.serialization.SerializationHelper;
import com.jalsavel.game.common.spell.GameSpellManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the map screen. It interprets server messages in Parse, tracks characters, mob groups
 * and battles around the player, and switches between exploration and battle handling. It also
 * takes input and answers battle, animation and sound callbacks for the map.
 */
public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent
{
	// -1 means no spell selected
    int spellIndex = -1;
    /**
     * Dirty flags for the spell target zone and the movement zone cached in the active character's
     * PlayerContext. The battle listener's update rebuilds a zone only while its flag is false.
     * Moves, teleports, deaths, casts, PM changes and a new spell selection reset the flags, so
     * the next frame recomputes the zones from current positions.
     */
    boolean spellZoneCalculated = false;
    boolean pathZoneCalculated = false;
    /**
     * Created at the end of the constructor and advanced by update every frame; update calls it
     * without a null check, so update must not run before construction has finished.
     */
    private KeepAlive keepAlive = null;
    /**
     * Holds server messages while bufferingMessage is true, in arrival order. At the end of a
     * battle they are put back at the front of the receiver queue.
     */
    private List<String> messageBuffer = new LinkedList<>();
    /**
     * Raised when a BE or Bw message is parsed. From then on Parse only appends each message to
     * messageBuffer, until applyEndOfBattle clears the flag once the BattleEndAction animation
     * runs. Messages that arrive during the end sequence are therefore interpreted only after the
     * screen is back in exploration.
     */
    private boolean bufferingMessage = false;
    /**
     * Character the camera follows, set only through applyCameraTarget. When it is null, render
     * leaves cameraTarget unchanged, which keeps the spectator view on the battle barycenter
     * chosen by the BS handler.
     */
    private CharacterAnim cameraTargettedEntity = null;
    /**
     * Id of the fighter whose turn is running, written by applyChangeTurn before the other
     * fighters' characteristics are reset; it stays -1 until the first turn starts.
     */
    private int turnTokenCharacterId = -1;

    /**
     * Exposes the condition manager that the join, quit, turn and cast handlers keep up to date,
     * so other classes can ask it about the same fighters.
     */
    public SpellLaunchConditionManager getConditionManager() {
        return conditionManager;
    }

    //-------------------------------------------------------------------------
    //---------------------------Battle Adaptors-------------------------------
    //-------------------------------------------------------------------------

    
    private static MapScreen instance = null;
    /**
     * Returns the last MapScreen built, since each constructor call overwrites the static field;
     * it is null before the first construction and is not cleared by dispose.
     */
    public static MapScreen getFalseSingletonInstance() { return instance; }
   

    /**
     * Called by CharacterJoinBattleAction when its turn in the animation queue comes. It registers
     * the fighter in characters, replacing any entry with the same id, subscribes it to character
     * and network events, and adds it to team 1 or team 2. Any other team id leaves it in neither
     * team list, although it is still drawn and registered with the condition manager.
     */
    public void applyCharacterJoinBattle(int teamId, CharacterAnim characterAdded) {
        characters.put(characterAdded.getId(), characterAdded);
        characterAdded.addCharacterEventListener(characterEventListener);
        addNetworkEventListener(characterAdded);
        characterAdded.setTeamId(teamId);
        if (teamId == 1)
            team1.add(characterAdded);
        else if (teamId == 2)
            team2.add(characterAdded);
        this.conditionManager.addSpellLauncher(characterAdded);
    }
    /**
     * Reverse of applyCharacterJoinBattle, run from CharacterQuitBattleAction. The fighter is
     * removed from characters, from both team lists (removing it from the list it is not in
     * changes nothing) and from the condition manager, and is then disposed. The id has to be in
     * characters, because the removed value is used straight away.
     */
    public void applyCharacterQuitBattle(int persoId) {
        CharacterAnim c = characters.remove(persoId);
        c.removeCharacterEventListener(characterEventListener);
        removeNetworkEventListener(c);
        c.setTeamId(-1);
        team1.remove(c);
        team2.remove(c);
        this.conditionManager.removeSpellLauncher(c);
        c.dispose();
    }
    /**
     * Resolves the ids of a Bl message into fighters, keeping the order given, and shows them as
     * the turn list with a preparation timer of timeLeft seconds. Integer.valueOf throws
     * NumberFormatException on a malformed id, and an id that is not in characters adds a null
     * entry to the list.
     */
    public void applyUpdateTimeline(int timeLeft, List<String> charactersId) {
        List<CharacterAnim> characterAnimList = new ArrayList<>();
        for(String id : charactersId){
            CharacterAnim c = characters.get(Integer.valueOf(id));
            characterAnimList.add(c);
        }
        HorodatedTrace.print("TIME LEFT PREPARATION : " + timeLeft);
        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().getGameMenuActionBarXP().launchTimer(timeLeft);
            gameHMI.getGameBattleListPlayers().setPlayers(characterAnimList);
            gameHMI.getGameBattleListPlayers().setVisible(true);
        }
    }
    /**
     * Ends the placement phase: every known character switches to battle display and has
     * isInBattleState set, the state becomes BATTLE unless the player is spectating, and the
     * battle theme starts. No turn is granted here; BATTLE_MY_TURN is set only by applyChangeTurn.
     */
    public void applyEnterBattlePhase() {
        //désactive tous les persos en exploration
        for (CharacterAnim c : characters.values()) {
            c.applyEnterBattlePhase();
            c.getCharacterContext().isInBattleState = true;
        }
        if (state != GameStateEnum.SPECTATOR)
            state = GameStateEnum.BATTLE;
        // The team start cells stop being drawn once fighting begins; the fight area and the block
        // highlight stay on until applyEndOfBattle clears them.
        activeCharacter.getCharacterContext().displayDepartureTeam1 = false;
        activeCharacter.getCharacterContext().displayDepartureTeam2 = false;
        startPlayingBattleTheme();

        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().getButtonReady().getButton().setVisible(false);
            gameHMI.getGameMenuNotificationController().addNotification(LanguageManager.getTranslation("battle_starts"));
            gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), LanguageManager.getTranslation("battle_starts"), GameMenuTchat.MessageType.GAME_MESSAGE);
        }
    }
    /**
     * Plays a battle move along a path that the BM branch of Parse has already reversed into
     * start-to-destination order; the callback belongs to the CharacterMoveAction that queued this
     * call and is passed on to the character's walk.
     */
    public void applyCharacterMove(int persoId, List<ModelNode> path, CharacterMoveAction.MoveActionAnimationEventListener callback) {
        CharacterAnim c = characters.get(persoId);
        c.applyBattleMove(path, callback);

    }
    /**
     * Teleport of a fighter, reached from a BP message through CharacterTeleportAction. Both the
     * drawn position and the logical current cell are set, then both zone caches are invalidated,
     * because a moved fighter changes which cells are occupied and which lines of sight are
     * blocked.
     */
    public void applyCharacterPosition(int persoId, int x,  int y, int elevation){
        CharacterAnim c = characters.get(persoId);
        c.setWorldPosition(x, y, elevation, true);
        c.setVirtualElevation(elevation);
        c.updateCurrentCellPos(x,y, elevation);

        this.pathZoneCalculated = false;
        this.spellZoneCalculated = false;
    }

    /**
     * Applies a Bt turn change once its ChangeTurnAction plays. The fighter whose turn starts gets
     * applyStartTurn and the camera, every other fighter has its characteristics reset, and the
     * condition manager is told through entityStartsItsTurn. Unless spectating, the state becomes
     * BATTLE_MY_TURN only when the id equals activeCharacterId; that state is what lets
     * battleClickListener cast and move.
     */
    public void applyChangeTurn(int remainingSeconds, int idPerso, String message){
        CharacterAnim c = characters.get(idPerso);
        c.applyStartTurn();
        applyCameraTarget(c);
        turnTokenCharacterId = idPerso;

        //Autres persos, reset des caractéristiques
        for (CharacterAnim a : characters.values()) {
            // turnTokenCharacterId was set just above, so this comparison skips exactly the
            // fighter whose turn starts.
            if(a.getId() != turnTokenCharacterId)
                a.resetCaracteristics();
        }

        conditionManager.entityStartsItsTurn(c);
        // A spectator keeps the SPECTATOR state through every turn, so the spectator-only branches
        // elsewhere keep working for the whole fight.
        if (state != GameStateEnum.SPECTATOR) {
            if(idPerso == activeCharacterId) {
                state = GameStateEnum.BATTLE_MY_TURN;
                if (!Configuration.hideHUD) {
                    gameHMI.getGameActionBar().updateViewSpellMob(characters.get(idPerso));
                }
            }
            else {
                state = GameStateEnum.BATTLE;
            }
        }

        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().getGameMenuActionBarXP().launchTimer(remainingSeconds);
            gameHMI.getGameBattleListPlayers().setSelectedPlayer(idPerso);
            gameHMI.getGameBattleListPlayers().updateView();
            gameHMI.getGameMenuNotificationController().addNotification(message);
            gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), message, GameMenuTchat.MessageType.GAME_MESSAGE);
        }
    }

    /**
     * Hides the dead fighter but leaves it in characters and in its team list. The zone caches are
     * invalidated so the next battle frame recomputes movement and targets without it.
     */
    public void applyCharacterDie(int persoId) {
        CharacterAnim c = characters.get(persoId);
        c.setVisible(false);
        String message = LanguageManager.getTranslation("xx_is_dead", c.getCharacterName());
        if (!Configuration.hideHUD) {
            gameHMI.getGameMenuNotificationController().addNotification(message);
            gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), message, GameMenuTchat.MessageType.GAME_MESSAGE);
        }
        pathZoneCalculated = false;
        spellZoneCalculated = false;
    }

    /**
     * Run by BattleEndAction after a BE or Bw message. It removes every other character, gives
     * input back to explorationClickListener, clears all battle overlays in the player's context,
     * moves the player to the given cell and restores exploration music and HUD. It then puts the
     * messages held in messageBuffer at the front of the receiver queue in their original order
     * and interprets them immediately.
     */
    public void applyEndOfBattle(int x,  int y, int elevation) {
        // clearCharacter(false) keeps the player and puts it back into characters under its own
        // id; every other character is disposed.
        clearCharacter(false);

        clickListener = explorationClickListener;

        activeCharacter.setNewAppearance(null);

        activeCharacter.getCharacterContext().displayFightArea = false;
        activeCharacter.getCharacterContext().displayDepartureTeam1 = false;
        activeCharacter.getCharacterContext().displayDepartureTeam2 = false;
        activeCharacter.getCharacterContext().highlightCurrentMapBlock = false;

        // Each of these lists lives in the player's PlayerContext and is read when the map is
        // drawn, so they are emptied here or the battle overlays would still be drawn in
        // exploration.
        activeCharacter.getCharacterContext().spellTargetableCells.clear();
        activeCharacter.getCharacterContext().spellTargetableCellsPosition.clear();
        activeCharacter.getCharacterContext().spellCellsToHighlight.clear();
        activeCharacter.getCharacterContext().showPossiblePath = false;
        activeCharacter.getCharacterContext().pathTargetableCells.clear();
        activeCharacter.getCharacterContext().pathTargetableCellsPosition.clear();
        activeCharacter.getCharacterContext().pathZoneCellsToHighlight.clear();
        activeCharacter.getCharacterContext().calculatedPathCellsToHighlight.clear();
        activeCharacter.getCharacterContext().spellTargetCells.clear();
        // Only a fighter's ready flag is reset; the spectator branch of BS never set one for the
        // player.
        if (state != GameStateEnum.SPECTATOR)
            activeCharacter.setBattleReadyState(false);

        // A spectator's player was removed from characters when spectating started, so it is
        // registered again here and the spectator camera anchor is cleared.
        if (state == GameStateEnum.SPECTATOR) {
            characters.put(activeCharacterId, activeCharacter);
            activePlayerContext.spectatorPos = null;
            if (!Configuration.hideHUD) {
                gameHMI.getGameActionBar().getUiButtonQuitSpectator().getButton().setVisible(false);
            }
        }

        // The state must be EXPLORATION before updateGroupMembersListDisplay runs below, because
        // that method does nothing in any other state; the exploration theme and area checks also
        // read it.
        state = GameStateEnum.EXPLORATION;
        startPlayingExplorationTheme();

        activeCharacter.clearDamageAnimations();
        activeCharacter.setWorldPosition(x, y, elevation, true);
        activeCharacter.setVirtualElevation(elevation);
        activeCharacter.updateCurrentCellPos(x,y, elevation);
        activeCharacter.resetLife();
        activeCharacter.updateCaracteristics();

        if (!Configuration.hideHUD) {
            gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), LanguageManager.getTranslation("battle_is_over"), GameMenuTchat.MessageType.GAME_MESSAGE);
        }

        // The condition manager and both team lists are emptied so the next battle starts with no
        // launchers; the BS handler registers the player again when a new fight begins.
        conditionManager.reset();
        team1.clear();
        team2.clear();

        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().getGameMenuActionBarXP().stopTimer();
            gameHMI.getGameBattleListPlayers().setVisible(false);
            gameHMI.getGameActionBar().setMode(GameActionBar.Mode.EXPLORATION);
            gameHMI.getGameActionBar().displayInventory();
        }

        // Any spell selected during the fight is dropped, so the next battle starts in movement
        // mode.
        spellIndex = -1;

        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().hideIconCursor();
        }

        // The camera jumps to the return cell and then follows the player again; the jump also
        // locks position-based recentering for one second.
        cameraGoInstantlyOnPosition(x, y, elevation);
        applyCameraTarget(activeCharacter);

        //reinit party members list for the group
        updateGroupMembersListDisplay();

        //get back messages from server in buffer
        bufferingMessage = false;
        // bufferingMessage was cleared just before, so the replayed messages are interpreted
        // instead of being stored again. The receiver lock is held while the buffer is spliced in.
        // Walking the buffer backwards with addFirst keeps the order: buffer [m1, m2] in front of
        // queue [q1] becomes [m2, q1] and then [m1, m2, q1].
        GameMessageReceiver.getLock();
        LinkedList<String> messageToParse = GameMessageReceiver.getMessageToParse();
        for (int i = messageBuffer.size() - 1; i >= 0; i--) {
            messageToParse.addFirst(messageBuffer.get(i));
        }
        messageBuffer.clear();
        GameMessageReceiver.releaseLock();
        // Called after the lock is released, because manageServerMessage takes the lock itself;
        // the replay happens now instead of waiting for the next frame.
        manageServerMessage();
    }

    /**
     * Replays a BC cast on the client: the launch cost is charged in mana, the condition manager
     * records the cast, and the impact zone is computed from the caster's cell to the target cell.
     * For each effect of the spell, a separate copy with launcher and target set is added to every
     * concerned fighter. The set of all fighters hit, with duplicates merged by the HashSet, is
     * returned to the calling action.
     */
    @Override
    public Collection<ISpellLauncher> applyCharacterLaunchSpell(int persoId, int x, int y, int elevation, int spellId){
        Set<ISpellLauncher> allTargeted = new HashSet<>();
        CharacterAnim c = characters.get(persoId);
        ModelSpellUnit spell = GameSpellManager.getSpellUnit(spellId);
        // When useMana reports no change, the mana listener is not notified, but the cast is still
        // applied.
        if (c.getCaracteristics().useMana(spell.getLaunchCost()))
            characterEventListener.onManaModified(c);

        // The target is the living character on the clicked cell, or null when the cell is empty;
        // the condition manager receives it either way.
        ISpellLauncher target = getCharacterAtPosition(x, y, elevation);

        conditionManager.spellLauncherLaunchSpell(c, spell, target);
        // Calcul de la zone d'impact (ZoneCalculator) et des cellules targetable correspondantes (ZoneCalculator.getWorldCellsCoordinates)
        List<Point2D> impactZone = ZoneCalculator.getImpactZone(spell, (int)c.getWorldX(), (int)c.getWorldY(), x, y);
        List<ClickedCell> impactCells = ZoneCalculator.getWorldCellsCoordinates(impactZone, map);
        if (!Configuration.hideHUD) {
            gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), LanguageManager.getTranslation("xx_launches_yy_spell", c.getCharacterName(), GameSpellManager.getSpellName(spell)), GameMenuTchat.MessageType.GAME_MESSAGE);
        }

        List<ModelSpellUnitEffect> effects = spell.getListSpellEffects();
        for (ModelSpellUnitEffect e : effects) {
            List<ISpellLauncher> targetConcerned = TargetConcernedCalculator.getTargetConcerned(e, c, impactCells, team1, team2, this);
            allTargeted.addAll(targetConcerned);
            for (ISpellLauncher t : targetConcerned) {
                // A fresh copy per target lets each one carry its own launcher and target, and the
                // shared effect definition e is left untouched for the next target.
                ModelSpellUnitEffect copy = new ModelSpellUnitEffect(e);
                copy.setLauncher(c);
                copy.setTarget(t);
                t.getSpellLauncherCaracteristics().addEffect(copy);
                String effectActionStr = EffectActionDescriptionGenerator.generate(copy, true);
                // Effects whose generated description is empty add nothing to the chat, but they
                // are still applied.
                if (effectActionStr.length() > 0 && !Configuration.hideHUD) {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), effectActionStr, GameMenuTchat.MessageType.GAME_MESSAGE);
                }
            }
        }
        // A cast can kill, push or change PM, so both zone caches are rebuilt on the next frame.
        pathZoneCalculated = false;
        spellZoneCalculated = false;
        if (!Configuration.hideHUD) {
            // The player's spell bar is refreshed whoever cast the spell, together with the
            // fighter list.
            gameHMI.getGameActionBar().updateViewSpellMob(activeCharacter);
            gameHMI.getGameBattleListPlayers().updateView();
        }

        return allTargeted;
    }

    /**
     * Synchronisation from a Bv message through SynchroSpectatorAction: life, mana and PM of a
     * known fighter are overwritten with the server's values, and an id that is not on the map is
     * ignored.
     */
    public void applyStateOnCharacter(int persoId, int currentLife, int currentMana, int currentPM){
        CharacterAnim c = characters.get(persoId);

        if(c != null){
            c.setCurrentLife(currentLife);
            c.setCurrentMana(currentMana);
            c.setCurrentPM(currentPM);
            gameHMI.getGameBattleListPlayers().updateView();
        }
    }

    /**
     * Applies the effect list of a Be message to one fighter. Parse stored launcher and target as
     * raw ids; here each is replaced by the character with that id, or by null when the id is 0 or
     * unknown, before all the effects are added at once. isTurn equal to 1 marks this fighter as
     * the one whose turn is running: the timer restarts with timeLeft and the fighter is selected
     * in the list.
     */
    public void applySpectatorEffectsSynchro(int persoId, int isTurn, int timeLeft, List<ModelSpellUnitEffect> effectsToApply){
        CharacterAnim c = characters.get(persoId);


        if(c!= null){
            for (ModelSpellUnitEffect effect : effectsToApply) {
                CharacterAnim launcher = null;
                CharacterAnim target = null;
                int launcherId = (int)effect.getLauncher();
                int targetId = (int)effect.getTarget();

                //use the character from the characters map when the id is not 0 (monster) and known, else null
                launcher = launcherId != 0 && characters.containsKey(launcherId)?characters.get(launcherId):null;
                target = targetId != 0 && characters.containsKey(targetId)?characters.get(targetId):null;
                effect.setLauncher(launcher);
                effect.setTarget(target);
            }
            c.getCaracteristics().addAllEffect(effectsToApply);

            if(isTurn == 1 && !Configuration.hideHUD){
                gameHMI.getGameActionBar().getGameMenuActionBarXP().launchTimer(timeLeft);
                gameHMI.getGameBattleListPlayers().setSelectedPlayer(persoId);
                gameHMI.getGameBattleListPlayers().updateView();
            }
        }
    }
    //-------------------------------------------------------------------------
    //--------------------------IAnimationDisplay------------------------------
    //-------------------------------------------------------------------------

    List<SpellToDisplay> animationToDisplay = new LinkedList<>();

    /**
     * Collects frames that animations want drawn this frame. renderMap hands the list to the
     * renderer and clears it afterwards, so a frame must be added again on every frame it should
     * stay visible.
     */
    @Override
    public void addAnimationToDisplay(TextureRegion frame, float x, float y, float elevation, int offsetX, int offsetY, float scale) {
        animationToDisplay.add(new SpellToDisplay(frame, x ,y, elevation, offsetX, offsetY, scale));
    }
    private void resetAnimationToDisplay() {
        animationToDisplay.clear();
    }
    @Override
    public CharacterAnim getCharacter(int persoId) {
        // Lookup by id; returns null when no character with that id is on the map.
        return characters.get(persoId);
    }
    @Override
    public List<CharacterAnim> getAliveCharacters() {
        // Builds a new list on every call, so callers may change it freely; the order follows the
        // iteration of the characters HashMap.
        List<CharacterAnim> result = new LinkedList<>();
        for (CharacterAnim c : characters.values()) {
            if (c.isAlive())
                result.add(c);
        }
        return result;
    }

    //-------------------------------------------------------------------------
    //--------------------------ISoundManagerEvent-----------------------------
    //-------------------------------------------------------------------------

    @Override
    public void onMuteEvent(boolean muted) {
        // Muting stops all music at once. Unmuting restarts the theme matching the current state;
        // BATTLE_PREPARATION gets no theme, which matches the silence set when preparation began.
        if (muted)
            MusicManager.getInstance().StopAllPlayingSound();
        else {
            if (state.equals(GameStateEnum.BATTLE) || state.equals(GameStateEnum.BATTLE_MY_TURN) || state.equals(GameStateEnum.SPECTATOR)) {
                startPlayingBattleTheme();
            }
            else if (state.equals(GameStateEnum.EXPLORATION))
                startPlayingExplorationTheme();
        }
    }

    //-------------------------------------------------------------------------
    //----------------------------End Battle Adaptors--------------------------
    //-------------------------------------------------------------------------

    public void playerListEntityClicked(int screenX, int screenY, IGameContextualMenu c){
        // The menu is placed at the current pointer position read from Gdx.input.
        int X = Gdx.input.getX();
        int Y = Gdx.input.getY();

        // Only the player's own entry opens a menu, and only in exploration while in a group. The
        // group flag is raised just around buildMenu, so the menu is built while the flag is set,
        // and lowered again right after.
        if(this.state == GameStateEnum.EXPLORATION && c == activeCharacter && groupMembers.size()>0){

            CharacterAnim character = (CharacterAnim)c;
            character.setGroupFlag(true);
            this.gameHMI.getGameContextualMenu().buildMenu(X, Y,c);
            this.gameHMI.getGameContextualMenu().setVisible(true);
            character.setGroupFlag(false);
        }
    }

    /**
     * Applied through CharacterReadyAction from a BR message; the change is reported back through
     * onBattleReadyStateChange.
     */
    public void applyCharacterReadyState(int persoId, boolean state){
        CharacterAnim c = characters.get(persoId);
        c.setBattleReadyState(state);
    }

    /**
     * Screen modes: EXPLORATION is free walking; BATTLE_PREPARATION is start-cell placement after
     * BS; BATTLE is a running fight during another fighter's turn and BATTLE_MY_TURN during the
     * player's own; SPECTATOR is watching a fight after a BSs message.
     */
    public enum GameStateEnum
    {
        EXPLORATION,
        BATTLE_PREPARATION,
        BATTLE,
        BATTLE_MY_TURN,
        SPECTATOR
    }

    /**
     * Fighters by team, passed to TargetConcernedCalculator when a cast is replayed. The player is
     * added by the BS handler, other fighters by applyCharacterJoinBattle, and both lists are
     * emptied in applyEndOfBattle.
     */
    protected List<ISpellLauncher> team1 = new LinkedList<>();
    protected List<ISpellLauncher> team2 = new LinkedList<>();
    /**
     * Current mode. It is changed by the BS handler, applyEnterBattlePhase, applyChangeTurn and
     * applyEndOfBattle, and read by input handling, music choice, message dispatch and the HUD.
     */
    protected GameStateEnum state = GameStateEnum.EXPLORATION;
    /**
     * Block map of the loaded region, taken from the resources manager when a region finishes
     * loading.
     */
    protected Map<Integer, ModelMapBlock> blocks = null;
    /**
     * Set at the end of initialize; render, resize and resizeCam do nothing before it, and the
     * handshake callback uses it to decide whether initialize still has to run.
     */
    protected boolean initDone = false;
	/**
	 * camera target.
	 */
    protected Vector3 cameraTarget = null;
    /**
     * Created in initialize, so it is null before that; methods that run earlier check it before
     * use.
     */
    protected IsometricRenderer mapRenderer;
    /**
     * Replaced by the region-loaded listener registered in the constructor each time a region
     * finishes loading.
     */
    protected WorldManager map = null; // here we store all needed ModelTileInstances
    /**
     * Range of grid cells visible on screen, recomputed in update from the four screen corners; it
     * bounds what is drawn and which cells HandleClick tests.
     */
    protected ZoneCoordinatesToRender zoneToRender = new ZoneCoordinatesToRender(0,0,0,0);
    /**
     * Created and replaced by resizeCam; render skips every frame until it exists.
     */
    protected OrthographicCamera cam = null;
    protected SpriteBatch spriteBatch = null;
    protected ModelBatch modelBatch = null;
    // Game items
    // =======================
    protected Vector3 touch = null;
    /**
     * Cell texture loaded in initialize, given to the renderer and released in dispose.
     */
    protected Texture cellView;
    private FPSLogger fpslog;
    private LifecycleListener lifecycleListener = null;
    // Informations about
    // what the player has
    // selected
    protected PlayerContext activePlayerContext  = new PlayerContext();
    /**
     * Last size given to resize, narrowed to the letterboxed area when the HUD is shown; resizeCam
     * uses their ratio for the camera height, and the handshake callback passes them back to
     * resize.
     */
    protected int curHeight;
    protected int curWidth;
    // Animation commons for all characters
    protected Map<Integer, CharacterAnim> characters = new HashMap<>(); // Display on screen
	// Map from group members. If this map is empty: then no group.
    protected Map<Integer, CharacterAnim> groupMembers = new HashMap<>();
    /**
     * Mob groups by id: added by MA, moved by MM, removed by MR, and all cleared on Cr.
     */
    protected Map<Integer, ClientMobGroup> mobGroups = new HashMap<>();
    // technical battles
    // displayed on map
    protected Map<String, SwordBattle> swordBattleTeamMap = new HashMap<>();
    /**
     * Participants of nearby battles for the join menu, keyed by battle id; Ba and Bx add to them,
     * Bq removes by name, and Bo, Bb and Cr drop whole battles.
     */
    protected Map<Integer,List<GameBattleJoinPlayer>> gameBattleJoinPlayerMap = new HashMap<>();
    /**
     * Whether each nearby battle can still be joined: OPEN when BB announces it in preparation,
     * CLOSED otherwise or after Bo.
     */
    protected Map<Integer,GameBattleJoinState> gameBattleJoinStateMap = new HashMap<>();
    /**
     * The player's character, created by the first CD message and reused afterwards;
     * clearCharacter(false) never disposes it.
     */
    protected CharacterAnim activeCharacter = null; // player's char
    /**
     * Tracks every registered fighter as a spell launcher and answers canLaunchOnTarget during
     * targeting.
     */
    protected SpellLaunchConditionManager conditionManager = new SpellLaunchConditionManager();
	// Initial character ID = 1, 0 stands for no character
    /**
     * The id of the local character, set by CD. Messages compare against it to tell the local side
     * from others, and turn ids to decide whose turn is the player's.
     */
    protected int activeCharacterId = 1;
    /**
     * Id of the fighter whose battle tooltip is shown, 0 for none; the tooltip is repositioned
     * only when the pointer moves onto a different fighter.
     */
    protected int activeMouseOverCharacterId = 0;

    /**
     * Created in the constructor; it removes itself when called and raises disconnectionDetected.
     * It is detached during a server switch so closing the old link does not count as a
     * disconnection.
     */
    ClientDisconnectedEventListener gameDisconnectedListener = null;
    /**
     * Raised by failed sends and by the receiver's disconnect callback; the next update tears the
     * screen down and switches to LoginScreen.
     */
    private boolean disconnectionDetected = false;
    public CharacterAnim getActiveCharacter() {
        return activeCharacter;
    }
    private GameHMI gameHMI;
    /**
     * While true, manageServerMessage stops draining the normal queue, although priority messages
     * still run. It is set during a server switch, and insertActiveCharacterInWorld clears it once
     * the player is placed.
     */
    boolean messageInterpretationPause = false;
    boolean fullscreen = false;

    ZoneCoordinatesToRender allMapZone = new ZoneCoordinatesToRender(0,0,0,0);

    boolean isMiniMapLoaded = false;

    int mapNbBlockX = 0;
    float xMinMap = 0;
    float xMaxMap = 0;
    float yMinMap = 0;
    float yMaxMap = 0;

    /**
     * The request popup currently shown for a duel, trade or group request, whichever came last;
     * an accept or refuse message, or a battle start, hides it and clears the field.
     */
    GamePopup challengePopup = null;

    /**
     * Area the player was last found in; -1 before the first check and after a server switch, so
     * the next checkAreaTransition treats any area as new and restarts its music.
     */
    int areaId = -1;

	/**
	 * Pulse value kept between 0.2 and 1 by update.
	 */
	private float percent = 1f;

	// camera management
	private long lockCamUntil = 0;
	/**
	 * One listener attached to every character this screen creates. Most callbacks act only when
	 * the event concerns activeCharacter, refreshing the HUD; for other characters they refresh
	 * the battle tooltip or send a request to the server.
	 */
	private ClientCharacterEventListener characterEventListener = new ClientCharacterEventListener() {
		// Runs whenever a character's position changes; for the player it checks for an area
		// change and, unless cameraGoInstantlyOnPosition locked the camera during the last second,
		// moves the camera target onto the followed entity or the grid origin.
		public void onPositionUpdated(CharacterAnim updatedCharacter) {
			if(updatedCharacter == activeCharacter) {
				checkAreaTransition();
				
				if(cameraTarget != null && System.currentTimeMillis() > lockCamUntil) {
					WorldCoordinate coordinate;
					if (activeCharacter != null && cameraTargettedEntity != null) {
						// Center on character selected
						coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(cameraTargettedEntity.getWorldX(), cameraTargettedEntity.getWorldY(), cameraTargettedEntity.getElevation());
					} else {
						// Go to position 0, 0 (center top corner)
						coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(0.0f, 0.0f, 0.0f);
					}
					// Adding half a tile moves the target from the tile's corner to its middle;
					// with, for example, a 64 by 32 tile, the target lies 32 further in x and 16
					// further in y than the returned coordinate.
					cameraTarget.x = coordinate.worldX + TilesetManager.tileWidth / 2.0f;
					cameraTarget.y = coordinate.worldY + TilesetManager.tileHeight / 2.0f;
				}
			}
		}
		
		// Refreshes the battle tooltip's numbers only when it currently shows this character, so
		// stat changes on other characters cost nothing.
		private void updateTooltipIfNeeded(CharacterAnim updatedCharacter) {
			if(GameMenuItemToolTip.getInstanceBattle().isShowingCharacter(updatedCharacter)) {
				GameMenuItemToolTip.getInstanceBattle().updateCharacterAnimCaracText();
			}
		}

		public void onLifeModified( CharacterAnim updatedCharacter ) {
			// Update HUD if animCharacter is active
			if( updatedCharacter == activeCharacter ) {
                Caracteristic life = updatedCharacter.getCaracteristics().getCaracteristic( Caracteristics.CaracteristicNamesEnum.LIFE );
                // Ratio of current to maximum life for the bar: 30 of 120 gives 0.25. A negative
                // current value is clamped to 0 for the bar, while the numeric label receives the
                // raw value.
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
                // Same refresh as onLifeModified after a change of maximum, without clamping the
                // ratio at 0.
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
		    	// The weight display shows the carried weight against the base weight taken from
		    	// the characteristics.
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
				// Rebuilds the ten action-bar slots from the deck; bar slots are keyed 1 to 10
				// while deck indexes run 0 to 9, hence deckIdx+1 on every lookup. A negative unit
				// id empties the slot and its icon.
				for(int deckIdx = 0; deckIdx < 10; deckIdx++) {
					int spellUnitId_ = updatedCharacter.getSpellUnitIdFromSpellDeckIndex(deckIdx);
					if(spellUnitId_ >= 0) {
						ModelSpellUnit modelSpellUnit = GameSpellManager.getSpellUnit(spellUnitId_);
						ModelSpell modelSpell = GameSpellManager.getSpell( modelSpellUnit );
						GameMenuSpellItem gameMenuSpellItem = new GameMenuSpellItem( modelSpell );
						// Item 1 is cleared first so that, after the checks below, only the unit
						// actually in the deck ends up selected.
						gameMenuSpellItem.getGameMenuSpellUnitItem1().setSelected(false);
						
						// Look for selected mobs differents
						GameMenuSpellUnitItem gameMenuSpellUnitItem = null;
						// Identity comparison: the unit from GameSpellManager must be the same
						// object that the spell item holds for one of its three unit items.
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
				// Reloads the inventory window from the player's data whenever its inventory
				// changes.
				gameHMI.getGameMenuInventory().updateInventory();
            }
		}
		
		public void onEquipedStuffModified( CharacterAnim updatedCharacter ) {
		    // update HMI if animCharacter is active
			if( updatedCharacter == activeCharacter && gameHMI != null) {
				// Equipment changes how the player looks, so besides the stuff list and the
				// preview, the small portrait is regenerated; the callback sets it when ready, and
				// any exception from the request is ignored.
				gameHMI.setEquipedStuff( updatedCharacter.getEquipedStuff() );
				gameHMI.getGameMenuCharacter().updateStuffToPreview( updatedCharacter );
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
                // Mana bar ratio, clamped at 0 like life: 10 of 40 gives 0.25; the current and
                // maximum labels are updated separately.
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
					// Leaving the group sends GQ and empties the local roster right away, without
					// waiting for a reply; a failed send marks the connection as lost.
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
	        	// Dialogs come from the NPC with the same id; NPC ids are negative in CA messages.
	        	// A character that is not an NPC, or an NPC without a root dialog, opens nothing.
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
			if( destroyedCharacter.getId() != activeCharacterId ) {
                // Agression !
				try {
					// The aggression request is DP followed by the target id, for example DP42 for
					// character 42; targeting the player's own id sends nothing.
					LinkToServer.getLinkToGameServer().send( "DP" + String.valueOf( destroyedCharacter.getId() ) );
				} catch (Exception e) {
					HorodatedTrace.print(e.getMessage());
					disconnectionDetected = true;
				}
            }
		}
		
		public void onDefiRequest( CharacterAnim waitingSentenceCharacter ) {
			if( waitingSentenceCharacter != activeCharacter){
				// The only button of the waiting popup withdraws the duel request by sending DC;
				// the popup is also closed when DA, DC or BS arrives from the server.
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
					// The duel request is DR followed by the target id, and the popup is created
					// only after the send succeeded.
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
					// Trade request ER followed by the target id; its cancel button sends EC, and
					// the popup closes when EA or EC arrives.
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
					// Unlike duel and trade, the group request names the target by character name:
					// GR followed by the name.
					LinkToServer.getLinkToGameServer().send( "GR" + waitingSentenceCharacter.getCharacterName() );
					if(!Configuration.hideHUD) challengePopup = gameHMI.addPopup(LanguageManager.getTranslation("game_request_popup_group_title"),LanguageManager.getTranslation("game_request_popup_group_text", waitingSentenceCharacter.getCharacterName()), groupPopupAnswerList, groupPopupAnswerList.get(0));
				} catch (Exception e) {e.printStackTrace(); HorodatedTrace.print(e.getMessage()); disconnectionDetected = true;}
			
			}
		}
		
		public void onReadyForDisplay( CharacterAnim readyForDisplay ) {
			if( readyForDisplay == activeCharacter && !Configuration.hideHUD) {
				// Once the player's sprites are ready, the character window preview and the small
				// portrait are refreshed; a failed portrait request is only logged.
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
			// Writes a chat line for each effect still applied, before their durations are counted
			// down; effects with an empty description are not logged.
			for(ModelSpellUnitEffect e : characterAnim.getCaracteristics().getAppliedEffects() ) {
				String effectActionStr = EffectActionDescriptionGenerator.generate(e, false);
				if(effectActionStr.length() > 0 && !Configuration.hideHUD) {
					gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), effectActionStr, GameMenuTchat.MessageType.GAME_MESSAGE );
				}
			}
		}

		public void onTotalXpModified(CharacterAnim characterAnim, int infoXpGain, boolean hasLvlUp) {
			if(characterAnim == activeCharacter) {
				// Shows progress within the current level. An infoXpGain of 0, as passed by
				// initialize, only refreshes the bar and the two summary lines; a level-up also
				// refreshes stats and fills the life bar to the new maximum.
				int totalXp = characterAnim.getTotalXp();
				int currentLvl = characterAnim.getLevel();
				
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
						gameHMI.getGameMenuSmallCharacter().updateLifeBar( maxLife, maxLife );
						// Triggers onWeightModified so the weight display is redrawn after the
						// level change.
						characterAnim.notifyWeightModified();
					}
					gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("cumulated_xp_message", String.valueOf(cumulForCurrentLvl), String.valueOf(range)), GameMenuTchat.MessageType.GAME_MESSAGE);
					gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("next_lvl_in_xx_xp_message", String.valueOf(neededXpToNextLvl)), GameMenuTchat.MessageType.GAME_MESSAGE);
				}
				
			}
		}

		@Override
		public void onPrivateMessageClicked(CharacterAnim characterAnim) {
			// Switches the chat input to a private message addressed to that character's name.
			if(!Configuration.hideHUD) gameHMI.getTchat().uiTextFieldChangeToPrivateMessage( characterAnim.getCharacterName() );
		}

		@Override
		public void onBattleReadyStateChange(CharacterAnim characterAnim) {
			if(!Configuration.hideHUD) {
				if(characterAnim == activeCharacter) {
					// The button offers the opposite action: a player marked ready sees the
					// not-ready label, and the reverse.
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
			// Refreshes both the exchange window and the inventory, whichever character changed.
			gameHMI.getGameMenuExchange().updateList();
			gameHMI.getGameMenuInventory().updateInventory();
		}
	};

    /**
     * Letterboxed drawing area computed by resize; every screen-to-world unprojection uses it, so
     * it must exist before input or update reads it.
     */
    private Rectangle viewport;

    private void createPopupForDialog(final CharacterAnim characterAnim, final ModelNPC npc, final ModelDialog dialog) {
        // Shows the dialog text with one button per answer whose prerequisites the player meets
        // now; answers that fail them are left out. Clicking an answer runs
        // executeDialogAnswerActions, which checks the prerequisites again.
        List<IPopupAnswer> answers = new LinkedList<IPopupAnswer>();
        for (final ModelDialogAnswer answer : dialog.getAnswerList()) {
            if (DialogConditionManager.respectPrerequisitesForAnswer(activeCharacter, answer)) {
                answers.add(new IPopupAnswer() {

                    @Override
                    public String getText() {
                        return LanguageManager.getTranslation(answer.getText());
                    }

                    @Override
                    public void onClicked(IPopup popup) {
                        executeDialogAnswerActions(characterAnim, npc, answer);
                    }
                });
            }
        }
        gameHMI.addPopupDialog(LanguageManager.getTranslation(npc.getName()), LanguageManager.getTranslation(dialog.getText()), answers, null, characterAnim);
    }

    /**
     * Dialog step waiting for the server's reply to a da request; the da reply opens the next step
     * and dd reports a refusal, and both clear it.
     */
    private ModelNPC currentNpcDialog = null;
    private ModelDialogAnswer currentDialogAnswer = null;

    private CharacterAnim currentCharacterDialog = null;

    private void executeDialogAnswerActions(CharacterAnim characterAnim, final ModelNPC npc, ModelDialogAnswer answer) {
        // Answers with actions are sent as da plus the NPC id made positive, a semicolon and the
        // answer id: NPC -7 with answer 3 gives da7;3, and the next step waits for the reply.
        // Answers without actions open their next dialog directly, or end the dialog when there is
        // none.
        if (DialogConditionManager.respectPrerequisitesForAnswer(activeCharacter, answer)) {
            if (answer.getAnswerActionList().size() > 0) { // Si il y a des actions à faire, on le delegue au
                // serveur
                try {
                    StringBuilder sb = new StringBuilder();
                    int npcId = npc.getId();
                    if (npcId < 0) {
                        npcId *= -1;
                    } // L'id est envoyé en positif
                    sb.append("da").append(npcId).append(';').append(answer.getId());
                    LinkToServer.getLinkToGameServer().send(sb.toString());

                    currentNpcDialog = npc;
                    currentDialogAnswer = answer;
                    currentCharacterDialog = characterAnim;

                } catch (Exception e) {
                    e.printStackTrace();
                    HorodatedTrace.print(e.getMessage());
                    disconnectionDetected = true;
                }
            } else if (answer.getModelDialogNext() != null) { // Sinon on affiche la prochaine question si elle existe
                createPopupForDialog(characterAnim, npc, answer.getModelDialogNext());
            }

        }

    }

    /**
     * Only onAllOperationCleared reacts: once the music manager has finished all operations, area
     * checks are enabled again and one is run at once.
     */
    private SoundManagerEventListener soundManagerEventListener = new SoundManagerEventListener() {

        @Override
        public void onTransitionFinished(String resourceName, Music music) {

        }

        @Override
        public void onFadeOutFinished(String resourceName, Music music) {

        }

        @Override
        public void onFadeInFinished(String resourceName, Music music) {


        }

        @Override
        public void onAllOperationCleared() {
            bCheckAreaTransition = true;
            checkAreaTransition();

        }
    };
    /**
     * Gate for checkAreaTransition. It is set false while a fade is running and set true by the
     * completion callbacks, so area notifications and music changes wait until the fade has ended.
     */
    private boolean bCheckAreaTransition = true;

    /**
     * Lets the default exploration music start once when the player begins outside any area.
     */
    private boolean firstAreaTransitionCheckDone = false;

    /**
     * Cette méthode détecte si le joueur est entré dans un nouveau territoire ; si oui, elle affiche une notification
     * et relance le thème d'exploration.
     *
     * Est appelé quand toutes les opérations du gestionnaire de son sont terminées.
     */
    private void checkAreaTransition() {


        // The player's cell is converted to its block, and the block's area is compared with
        // areaId. A new area shows its name and, in exploration, restarts music for it. If no area
        // is found and no check has run yet, exploration music starts once with areaId still -1.
        if (bCheckAreaTransition) {

            WorldCoordinates coords = new WorldCoordinates((int) activeCharacter.getWorldX(), (int) activeCharacter.getWorldY());
            ModelMapBlock block = map.getBlockAtPosition(coords.getBlockX(), coords.getBlockY());

            // getIdArea returns an Integer; comparing it with the int areaId unboxes it, so the
            // null test before it prevents a NullPointerException during unboxing.
            if (gameHMI != null && block != null && block.getIdArea() != null && block.getIdArea() != areaId) {
                areaId = block.getIdArea();
                gameHMI.getGameMenuNotificationController().addNotification(GameLandManager.getArea(areaId).getName());
                if (state == GameStateEnum.EXPLORATION) {
                    startPlayingExplorationTheme();
                }
            }
            else if(areaId == -1 && !firstAreaTransitionCheckDone && state == GameStateEnum.EXPLORATION){
                startPlayingExplorationTheme();
            }
            firstAreaTransitionCheckDone = true;
        }
    }

    public static void injectAssetsNeeded() {
        // Static preparation step: makes sure the Assets singleton exists and lets GameHMI do the
        // same for its own assets before a MapScreen is built.
        Assets.getInstance();
        GameHMI.injectAssetsNeeded();
    }


    /**
     * Network event listeners
     */
    private LinkedList<INetworkEventListener> networkEventListeners = new LinkedList<INetworkEventListener>();

    public void addNetworkEventListener(INetworkEventListener l) {
        // Listeners are kept in insertion order and the same listener can be added twice;
        // insertActiveCharacterInWorld removes the player before adding it for that reason.
        networkEventListeners.add(l);

    }

    public boolean removeNetworkEventListener(INetworkEventListener l) {
        return networkEventListeners.remove(l);
    }

    private void dispatchNetworkMessage(String message) {
        // Offers the raw message to every listener whose isConcerned accepts it; Parse calls this
        // for every CH message and for every message outside exploration.
        for (INetworkEventListener l : networkEventListeners) {
            if (l.isConcerned(message)) {
                l.onMessage(message);
            }
        }
    }

    /**
     * Exploration input: a left click on a battle sword opens the join menu, otherwise it searches
     * a path to the clicked cell; a right click opens a character's menu on desktop; holding the
     * left button repeats the path search toward the pointer every second.
     */
    IInputEventListener explorationClickListener = new IInputEventListener() {

        float leftClickDownEllapsedTime = 0F;
        boolean isLeftClickDown = false;

        @Override
        public void onLeftClickDown(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {

            leftClickDownEllapsedTime = 0F;
            isLeftClickDown = true;
            LinkedList<SwordBattle> touchedSwordBattles = new LinkedList<SwordBattle>();

            for (SwordBattle c : swordBattleTeamMap.values()) {
                // Hit test in world coordinates against the sword sprite's box; all four edges are
                // exclusive.
                if ((touch.x > c.getX() && touch.x < (c.getX() + c.getWidth()))
                        && (touch.y > c.getY() && touch.y < (c.getY() + c.getHeight()))) {
                    touchedSwordBattles.add(c);
                }

            }

            HorodatedTrace.print("Touched swords :");
            for (SwordBattle c : touchedSwordBattles) {

                HorodatedTrace.print("" + c.getIdBattle());
            }

            HorodatedTrace.print("----------------------");


            // When several swords overlap, the first one collected wins, and the HashMap's
            // iteration order decides which that is.
            if (touchedSwordBattles.size() > 0) {
                SwordBattle c = touchedSwordBattles.getFirst();
                if (!Configuration.hideHUD) {
                    gameHMI.getGameBattleJoinMenu().setBattle(c.getIdBattle());
                    gameHMI.getGameBattleJoinMenu().updateBattleMenu();
                    gameHMI.getGameBattleJoinMenu().setVisible(true);
                }

            } else {
                // On desktop a click always walks; on mobile it walks only when no character was
                // under the tap, because a tap on a character opens its menu instead.
                if ((Configuration.isMobile && !manageContextualMenu(screenX, screenY, touch, mapClickedCell)) || !Configuration.isMobile) { // Handle
                                                                                                             // menu if
                    // mobile game
                    searchPath(mapClickedCell);
                }
            }
        }

        @Override
        public void onLeftClickUp(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {
            leftClickDownEllapsedTime = 0F;
            isLeftClickDown = false;
        }

        @Override
        public void onRightClickDown(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {
            // Contextual menu if computer
            if (!Configuration.isMobile){
                manageContextualMenu(screenX, screenY, touch, mapClickedCell);
            }

        }

        private boolean manageContextualMenu(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {
            // Returns whether any character or mob was under the pointer. The first hit that is
            // not the player opens its menu, or, with hideHUD, attacks it if it is a mob; players
            // with positive ids and other characters take the same path.
            LinkedList<CharacterAnim> touchedCharacters = new LinkedList<CharacterAnim>();
            for (CharacterAnim c : characters.values()) {
                if ((touch.x > c.getX() && touch.x < (c.getX() + c.getWidth())) && (touch.y > c.getY() && touch.y < (c.getY() + c.getHeight()))) {
                    touchedCharacters.add(c);
                }

            }

            for (ClientMobGroup m : mobGroups.values()) {
                for (CharacterAnim c : m.getAnims()) {
                    if ((touch.x > c.getX() && touch.x < (c.getX() + c.getWidth())) && (touch.y > c.getY() && touch.y < (c.getY() + c.getHeight()))) {

                        touchedCharacters.add(c);
                    }
                }

            }

            HorodatedTrace.print("Touched characters :");
            for (CharacterAnim c : touchedCharacters) {

                HorodatedTrace.print(c.getCharacterName());
            }

            HorodatedTrace.print("----------------------");

            if (touchedCharacters.size() > 0) {

                CharacterAnim c = touchedCharacters.getFirst();
                if (c != activeCharacter && c.getId() > 0) {// Only if it is
                    // other characters (id >
                    // 0)
                    if (!Configuration.hideHUD) {
                        gameHMI.getGameContextualMenu().buildMenu(screenX, screenY, c); // Build the menu for the object
                        // at the screen position

                        gameHMI.getGameContextualMenu().setVisible(true);
                    } else {
                        launchBattleIfMob(c);
                    }
                } else if (c != activeCharacter) {
                    if (!Configuration.hideHUD) {
                        gameHMI.getGameContextualMenu().buildMenu(screenX, screenY, c); // Build the menu for the object
                        // at the screen position

                        gameHMI.getGameContextualMenu().setVisible(true);
                    } else {
                        launchBattleIfMob(c);
                    }
                }
            }

            return touchedCharacters.size() > 0;
        }

        private void launchBattleIfMob(CharacterAnim c) {
            // Without a HUD a mob is attacked directly: if the character offers the attack option,
            // MB plus its mob group id is sent. The cast to MobAnim relies on that option
            // appearing only on mobs.
            for (ContextualMenuOption o : c.getContextualMenuActions()) {
                if (o.getDisplayName().equals("Attaquer")) {
                    MobAnim mob = (MobAnim) c;
                    try {
                        LinkToServer.getLinkToGameServer().send("MB" + mob.getMobGroup().getId());
                    } catch (Exception e) {
                        disconnectionDetected = true;
                    }
                }
            }
        }

        @Override
        public void onRightClickUp(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {

        }

        @Override
        public void onKeyDown(int keycode) {

        }

        @Override
        public void onKeyUp(int keycode) {

        }

        @Override
        public void update(float deltaTime) {

            // Counts how long the left button has been held; after each full second the current
            // pointer is unprojected, the cell under it found and a path searched again, then the
            // count restarts. At 60 fps, about 60 frames of 0.0167 s reach 1.
            if (initDone) {

                if (isLeftClickDown) {
                    leftClickDownEllapsedTime += deltaTime;
                    if (leftClickDownEllapsedTime >= 1F) {
                        int screenX = Gdx.input.getX();
                        int screenY = Gdx.input.getY();

                        // Long press: search a path to the cell under the pointer
                        touch.set(screenX, screenY, 0);
                        // Uses the same letterboxed viewport as touchDown, so the cell found
                        // matches what a click at that spot would hit.
                        cam.unproject(touch, viewport.x, viewport.y, viewport.width, viewport.height);
                        ClickedCell mapClickedCell = mapRenderer.HandleClick(zoneToRender, map, touch.x, touch.y, activePlayerContext);
                        searchPath(mapClickedCell);

                        leftClickDownEllapsedTime = 0F;

                    }
                }
            }
        }
    };

    /**
     * Current input target: the BS handler switches it to battleClickListener, applyEndOfBattle
     * and the deferred CD switch it back, and a server switch sets it to null until the handshake
     * ends.
     */
    IInputEventListener clickListener = explorationClickListener;

	/**
	 * Battle input: during preparation a click asks for that start cell; during the player's turn
	 * a click casts the selected spell on a targetable cell or moves the player. Each frame,
	 * update recomputes the hover highlights, the tooltip and the cached zones.
	 */
	IInputEventListener battleClickListener = new IInputEventListener() {
		@Override
		public void onLeftClickDown(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {
			// BP followed by x, y and elevation asks for a start cell; Parse turns the BP reply
			// into a teleport in the animation queue.
			if (state == GameStateEnum.BATTLE_PREPARATION) {
				// choose starting position
				if (mapClickedCell != null) {
					try {
						String trame = "BP" + String.valueOf(mapClickedCell.isoX) + ','
								+ String.valueOf(mapClickedCell.isoY) + ',' + String.valueOf(mapClickedCell.elevation);
						LinkToServer.getLinkToGameServer().send(trame);
					} catch (Exception e) {
						HorodatedTrace.print(e.getMessage());
						disconnectionDetected = true;
					}
				}
			} else if (state == GameStateEnum.BATTLE_MY_TURN) {
				try {
					// With a spell selected, the click becomes a cast attempt: the cell must be
					// among the targetable positions, compared by x and y only, the slot must hold
					// a known unit, and no animation may be playing. The message is BC plus x, y,
					// elevation and the spell unit id, and the selection is cleared whether or not
					// it was sent.
					if (spellIndex >= 0) {
						// launch selected spell on targetable cell
						if (mapClickedCell != null) {
							boolean canLaunch = false;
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
							spellIndex = -1;
							return;
						}
					} else if (mapClickedCell != null) {
						// move the active character
						List<Obstacle> obstacles = new LinkedList<Obstacle>();
						// Every living character blocks a cell, including the mover; the
						// destination is rejected when any of them stands on it, compared by x and
						// y only.
						for (CharacterAnim c : characters.values()) {
							if (c.isAlive()) {
								obstacles.add(new Obstacle(c));
							}
						}
						// Pathfinding is confined to a square of PM cells around the mover: at
						// (10,4) with 3 PM it spans (7,1) to (13,7).
						ZoneCoordinatesToRender zone = new ZoneCoordinatesToRender(
								(int) activeCharacter.getWorldX() - activeCharacter.getPM(),
								(int) activeCharacter.getWorldY() - activeCharacter.getPM(),
								(int) activeCharacter.getWorldX() + activeCharacter.getPM(),
								(int) activeCharacter.getWorldY() + activeCharacter.getPM());
						boolean walkable = true;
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
							List<ModelNode> refInit = nodes;
							// The path includes the start node, so n nodes cost n-1 PM. It is sent
							// only with at least one step and at most PM steps: with 3 PM, 2 to 4
							// nodes are accepted.
							if (nodes.size() <= activeCharacter.getPM() + 1 && nodes.size() > 1) {
								// path is given from destination to origin, reverse it
								List<ModelNode> tmp = new LinkedList<ModelNode>();
								for (int j = nodes.size() - 1; j >= 0; j--) {
									tmp.add(nodes.get(j));
								}
								nodes = tmp;
								try {
									TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();
									linkToGameServer.send("BM" + SerializationHelper.serializePath(nodes));
								} catch (Exception e) {
									Trace.print(e.getMessage());
									disconnectionDetected = true;
								}
							}
							// The nodes are freed through the original list; the reversed copy
							// only reorders the same nodes.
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
			// Spell keys and escape work during any battle turn, so a spell can be selected while
			// another fighter plays; space ends the turn only during the player's own turn, by
			// sending Bt.
			if (state == GameStateEnum.BATTLE || state == GameStateEnum.BATTLE_MY_TURN) {
				// keys 0 to 9 select a spell: 1 is the first one, 0 the tenth
				if (keycode >= Keys.NUM_0 && keycode <= Keys.NUM_9) {
					// NUM_1 (8) gives 1 - 1 = 0 and NUM_9 (16) gives 8; NUM_0 (7) gives 0 + 9 = 9.
					spellIndex = keycode - Keys.NUM_0;
					if (keycode == Keys.NUM_0) {
						spellIndex += 9;
					} else {
						spellIndex--;
					}
					spellZoneCalculated = false;
				} else if (keycode == Keys.ESCAPE) {
					// escape: unselect spell
					spellIndex = -1;
				} else if (keycode == Keys.SPACE && state == GameStateEnum.BATTLE_MY_TURN) {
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

		// Fighter whose movement zone is currently drawn; every change to it clears
		// pathZoneCalculated so the zone is rebuilt.
		CharacterAnim characterAnimPathShow = activeCharacter;

		@Override
		public void update(float deltaTime) {
			// Runs every rendered frame while this listener is active, reading the live pointer
			// position instead of waiting for events.
			int screenX = Gdx.input.getX();
			int screenY = Gdx.input.getY();

			// Display Icon Cursor For special case

			if (!Configuration.hideHUD) {
				gameHMI.getGameActionBar().displayIconCursor(screenX, screenY, spellIndex);
			}

			if (state == GameStateEnum.BATTLE || state == GameStateEnum.BATTLE_MY_TURN
					|| state == GameStateEnum.SPECTATOR) {
				touch.set(screenX, screenY, 0);
				cam.unproject(touch, viewport.x, viewport.y, viewport.width, viewport.height);

				ClickedCell mapClickedCell = mapRenderer.HandleClick(zoneToRender, map, touch.x, touch.y, activePlayerContext);

				// The selected slot's spell, or null when nothing is selected or the slot is
				// empty; spell mode needs both a selection and a known spell.
				ModelSpellUnit spell = spellIndex >= 0 ? GameSpellManager.getSpellUnit(activeCharacter.getSpellUnitIdFromSpellDeckIndex(spellIndex)) : null;

				if (spellIndex >= 0 && spell != null) {
					// if spell zone is not calculated, calculate it.
					if (!spellZoneCalculated) {
						constructTargetableCellList(activeCharacter);
						spellZoneCalculated = true;
						activeCharacter.getCharacterContext().showPossiblePath = false;
						pathZoneCalculated = false;
					}

					// check if some tile are targetable for humanControlledCharacter with Spell
					if (mapClickedCell != null) {
						// get target tile
						ModelTileInstance target = null;
						int i = 0;
						// spellTargetableCellsPosition and spellTargetableCells are filled in step
						// by constructTargetableCellList, so index i pairs a position with its
						// tile; a match also needs the same elevation, because tiles can be
						// stacked on one position.
						for (Point2D p : activeCharacter.getCharacterContext().spellTargetableCellsPosition) {
							if (p.x == mapClickedCell.isoX && p.y == mapClickedCell.isoY) {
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
							// An empty target cell passes null. The forbidden cursor shows when
							// the condition manager refuses or an animation is still playing;
							// otherwise the impact zone is previewed on the fight-area tiles that
							// are walkable and not obstacles.
							if (!conditionManager.canLaunchOnTarget(activeCharacter, spell, targetCharacter) || AnimationManager.getInstance().isAnimating()) {
								if (!Configuration.hideHUD) {
									gameHMI.getGameActionBar().displayIconCursorForbidden(true);
								}
							} else {
								List<Point2D> impactZone = ZoneCalculator.getImpactZone(spell, (int) activeCharacter.getWorldX(), (int) activeCharacter.getWorldY(), mapClickedCell.isoX, mapClickedCell.isoY);
								for (Point2D p : impactZone) {
									List<ModelTileInstance> tiles = map.getMapData(0, p.x, p.y);
									for (ModelTileInstance tile : tiles) {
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


					// Without a spell, all spell previews are cleared and the movement display
					// takes over.
					activeCharacter.getCharacterContext().spellCellsToHighlight.clear();
					activeCharacter.getCharacterContext().spellTargetableCells.clear();
					activeCharacter.getCharacterContext().spellTargetCells.clear();
					// check if some tiles are walkable for humanControlledCharacter
					if (state == GameStateEnum.BATTLE || state == GameStateEnum.BATTLE_MY_TURN || state == GameStateEnum.SPECTATOR) {
						// Display with mouse

						activeCharacter.getCharacterContext().showPossiblePath = true;
						CharacterAnim mouseOverCharacter = null;
						if (mapClickedCell != null) {
							// Finds a living character standing exactly on the hovered cell,
							// elevation included.
							for (CharacterAnim c : characters.values()) {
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

							// The tooltip is placed 50 pixels right of the pointer. Input y grows
							// downward while the stage's y grows upward, so y is flipped with the
							// screen height and lowered by the tooltip height.
							activeMouseOverCharacterId = mouseOverCharacter.getId();
							GameMenuItemToolTip.getInstanceBattle().setModelCharacterAnim(mouseOverCharacter);
							GameMenuItemToolTip.getInstanceBattle().setVisible(true);
							GameMenuItemToolTip.getInstanceBattle().setPosition(screenX + 50,
									Gdx.graphics.getHeight() - screenY
											- GameMenuItemToolTip.getInstanceBattle().getAdaptedHeight());

						} else if (mouseOverCharacter == null) {
							// Leaving every fighter hides the tooltip and resets the id, so
							// hovering the same fighter again shows it once more.
							activeMouseOverCharacterId = 0;
							GameMenuItemToolTip.getInstanceBattle().setVisible(false);
						}

						// Display with mouse cursor
						if (mouseOverCharacter == null) {
							// With nothing hovered, the zone shows the player's own reach during
							// the player's turn and nothing during other turns; hovering a fighter
							// shows that fighter's reach instead.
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
							// constructPathZone runs at most once per change of the shown fighter
							// or of the cached state, not every frame.
							constructPathZone(characterAnimPathShow);
							pathZoneCalculated = true;
						}

						// check select possible path to highlight
						if (mouseOverCharacter == null && characterAnimPathShow == activeCharacter && state == GameStateEnum.BATTLE_MY_TURN) {
							// During the player's turn the path to a hovered reachable cell is
							// computed with the same rules as a real move and its tiles
							// highlighted; every other case clears the highlight.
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
					// In movement mode the spell cache is marked stale every frame, so selecting a
					// spell always rebuilds its zone from the current positions.
					spellZoneCalculated = false;
				}
			}
		}
	};

    private void constructTargetableCellList(CharacterAnim characterAnim)
    {
    	// Builds the spell's highlighted and targetable cells from the character's cell. Only
    	// ModelSpellUnitActive spells have a launch zone; any other spell leaves the lists as they
    	// were. The launch zone types all, cross, diagonal and star map to NORMAL, LINE, DIAGO and
    	// STAR, between the spell's minimum and maximum range.
    	ModelSpellUnit spell = GameSpellManager.getSpellUnit(activeCharacter.getSpellUnitIdFromSpellDeckIndex(spellIndex));
    	
    	if(spell instanceof ModelSpellUnitActive)
    	{
    		ModelSpellUnitActive damageSpell = (ModelSpellUnitActive) spell;
    		
    		ZoneCalculator.TypeZoneLaunch zoneType = ZoneCalculator.TypeZoneLaunch.NORMAL;
    		if(damageSpell.getLaunchZoneType() == ModelSpellUnitActive.LaunchZoneType.all)
    			zoneType = ZoneCalculator.TypeZoneLaunch.NORMAL;
    		else if(damageSpell.getLaunchZoneType() == ModelSpellUnitActive.LaunchZoneType.cross)
    			zoneType = ZoneCalculator.TypeZoneLaunch.LINE;
    		else if(damageSpell.getLaunchZoneType() == ModelSpellUnitActive.LaunchZoneType.diagonal)
    			zoneType = ZoneCalculator.TypeZoneLaunch.DIAGO;
    		else if(damageSpell.getLaunchZoneType() == ModelSpellUnitActive.LaunchZoneType.star)
    			zoneType = ZoneCalculator.TypeZoneLaunch.STAR;

    		List<Point2D> coords = ZoneCalculator.generateZone((int)characterAnim.getWorldX(), (int)characterAnim.getWorldY(), damageSpell.getMinpo(), damageSpell.getMaxpo(), zoneType);
    		
    		PlayerContext context = activeCharacter.getCharacterContext();
    		
    		context.spellCellsToHighlight.clear();
    		
    		List<Point2D> cellsToCheck = new LinkedList<Point2D>();
    		
    		// Candidate cells are fight-area tiles that are walkable and not obstacles; each is
    		// highlighted and kept for the line-of-sight test, so a position holding two such
    		// tiles is added twice.
    		for(Point2D p : coords)
    		{
    			List<ModelTileInstance> tiles= map.getMapData(0, p.x, p.y);
    			for(ModelTileInstance tile: tiles)
    			{
    				if(tile.isFightArea() && tile.isWalkable() && !tile.isObstacle())
    				{
    					context.spellCellsToHighlight.add(tile);
    					cellsToCheck.add(p);
    				}
    			}
    		}
    		
    		context.spellTargetableCells.clear();
    		context.spellTargetableCellsPosition.clear();
    		
    		WorldCoordinates worldCoordinates = new WorldCoordinates((int)characterAnim.getWorldX() , (int)characterAnim.getWorldY() );
    		ModelMapBlock block = map.getBlockAtPosition(worldCoordinates.getBlockX(), worldCoordinates.getBlockY());
    		
    		// Line of sight is blocked by the static obstacles of the block holding the caster and
    		// by every living character.
    		List<Obstacle> obstacles = new LinkedList<Obstacle>();
    		obstacles.addAll(block.getObstacles());
    		
    		for(CharacterAnim c : characters.values())
			{
				if(c.isAlive())
					obstacles.add(new Obstacle(c));
			}
    		
    		List<Point2D> targetableCell = ZoneCalculator.processLineOfSight((int)characterAnim.getWorldX(), (int)characterAnim.getWorldY(), cellsToCheck, obstacles);
    		
    		// Only positions that pass the line-of-sight test become targetable, and the tile and
    		// position lists are filled in the same order so their indexes match; update relies on
    		// this pairing.
    		for(Point2D p : targetableCell)
    		{
    			List<ModelTileInstance> tiles= map.getMapData(0, p.x, p.y);
    			for(ModelTileInstance tile: tiles)
    			{
    				if(tile.isFightArea())
    				{
			    		context.spellTargetableCells.add(tile);
			    		context.spellTargetableCellsPosition.add(p);
    				}
    			}
    		}
    	}
    }
    
    private void constructPathZone(CharacterAnim characterAnim)
    {
    	// Marks the cells a character can walk to this turn: each fight-area cell within PM that
    	// is walkable, not an obstacle and not occupied, which the pathfinder reaches in at most
    	// PM steps inside the PM square. The results go into the active player's context whichever
    	// character is shown, and a null character empties the lists.
    	if(characterAnim != null)
    	{
	    	// The zone starts at distance 1, so the character's own cell is never a destination.
	    	List<Point2D> coords = ZoneCalculator.generateZone((int)characterAnim.getWorldX(), (int)characterAnim.getWorldY(), 1, characterAnim.getPM(), ZoneCalculator.TypeZoneLaunch.NORMAL);
   			
			PlayerContext context = activeCharacter.getCharacterContext();
	    		
	    	context.pathZoneCellsToHighlight.clear();
	    		
		   	List<Obstacle> obstacles = new LinkedList<Obstacle>();
			for(CharacterAnim c : characters.values())
			{
				if(c.isAlive())
					obstacles.add(new Obstacle(c));
			}
	    	
	    	List<Point2D> cellsToCheck = new LinkedList<Point2D>();
	    		
	    	for(Point2D p : coords)
	    	{
	    		List<ModelTileInstance> tiles= map.getMapData(0, p.x, p.y);
	        	for(ModelTileInstance tile: tiles)
	        	{
	        		if(tile.isFightArea() && tile.isWalkable() && !tile.isObstacle())
	        		{
	    	    		context.pathZoneCellsToHighlight.add(tile);
	    	    		cellsToCheck.add(p);
	        		}
	    		}
	    	}
	    		
   			context.pathTargetableCells.clear();
    		context.pathTargetableCellsPosition.clear();
    		context.calculatedPathCellsToHighlight.clear();
    		
    		
    		ZoneCoordinatesToRender zone = new ZoneCoordinatesToRender((int)characterAnim.getWorldX()-characterAnim.getPM(), (int)characterAnim.getWorldY()-characterAnim.getPM(),(int)characterAnim.getWorldX()+characterAnim.getPM(), (int)characterAnim.getWorldY()+characterAnim.getPM());
    		
    		// i walks pathZoneCellsToHighlight in step with cellsToCheck, since both were appended
    		// together above; the tile at i gives the elevation of the destination.
    		int i = 0;
    		for(Point2D cell : cellsToCheck)
    		{
    			boolean walkable = true;
    			for(Obstacle o : obstacles)
    			{
    				if(cell.x == o.getCoordinates().isoX && cell.y == o.getCoordinates().isoY)
    				{
    					walkable = false;
    					break; 
    				}
    			}
    			
    			if(walkable)
    			{	    			
    				List<ModelNode> nodes = PathFinding.findShortestPath(map, zone, (int) characterAnim.getWorldX(), (int) characterAnim.getWorldY(), (int) characterAnim.getElevation(), cell.x, cell.y, context.pathZoneCellsToHighlight.get(i).getElevation(), true, true, true, obstacles);
    				
	    			// Same limit as a real move: the node list includes the start, so it must hold
	    			// between 2 and PM+1 nodes.
	    			if(nodes.size() > 1 && nodes.size() <= (characterAnim.getPM()+1) )
	    			{
	    				context.pathTargetableCellsPosition.add(cell);
	    				context.pathTargetableCells.add(context.pathZoneCellsToHighlight.get(i));
	    			}
    			}
    			i++;
    		}
    	}
    	else
    	{
    		PlayerContext context = activeCharacter.getCharacterContext();
    		context.pathZoneCellsToHighlight.clear();
    		context.pathTargetableCells.clear();
    		context.pathTargetableCellsPosition.clear();
    	}
    }

    public MapScreen(String persoData)
    {
    	// Records the static instance, registers a region-loaded listener that rebuilds the world
    	// for each region, listens for disconnection and music events, then parses persoData
    	// through Parse, so a CD string creates the player and starts loading its region.
    	// Rendering objects are built later, in initialize.
    	instance = this;
    	
        gameDisconnectedListener = new ClientDisconnectedEventListener() {
			
			@Override
			public void onClientDisconnected() {
				// The listener removes itself first, so one disconnection is handled only once.
				GameMessageReceiver.removeClientDisconnectedEventListener(this);
				disconnectionDetected = true;
			}
		};

		GraphicResourcesManager.getInstance().addEventListener(new GraphicResourcesManagerEventListener()
			{
				@Override
				public void onRegionLoaded(int regionId)
				{
					// Each loaded region replaces map with a WorldManager for that region and
					// hands it to the player's character, the day-night light and, when enabled,
					// the minimap.
					blocks = GraphicResourcesManager.getInstance().mapMapBlock;
					
					map = new WorldManager(regionId, blocks);
					
					DayNightAmbiantLightColorManager.getInstance().setRegionId(regionId);
					
					if(gameHMI != null && !Configuration.disableMinimap && !Configuration.hideHUD)
						gameHMI.getMiniMapHMI().loadCurrentRegionAsync(regionId);
					
					//Update active character with map anim
					if(activeCharacter != null)
					{
						activeCharacter.setMap(map);
						activeCharacter.getCharacterContext();
					}
				}
			});
        
        GameMessageReceiver.addClientDisconnectedEventListener(gameDisconnectedListener);

        MusicManager.getInstance().addSoundManagerEventListener(soundManagerEventListener);
        
        Parse(persoData);

        keepAlive = new KeepAlive();

        MeteorologicalEventManager.getInstance();
    }

    private void loadRegion(int id)
    {
        // clear characters from previous map
        clearCharacter(false);

        // Characters of the previous region are removed before loading starts; map itself is
        // replaced later, by the region-loaded listener.
        GraphicResourcesManager.getInstance().loadRegion(id);
        GameNpcManager.loadNpcForRegion(id);
        
        if(mapRenderer!=null)
        	mapRenderer.resetWaterWidthFactor();
    }

    private void clearCharacter(boolean includingActiveCharacter)
    {
        // Disposes and unsubscribes every character except, when includingActiveCharacter is
        // false, the player; then the map is emptied and the player put back under its own id.
        // With true the player is disposed too and characters stays empty.
        for (CharacterAnim c : characters.values())
        {
        	boolean disposeChar = true;
        	
        	if(!includingActiveCharacter)
	        	if(c == activeCharacter)
	        		disposeChar = false;
        	
        	if(disposeChar)
        	{
	            c.dispose();
	            c.removeCharacterEventListener(characterEventListener);
	            removeNetworkEventListener(c);
        	}
        }
        
        characters.clear();
        
        if(!includingActiveCharacter && activeCharacter != null)
        	characters.put(activeCharacter.getId(), activeCharacter);
    }

    private void insertActiveCharacterInWorld(int regionId, int startPosX, int startPosY, int startElevation, int classId, int sexe, Color color1, Color color2, Color color3, String name, int totalXp)
    {
        // map initialisation
    	loadRegion(regionId);
        // instanciate our character !
        if (activeCharacter == null)
        {
            // On the first CD the player is created with every animation loaded and the camera
            // follows it; later CDs keep the same object and only move it onto the new map and
            // cell.
            activeCharacter = CharacterAnimFactory.createCharacterAnim(activeCharacterId, name, totalXp, startPosX, startPosY, startElevation, classId, sexe, color1, color2, color3, map, true, CharacterAnim.LoadingType.ALL_ANIM);

            activeCharacter.addCharacterEventListener(characterEventListener);
            
            activeCharacter.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					System.out.println("clicked");
				}
            	
            });

            applyCameraTarget(activeCharacter);
        }
        else
        {
            // map initialisation
            activeCharacter.setMap(map);
            // position
            activeCharacter.setWorldPosition(startPosX, startPosY, startElevation, false);
            activeCharacter.updateCurrentCellPos(startPosX, startPosY, startElevation);
        }

        // Registered under activeCharacterId from the CD message; removing before adding leaves
        // exactly one network subscription.
        characters.put(activeCharacterId, activeCharacter);
        removeNetworkEventListener(activeCharacter);
        addNetworkEventListener(activeCharacter);

        // The renderer and the input handlers read this context, so it must be the player's own
        // after every placement.
        activePlayerContext = activeCharacter.getCharacterContext();
        
        if(mapRenderer != null)
        {
        	// After a region change the map fades in; area checks stay off until the fade ends,
        	// and the one-shot listener removes itself after turning them back on.
        	mapRenderer.addRendererEventListener(new RendererEventListener()
			{
				@Override
				public void onFadeInFinished()
				{
					bCheckAreaTransition = true;
					checkAreaTransition();

					mapRenderer.removeRendererEventListener(this);
				}
				
				@Override
				public void onFadeOutFinished() {
				}
			});
        	
        	//disable next checkAreaTransition
            bCheckAreaTransition = false;
        	
        	mapRenderer.startFadeIn(2f);
        }
        
        // Resumes the normal message processing that a server switch or a deferred CD paused.
        messageInterpretationPause = false;
    }


    /**
     * Scratch lists for manageServerMessage, emptied at the start of each call.
     */
    LinkedList<String> priorityMessage = new LinkedList<String>();
    LinkedList<Integer> messageToRemove = new LinkedList<Integer>();
    
    
    /**
     * Start of the current drain; Parse also reads it for its timing trace.
     */
    long startTime;
    long currentTime;
    
	/**
	 * Returns the first living character whose cell, truncated to ints, matches all three
	 * coordinates, or null; characters that are not alive never count as a target.
	 */
	@Override
	public ISpellLauncher getCharacterAtPosition(int x, int y, int elevation)
	{
		CharacterAnim c = null;
		
   	     for(CharacterAnim character : characters.values())
   		 {
   	         if(    ((int)character.getWorldX() == x)
   	        	 &&((int)character.getWorldY() == y)
   	        	 &&((int)character.getElevation() == elevation)
   	        	 && character.isAlive()
   	        	 )
   	         {
   	        	 c = character;
   	             break;
   	         }
   	     }
   	  
   	     return c;
	}
	
    /**
     * parse stored messages and apply result
     */
    private void manageServerMessage()
    {
        // Runs once per frame under the receiver lock. Messages about the player's own moves (CM
        // plus its id) or starting with CH plus its name are taken out of the queue and parsed
        // first, whatever the time. The rest are then parsed in order until the queue is empty,
        // interpretation is paused, or more than 5 ms have passed since the start, leaving the
        // remainder for the next frame.
        GameMessageReceiver.getLock();
        LinkedList<String> messageToParse = GameMessageReceiver.getMessageToParse();

        int nbMessageProcessed = 0;

        startTime = System.currentTimeMillis();
        
        //Detect message for current character
        if(activeCharacter != null)
        {
        	priorityMessage.clear();
        	messageToRemove.clear();
        	
        	// The trailing comma keeps the player with id 1 from matching a message for id 12,
        	// such as CM12,...
        	String priorityMessage1 = "CM" + activeCharacterId + ',';
        	String priorityMessage2 = "CH" + activeCharacter.getCharacterName() + ',';
        	
        	int i = 0;
        	for(String currentMessage : messageToParse)
        	{
        		if (currentMessage.startsWith(priorityMessage1) || currentMessage.startsWith(priorityMessage2))
        		{
        			priorityMessage.add(currentMessage);
        			messageToRemove.add(i);
        		}
        		
        		i++;
        	}
        	
        	//Remove prioritised message from queue
        	for(i = 0; i < messageToRemove.size(); i++)
        		messageToParse.remove(messageToRemove.get(i) - i);
        	
        	// Indexes were removed in ascending order, each removal shifting later ones left by
        	// one, so the number already removed is subtracted: matches at 2 and 5 remove index 2,
        	// then index 4. The collected messages are then parsed in their arrival order.
        	while(priorityMessage.size() > 0)
        	{
        		String toParse = priorityMessage.getFirst();
        		priorityMessage.removeFirst();
        		
        		Parse(toParse);
        		
        		nbMessageProcessed++;
        	}
        }
        
        currentTime = System.currentTimeMillis();
        // The 5 ms budget counts from before the priority messages, so slow priority messages
        // shrink the time left for the rest.
        while (messageToParse.size() > 0 && !messageInterpretationPause && (currentTime - startTime) <= 5 )
        {
            String toParse = messageToParse.getFirst();
            messageToParse.removeFirst();

            Parse(toParse);

            nbMessageProcessed++;
            
            currentTime = System.currentTimeMillis();
        }
        
        if(nbMessageProcessed > 0)
        	HorodatedTrace.print("Total time = " + (currentTime - startTime) + "ms, " +  nbMessageProcessed + " processed messages.");
        
        GameMessageReceiver.releaseLock();
    }

    /**
     * This tracks whether miniaturization has already been applied to the characters. Applied to
     * characters created by CA; BS resets it to false.
     */
    boolean miniaturized = false;
    MeteorologicalEventManager.Weather currentWeather = MeteorologicalEventManager.Weather.CLEAR;
    /**
     * Interprets one message by its leading characters, case included, so CS and Cs are different
     * branches. While bufferingMessage is set the message is only stored. Branches are tested in
     * order, and a longer prefix such as CsU is told apart inside the branch for its shorter one.
     * A prefix matching no branch does nothing.
     */
    private void Parse(String data) {
        if (bufferingMessage) {
            messageBuffer.add(data);
        }
        else {
            // Messages of two characters or fewer get empty params: Cr gives an empty string.
            String params = data.length() > 2 ? data.substring(2) : "";
            HorodatedTrace.print("Received : " + data);

            // Character listeners see CH messages in every state and all messages outside
            // exploration; the local branches below still run afterwards.
            if (data.startsWith("CH") || state != GameStateEnum.EXPLORATION)
                dispatchNetworkMessage(data);

            if (data.startsWith("CD")) {

                // Player description: id, region, start cell, class, sex, three RGB colours, name,
                // total XP, eight boost counters, then four '^' lists for the spell deck, owned
                // stuff, equipped instance ids and items. The fields are read in this fixed order
                // by incrementing i.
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

                // The deck array has ten slots; a shorter list leaves the remaining slots at 0.
                int[] spellBook = new int[10];
                for(int j =0; j<deckData.size(); ++j){
                    spellBook[j] = Integer.parseInt(deckData.get(j));
                }

                Map<Long, ModelItemStuffInstance> itemStuffInstanceMap = new HashMap<>();
                // An owned stuff entry such as 12:3456=2 is stuff 12, instance 3456, quality 2.
                // Instances are keyed by instance id so the equipped ids below can be looked up.
                for(String stuffInventory : itemStuffData){
                    List<String> stuffInventoryData = StringUtils.splitPreserveAllTokens(stuffInventory, ':');
                    int idStuff = Integer.parseInt(stuffInventoryData.get(0));

                    List<String> instanceData = StringUtils.splitPreserveAllTokens(stuffInventoryData.get(1), '=');
                    long idInstance = Long.parseLong(instanceData.get(0));
                    int quality = Integer.parseInt(instanceData.get(1));

                    ModelItemStuff modelItemStuff = GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff));
                    ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance(modelItemStuff, idInstance, quality);
                    itemStuffInstanceMap.put(idInstance, modelItemStuffInstance);
                }

                // An item entry such as 5:3 is item 5 held 3 times; the map is keyed by item id.
                Map<Integer, ModelItemInstance> itemInstanceMap = new HashMap<>();
                for(String itemInventory : itemData){
                    List<String> itemInventoryData = StringUtils.splitPreserveAllTokens(itemInventory, ':');
                    int idItem = Integer.parseInt(itemInventoryData.get(0));
                    int nbOccurrences = Integer.parseInt(itemInventoryData.get(1));

                    ModelItem modelItem = GameItemManager.getItemMap().get(String.valueOf(idItem));
                    ModelItemInstance modelItemInstance = new ModelItemInstance(modelItem, nbOccurrences);
                    itemInstanceMap.put(idItem, modelItemInstance);
                }

                LinkedList<ModelItemStuffInstance> itemStuffInstanceLinkedList = new LinkedList<>();
                // Equipped ids that do not name an owned instance are skipped.
                for(String stuffEquiped : itemStuffEquipedData){
                    long idStuffInstanceEquiped = Long.parseLong(stuffEquiped);
                    if(itemStuffInstanceMap.containsKey(idStuffInstanceEquiped))
                        itemStuffInstanceLinkedList.add(itemStuffInstanceMap.get(idStuffInstanceEquiped));
                }

                final Color color1 = getColorFromComponent(color1R, color1G, color1B);
                final Color color2 = getColorFromComponent(color2R, color2G, color2B);
                final Color color3 = getColorFromComponent(color3R, color3G, color3B);
                // During a server switch the renderer exists and interpretation is paused, so the
                // region change waits for a fade-out, and the player is placed when that fade
                // ends; the listener also removes itself and gives input back to exploration.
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
                            mapRenderer.removeRendererEventListener(this);
                            bCheckAreaTransition = true;
                            clickListener = explorationClickListener;
                        }
                    });
                    // Area checks stay off until the fade-out listener turns them back on.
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

                // Another character comes into view: id, cell, class, sex and three colours, then
                // an orientation only for negative ids, then name, XP and equipped stuff. An NPC's
                // name is replaced by the translation of its model's name, and the new character
                // takes the current miniature mode and replaces any entry with the same id.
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
                // Only negative ids carry the orientation field, so for them every later index
                // shifts by one.
                if(id<0)
                    orientationOrdinal = Integer.parseInt(persoData.get(i++));

                String name = persoData.get(i++);
                int totalXp = Integer.parseInt(persoData.get(i++));
                String stuffData = persoData.get(i++);

                final Color color1 = getColorFromComponent(color1R, color1G, color1B);
                final Color color2 = getColorFromComponent(color2R, color2G, color2B);
                final Color color3 = getColorFromComponent(color3R, color3G, color3B);


                HorodatedTrace.print("Parse part 1 in " + String.valueOf(System.currentTimeMillis()-startTime)+"ms");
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
                if(id<0) characterAdded.setOrientationToLookAt(orientationOrdinal);

            } else if (data.startsWith("CR")) {

                // A character leaves view and is disposed and unsubscribed; unknown ids are
                // ignored.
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

                // Clears everything around the player: the other characters, the mob groups and
                // the nearby battles.
                clearCharacter(false);
                clearMobGroups();
                clearBattleAround();
            } else if (data.startsWith("CM")) {

                // Movement: id, target cell and speed. The character walks there within the
                // extended network zone around its current position, and unknown ids are ignored.
                // For the player's own id this is the priority message handled first by
                // manageServerMessage.
                List<String> persoData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                final int id = Integer.parseInt(persoData.get(i++));
                final int x = Integer.parseInt(persoData.get(i++));
                final int y = Integer.parseInt(persoData.get(i++));
                final int elevation = Integer.parseInt(persoData.get(i++));
                final float speed = Float.parseFloat(persoData.get(i++));
                if (characters.containsKey(id)) {
                    CharacterAnim c = characters.get(id);
                    c.moveClick(WorldManager.getExtendedNetworkZone(new WorldCoordinates((int) c.getWorldX(), (int) c.getWorldY())), x, y, elevation, speed);
                }

            }
            else if (data.startsWith("CS")) {

                // Spell deck update as unit;index;flag; the player's deck changes only when the
                // flag is 1.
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
                    // CsU followed by id;stuff replaces another character's visible equipment, and
                    // params.substring(1) drops the U. Plain Cs followed by type;instance changes
                    // the player's item in one slot, the type read as an ordinal of TypeStuff. Any
                    // parsing error is only logged.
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

                // Connection details for another game server, handled by
                // ParseGameServerInfoForConnection.
                ParseGameServerInfoForConnection(data.substring(2));
            }
            else if (data.startsWith("BS")) {

                // Battle start for the player. Any request popup is closed and miniature mode
                // reset. BS followed by x,y,elevation starts placement at that cell; BSs followed
                // by phase,x,y starts spectator mode.
                if (challengePopup != null) {
                    challengePopup.setVisible(false);
                    challengePopup = null;
                }

                miniaturized = false;

                // The third character picks the variant: 's' means spectator, anything else is the
                // start of the coordinates.
                if (data.charAt(2) != 's') {
                    List<String> position = StringUtils.splitPreserveAllTokens(params, ',');
                    int i = 0;
                    int x = Integer.parseInt(position.get(i++));
                    int y = Integer.parseInt(position.get(i++));
                    int elevation = Integer.parseInt(position.get(i++));

                    // The tile at that cell and elevation decides the team: a departure marker of
                    // 1 or 2 puts the player in that team, and any other value leaves it in
                    // neither.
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

                    // Only the player remains on the map; other fighters return through BA and BX
                    // messages.
                    clearCharacter(false);
                    WorldManager.getExtendedNetworkZone(new WorldCoordinates((int) activeCharacter.getWorldX(), (int) activeCharacter.getWorldY()));

                    activeCharacter.cancelMovementAndGoTo(x, y, elevation);
                    cameraGoInstantlyOnPosition(x, y, elevation);

                    clickListener = battleClickListener;
                    activeCharacter.getCharacterContext().displayFightArea = true;
                    activeCharacter.getCharacterContext().displayDepartureTeam1 = true;
                    activeCharacter.getCharacterContext().displayDepartureTeam2 = true;
                    activeCharacter.getCharacterContext().highlightCurrentMapBlock = true;
                    activeCharacter.getCharacterContext().displayDepartureTeam = 1;

                    // The player starts placement not ready, facing a fixed direction.
                    activeCharacter.setBattleReadyState(false);
                    activeCharacter.setPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);

                    // The player is registered as a spell launcher; other fighters are registered
                    // when they join.
                    conditionManager.addSpellLauncher(activeCharacter);

                    // Preparation has no theme: all music fades out over 3 seconds.
                    startPlayingBattlePreparationTheme();
                    if (!Configuration.hideHUD) {
                        gameHMI.getGameActionBar().displaySpellMob();
                        gameHMI.getGameActionBar().setMode(GameActionBar.Mode.BATTLEMOB);
                    }

                } else {
                    //SPECTATEUR
                    state = GameStateEnum.SPECTATOR;
                    // characters.clear() after clearCharacter(false) also removes the player, who
                    // does not fight while spectating; applyEndOfBattle puts it back.
                    clearCharacter(false);
                    characters.clear();

                    clickListener = battleClickListener;
                    startPlayingBattleTheme();

                    // data.substring(3) skips BSs. Phase 1 is placement, with the team start cells
                    // shown; phase 2 is a running fight, without them.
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
                    // x and y are block coordinates here, as in checkAreaTransition.
                    ModelMapBlock block = map.getBlockAtPosition(x, y);

                    // The camera jumps to the middle of the block's fight area and stops following
                    // any character.
                    final ClickedCell pos = getBlockBattleZoneBarycenter(block);
                    cameraGoInstantlyOnPosition(pos.isoX, pos.isoY, pos.elevation);

                    applyCameraTarget(null);

                    activePlayerContext.spectatorPos = pos;
                    if (!Configuration.hideHUD) {
                        gameHMI.getGameActionBar().getUiButtonQuitSpectator().getButton().setVisible(true);
                    }
                }
            } else if (data.startsWith("BA")) {
                // A player fighter joins: team and ready flag, then the CA fields and the eight
                // boosts. It is built with battle animations only and added later by
                // CharacterJoinBattleAction, so it appears in queue order.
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
                // A mob fighter joins: team, id, cell, mob model id and level; mobs are always
                // ready.
                List<String> persoData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int teamId = Integer.parseInt(persoData.get(i++));
                final int id = Integer.parseInt(persoData.get(i++));
                final int x = Integer.parseInt(persoData.get(i++));
                final int y = Integer.parseInt(persoData.get(i++));
                final int elevation = Integer.parseInt(persoData.get(i++));
                final int mobId = Integer.parseInt(persoData.get(i++));
                final int lvl = Integer.parseInt(persoData.get(i++));

                CharacterAnim characterAdded =  new MobAnim(null, id, x, y, elevation, mobId, lvl, map);
                characterAdded.setBattleLifeBar();
                characterAdded.setBattleReadyState(true);
                AnimationManager.getInstance().addAnimation(new CharacterJoinBattleAction(this, teamId, characterAdded));
            } else if (data.startsWith("BQ")) {

                // A fighter leaves; CharacterQuitBattleAction later calls
                // applyCharacterQuitBattle.
                final int persoId = Integer.parseInt(params);
                AnimationManager.getInstance().addAnimation(new CharacterQuitBattleAction(this, persoId));
            } else if (data.startsWith("BM")) {
                // Battle move as id;path. The path is reversed before being queued, giving the
                // start-to-destination order that applyCharacterMove plays.
                List<String> moveData = StringUtils.splitPreserveAllTokens(data.substring(2), ';');
                int persoId = Integer.parseInt(moveData.get(0));
                List<ModelNode> path = SerializationHelper.deserializePath(moveData.get(1));

                List<ModelNode> reverse = new LinkedList<ModelNode>();
                for (int i = path.size() - 1; i >= 0; --i)
                    reverse.add(path.get(i));

                path = reverse;

                AnimationManager.getInstance().addAnimation(new CharacterMoveAction(this, persoId, path));
            } else if (data.startsWith("BP")) {
                // Teleport as id,x,y,elevation, later applied by applyCharacterPosition.
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

                int persoId = Integer.parseInt(cellData.get(i++));
                int x = Integer.parseInt(cellData.get(i++));
                int y = Integer.parseInt(cellData.get(i++));
                int elevation = Integer.parseInt(cellData.get(i++));

                AnimationManager.getInstance().addAnimation(new CharacterTeleportAction(this, persoId, x, y, elevation));
            } else if (data.startsWith("BE")) {

                // Battle end with the player's return cell. Buffering starts now, so every later
                // message waits until BattleEndAction runs applyEndOfBattle and replays them.
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

                int x = Integer.parseInt(cellData.get(i++));
                int y = Integer.parseInt(cellData.get(i++));
                int elevation = Integer.parseInt(cellData.get(i++));

                bufferingMessage = true;
                AnimationManager.getInstance().addAnimation(new BattleEndAction(this, x, y, elevation));
            } else if (data.startsWith("BB")) {

                // A nearby battle: id, both team sword cells and a phase flag. In preparation,
                // flag 1, two swords are stored under the id plus team1 or team2, such as 7team1,
                // and the battle is joinable; otherwise it is only recorded as closed.
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

                int idBattle = Integer.parseInt(cellData.get(i++));
                int team1X = Integer.parseInt(cellData.get(i++));
                int team1Y = Integer.parseInt(cellData.get(i++));
                int team1Elevation = Integer.parseInt(cellData.get(i++));
                int team2X = Integer.parseInt(cellData.get(i++));
                int team2Y = Integer.parseInt(cellData.get(i++));
                int team2Elevation = Integer.parseInt(cellData.get(i++));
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

                // A nearby battle leaves preparation: its swords are removed and its state set to
                // CLOSED. When either sword was already missing, its participants and state are
                // dropped first.
                final int idBattle = Integer.parseInt(params);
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
                // A nearby battle ended: all records for it are dropped and, if the join menu
                // shows it, the menu resets to battle 0.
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
                // A player joined a nearby battle: battle id, team, name and level go into that
                // battle's list, created on first use. The list from Arrays.asList is copied into
                // an ArrayList because the former has a fixed size and later add and remove calls
                // would fail.
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;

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
                // A mob joined a nearby battle; its shown name is the translation of its model's
                // name.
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
                // A participant left: only the name is compared, and with duplicate names the last
                // match is removed.
                List<String> cellData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int idBattle = Integer.parseInt(cellData.get(i++));
                int teamId = Integer.parseInt(cellData.get(i++));
                String name = String.valueOf(cellData.get(i++));
                int lvl = Integer.parseInt(cellData.get(i++));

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

                // Turn order update, ignored in exploration: comma-separated ids, then '^' and the
                // seconds left.
                if (state != GameStateEnum.EXPLORATION) {
                    List<String> dataSplit = StringUtils.splitPreserveAllTokens(params, '^');

                    List<String> charactersId = StringUtils.splitPreserveAllTokens(dataSplit.get(0), ',');
                    int timeLeft = Integer.parseInt(dataSplit.get(1));

                    AnimationManager.getInstance().addAnimation(new UpdateTimelineAction(this, timeLeft, charactersId));
                }
            } else if (data.startsWith("Bs")) { // Start battle

                // Fighting begins; EnterBattlePhaseAction later calls applyEnterBattlePhase.
                AnimationManager.getInstance().addAnimation(new EnterBattlePhaseAction(this));
            } else if (data.startsWith("Bt")) {

                // Turn start as id,seconds. The message text is chosen now, while the change
                // itself waits in the animation queue; a fighter not on the map is named
                // UNKNOWN_FIGHTER.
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

                // A cast as id,x,y,elevation,spellUnitId, replayed later by
                // applyCharacterLaunchSpell.
                List<String> castData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int persoId = Integer.parseInt(castData.get(i++));
                int x = Integer.parseInt(castData.get(i++));
                int y = Integer.parseInt(castData.get(i++));
                int elevation = Integer.parseInt(castData.get(i++));
                int spellId = Integer.parseInt(castData.get(i++));

                AnimationManager.getInstance().addAnimation(new CharacterLaunchSpellAction(this, persoId, x, y, elevation, spellId));
            } else if (data.startsWith("Bd")) {

                // Damage as id,amount; a negative amount is a heal and is shown with a plus sign.
                List<String> damageData = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int persoId = Integer.parseInt(damageData.get(i++));
                int damage = Integer.parseInt(damageData.get(i++));
                CharacterAnim c = characters.get(persoId);
                String sign = " -";
                if (damage < 0) sign = " +";
                AnimationManager.getInstance().addAnimation(new CharacterTakeDamageAction(gameHMI, c, sign, damage));
            } else if (data.startsWith("BD")) {

                // A fighter dies; CharacterDieAction later calls applyCharacterDie.
                int persoId = Integer.parseInt(params);
                AnimationManager.getInstance().addAnimation(new CharacterDieAction(this, persoId));
            } else if (data.startsWith("Bv")) {
                // Spectator state sync as id,life,mana,PM.
                List<String> values = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int persoId = Integer.parseInt(values.get(i++));
                int currentLife = Integer.parseInt(values.get(i++));
                int currentMana = Integer.parseInt(values.get(i++));
                int currentPM = Integer.parseInt(values.get(i++));

                AnimationManager.getInstance().addAnimation(new SynchroSpectatorAction(this, persoId, currentLife, currentMana, currentPM));

            } else if(data.startsWith("Be")){
                // Spectator effect sync as id,isTurn,seconds,effects, where effects are '^'
                // entries of effectId:delay:duration:launcherId:targetId. Each becomes a copy of
                // the spell effect holding raw ids, which applySpectatorEffectsSynchro later
                // resolves to characters.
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
                // Duel request from another character: the popup sends DA to accept or DC to
                // refuse, refusal being the default answer. The requester must be in characters,
                // since its name is read.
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
                // The duel was accepted or refused, so the pending popup is hidden.
                if (challengePopup != null) {
                    challengePopup.setVisible(false);
                    challengePopup = null;
                }
            } else if (data.startsWith("MA")) {

                // A mob group appears as id;x;y;elevation;mobIds;levels, the last two being comma
                // lists in matching order.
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

                // A mob group disappears.
                int id = Integer.parseInt(params);
                mobGroups.remove(id);
            } else if (data.startsWith("MM")) {

                // A mob group moves, unless mob movement is turned off in configuration; an
                // unknown group is only logged.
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
                // Boost confirmation as name;flag. The name must be a CaracteristicNamesEnum
                // constant, since valueOf throws otherwise; with flag 1 one boost point is counted
                // and the value refilled to its new maximum.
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
                // XP gain for the player; addXp leads to onTotalXpModified for the HUD.
                int xp = Integer.parseInt(params);
                activeCharacter.addXp(xp);
            } else if (data.startsWith("Cx")) {
                // End-of-battle summary: team 1 entities, a semicolon, team 2 entities, each a
                // comma list read by processEndOfBattleEntities.
                List<String> teamParams = StringUtils.splitPreserveAllTokens(params, ';');

                List<String> team1Params = StringUtils.splitPreserveAllTokens(teamParams.get(0), ',');
                List<GameBattleMenuEndDataEntity> dataTeam1 = processEndOfBattleEntities(team1Params);

                List<String> team2Params = StringUtils.splitPreserveAllTokens(teamParams.get(1), ',');
                List<GameBattleMenuEndDataEntity> dataTeam2 = processEndOfBattleEntities(team2Params);
                gameHMI.getGameBattleMenuEnd().fillParticipants(dataTeam1, dataTeam2);
            } else if (data.startsWith("CT")) {

                // The player is placed on a new cell at once, and the camera jumps there.
                List<String> coords = StringUtils.splitPreserveAllTokens(params, ',');
                int i = 0;
                int x = Integer.parseInt(coords.get(i++));
                int y = Integer.parseInt(coords.get(i++));
                int elevation = Integer.parseInt(coords.get(i++));

                CharacterAnim c = activeCharacter;
                c.cancelMovementAndGoTo(x, y, elevation);
                cameraGoInstantlyOnPosition(x, y, elevation);
            } else if (data.startsWith("Ch")) {
                // The named player is not online.
                if (!Configuration.hideHUD)
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_not_online", data.substring(2)), GameMenuTchat.MessageType.GAME_MESSAGE);
            } else if (data.startsWith("CP")) {

                // Private message as name,text. The text is rebuilt from the remaining pieces with
                // commas, so commas inside it survive the split: CPbob,hi,there gives name bob and
                // text hi,there.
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

                // Echo of a private message the player sent, split the same way.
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

                // Ready state as id,flag, applied through CharacterReadyAction.
                List<String> msgData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                int characterId = Integer.parseInt(msgData.get(0));
                boolean readyState = Integer.parseInt(msgData.get(1)) == 1;

                AnimationManager.getInstance().addAnimation(new CharacterReadyAction(this, characterId, readyState));
            } else if (data.startsWith("Bw")) {
                //Fin combat
                if (!Configuration.hideHUD)
                    gameHMI.getGameActionBar().getUiButtonQuitSpectator().getButton().setVisible(false);

                // End of a spectated fight: pending battle animations are dropped and the end
                // sequence uses the player's current cell, with buffering as for BE.
                AnimationManager.getInstance().clear();
                bufferingMessage = true;
                AnimationManager.getInstance().addAnimation(new BattleEndAction(this, (int) activeCharacter.getWorldX(), (int) activeCharacter.getWorldY(), (int) activeCharacter.getElevation()));
            } else if (data.startsWith("ER")) {

                // Trade request from another character: the popup sends EA to accept or EC to
                // refuse.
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
                // EA followed by the other character's id opens the exchange window between the
                // player and that character; EC only closes the popup.
                if (challengePopup != null) {
                    challengePopup.setVisible(false);
                    challengePopup = null;
                }

                if (data.startsWith("EA")) {
                    gameHMI.getGameMenuExchange().setVisible(true);
                    int otherId = Integer.parseInt(params);
                    CharacterAnim other = characters.get(otherId);
                    gameHMI.getGameMenuExchange().modifyTraders(activeCharacter, other);
                }
            } else if (data.startsWith("ES")) {

                // An item added to the exchange: character, stuff id, instance and quality; it
                // goes to the player's side or the other side according to the id.
                List<String> msgData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                int idCharacter = Integer.parseInt(msgData.get(0));

                int idStuff = Integer.parseInt(msgData.get(1));
                long idStuffInstance = Long.parseLong(msgData.get(2));
                int quality = Integer.parseInt(msgData.get(3));

                if (idCharacter == activeCharacterId) {
                    ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance(GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff)), idStuffInstance, quality);
                    gameHMI.getGameMenuExchange().addItemStuffToInventoryMe(idStuffInstance, modelItemStuffInstance);
                } else {
                    ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance(GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff)), idStuffInstance, quality);
                    gameHMI.getGameMenuExchange().addItemStuffToInventoryOther(idStuffInstance, modelItemStuffInstance);
                }
            } else if (data.startsWith("Es")) {
                // An item withdrawn from the exchange, on the matching side.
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

                // EV marks a side as validated, Ev as not validated.
                int idCharacter = Integer.parseInt(params);
                boolean status = data.startsWith("EV");
                if (idCharacter == activeCharacterId) {
                    gameHMI.getGameMenuExchange().setStatusMe(status);
                } else {
                    gameHMI.getGameMenuExchange().setStatusOther(status);
                }
            } else if (data.startsWith("EF")) {

                // The exchange is completed and its window closed.
                gameHMI.getGameMenuExchange().acceptExchange();
                gameHMI.getGameMenuExchange().setVisible(false);
            } else if (data.startsWith("Ec")) {
                // The exchange is cancelled and its window closed.
                gameHMI.getGameMenuExchange().cancelExchange();
                gameHMI.getGameMenuExchange().setVisible(false);
            } else if (data.startsWith("Ci")) {
                // Player info as name,region with an optional battle state. Three fields mean the
                // player is in the same region, and a positive battle state means fighting; with
                // two fields a negative region id means offline and any other gives the region's
                // name.
                String payload = data.substring(2);
                List<String> splited = StringUtils.splitPreserveAllTokens(payload, ',');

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

                // Group invitation naming the inviter; the popup sends GA to accept or GC to
                // refuse.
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
                // The group request was answered, so the pending popup is hidden.
                if (challengePopup != null) {
                    challengePopup.setVisible(false);
                    challengePopup = null;
                }
            } else if (data.startsWith("GD")) {

                // Full group roster: ';'-separated members of id, name, XP, class, sex, three
                // colours and region. The player's own entry is skipped, existing members are
                // updated and kept, and new ones are created at cell 0,0,0.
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
                // Members absent from the new roster are those in groupMembers that were not kept;
                // each join and each departure is announced in chat before groupMembers is
                // rebuilt.
                persoQuit.removeAll(persoToKeep);

                for (CharacterAnim c : persoToAdd) {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_perso_join_group", c.getCharacterName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                }
                for (CharacterAnim c : persoQuit) {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_perso_quit_group", c.getCharacterName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                }

                groupMembers.clear();

                for (CharacterAnim c : persoToKeep) {
                    groupMembers.put(c.getId(), c);
                }
                for (CharacterAnim c : persoToAdd) {
                    groupMembers.put(c.getId(), c);
                }
                updateGroupMembersListDisplay();
            } else if (data.startsWith("Gd")) {
                // The group was dissolved: the roster is emptied and the player list hidden.
                groupMembers.clear();
                updateGroupMembersListDisplay();
                gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_group_dissolved"), GameMenuTchat.MessageType.GAME_MESSAGE);
            } else if (data.startsWith("GM")) {

                // A group member moves as id,name,x,y,elevation. A member not yet marked as
                // present in this region is placed directly and announced; otherwise it walks at
                // speed 2.5 within the extended zone.
                List<String> moveData = StringUtils.splitPreserveAllTokens(params, ',');

                int i = 0;
                int id = Integer.parseInt(moveData.get(i++));
                String name = moveData.get(i++);
                int destX = Integer.parseInt(moveData.get(i++));
                int destY = Integer.parseInt(moveData.get(i++));
                int destE = Integer.parseInt(moveData.get(i++));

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

                // A group member's position as id,name,x,y,elevation; it is always placed
                // directly, with an announcement the first time it is seen in this region.
                List<String> moveData = StringUtils.splitPreserveAllTokens(params, ',');

                int i = 0;
                int id = Integer.parseInt(moveData.get(i++));
                String name = moveData.get(i++);
                int destX = Integer.parseInt(moveData.get(i++));
                int destY = Integer.parseInt(moveData.get(i++));
                int destE = Integer.parseInt(moveData.get(i++));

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

                // A group member left the region: it is flagged and announced, only once until it
                // is placed again.
                List<String> removedData = StringUtils.splitPreserveAllTokens(params, ',');

                int i = 0;
                int id = Integer.parseInt(removedData.get(i++));

                if (groupMembers.containsKey(id)) {
                    CharacterAnim c = groupMembers.get(id);

                    if (c.isPositionCorrect()) {
                        c.setPositionIncorrectFlag();
                        gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), LanguageManager.getTranslation("game_message_group_perso_quit_region", c.getCharacterName()), GameMenuTchat.MessageType.GAME_MESSAGE);
                    }
                }
            } else if (data.startsWith("Gm")) {

                // Group chat as name,text, with commas rejoined as for private messages.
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

                // A group member's region changed, as id,region.
                List<String> messageData = StringUtils.splitPreserveAllTokens(data.substring(2), ',');
                int persoId = Integer.parseInt(messageData.get(0));
                int regionId = Integer.parseInt(messageData.get(1));

                if (groupMembers.containsKey(persoId)) {
                    CharacterAnim c = groupMembers.get(persoId);
                    c.setRegionId(regionId);
                }
            } else if (data.startsWith("da")) {
                // The server accepted the pending dialog answer: the next step opens if there is
                // one, and the pending state is cleared.
                if (currentDialogAnswer != null && currentNpcDialog != null) {
                    currentDialogAnswer.getAnswerActionList();
                    if (currentDialogAnswer.getModelDialogNext() != null) {
                        createPopupForDialog(currentCharacterDialog, currentNpcDialog, currentDialogAnswer.getModelDialogNext());
                    }
                    currentNpcDialog = null;
                    currentDialogAnswer = null;
                }
            } else if (data.startsWith("dd")) {
                // The server refused the pending dialog answer, which is reported in chat and
                // forgotten.
                if (currentDialogAnswer != null && currentNpcDialog != null) {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("game"), "Refus dialogue serveur", GameMenuTchat.MessageType.GAME_MESSAGE);
                    currentDialogAnswer = null;
                    currentNpcDialog = null;
                }
            } else if (data.startsWith("AS")) {

                // A stuff instance added to the inventory as stuffId;instanceId;quality.
                if (activeCharacter != null) {
                    List<String> stuffData = StringUtils.splitPreserveAllTokens(params, ';');
                    int stuffId = Integer.parseInt(stuffData.get(0));
                    long instanceId = Long.parseLong(stuffData.get(1));
                    int quality = Integer.parseInt(stuffData.get(2));

                    ModelItemStuff model = GameStuffManager.getItemStuffMap().get(String.valueOf(stuffId));
                    ModelItemStuffInstance stuffInstance = new ModelItemStuffInstance(model, instanceId, quality);

                    activeCharacter.addItemToInventory(stuffInstance);
                }
            } else if (data.startsWith("As")) {

                if (activeCharacter != null) {

                    // Removes the stuff instance with that id; plain items are skipped, and an id
                    // that is not held changes nothing.
                    long instanceId = Long.parseLong(params);
                    List<ModelItemInstanceAbstract> items = activeCharacter.getInventoryItems();
                    ModelItemInstanceAbstract itemToRemove = null;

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
                // XP added to the player.
                if (activeCharacter != null) {
                    int amount = Integer.parseInt(params);
                    activeCharacter.addXp(amount);
                }
            } else if (data.startsWith("AI")) {

                // Items added as itemId;quantity, wrapped in a new instance.
                if (activeCharacter != null) {
                    List<String> itemData = StringUtils.splitPreserveAllTokens(params, ';');
                    int itemId = Integer.parseInt(itemData.get(0));
                    int quantity = Integer.parseInt(itemData.get(1));

                    ModelItem item = GameItemManager.getItemMap().get(String.valueOf(itemId));
                    ModelItemInstance itemInstance = new ModelItemInstance(item, quantity);

                    activeCharacter.addItemToInventory(itemInstance);
                }
            } else if (data.startsWith("Ai")) {

                // Items removed as itemId;quantity; a new instance carrying the quantity is
                // passed, and the matching is left to removeItemFromInventory.
                if (activeCharacter != null) {
                    List<String> itemData = StringUtils.splitPreserveAllTokens(params, ';');
                    int itemId = Integer.parseInt(itemData.get(0));
                    int quantity = Integer.parseInt(itemData.get(1));

                    ModelItem item = GameItemManager.getItemMap().get(String.valueOf(itemId));
                    ModelItemInstance itemInstance = new ModelItemInstance(item, quantity);

                    activeCharacter.removeItemFromInventory(itemInstance);
                }
            } else if (data.startsWith("AQ")) {
                // Ignored

            } else if (data.startsWith("PG")) {
                // Ping reply: the delay measured by PingDiagnostic is shown in chat in
                // milliseconds.
                long delay = PingDiagnostic.getInstance().pong();
                gameHMI.addMessageToChat("Ping", String.valueOf(delay)+"ms", GameMenuTchat.MessageType.GAME_MESSAGE);
            }
            else if (data.startsWith("TS")) {
                // Current time of day for the ambient light.
                int currentTime = Integer.parseInt(params);
                DayNightAmbiantLightColorManager.getInstance().setCurrentTime(currentTime);
            } else if (data.startsWith("TW")) {
                // Weather given as an ordinal of the Weather enum.
                int currentWeather = Integer.parseInt(params);
                MeteorologicalEventManager.getInstance().changeWeather(MeteorologicalEventManager.Weather.values()[currentWeather]);
            }
        }
    }

    private void clearMobGroups() {
        mobGroups.clear();

    }

    /**
     * Forgets every nearby battle and resets the join menu to battle 0.
     */
    private void clearBattleAround() {

        swordBattleTeamMap.clear();
        gameBattleJoinStateMap.clear();
        gameBattleJoinPlayerMap.clear();
        if (!Configuration.hideHUD) {
            gameHMI.getGameBattleJoinMenu().setBattle(0);
            gameHMI.getGameBattleJoinMenu().updateBattleMenu();
        }
    }

    // definiting if we shoud show the list of player in party
    private void updateGroupMembersListDisplay() {
        // Shows the roster, player first, only in exploration; in battle the same widget lists the
        // fighters and is left alone.
        if (state == GameStateEnum.EXPLORATION) {
            if (groupMembers.size() > 0) {
                List<CharacterAnim> list = new LinkedList<CharacterAnim>();
                list.add(activeCharacter);
                list.addAll(groupMembers.values());
                gameHMI.getGameBattleListPlayers().setPlayers(list);
                gameHMI.getGameBattleListPlayers().setVisible(true);
            } else {
                gameHMI.getGameBattleListPlayers().setVisible(false);
            }
        }
    }

    /**
     * Averages the in-block positions and elevations of all fight-area tiles with integer
     * division, then converts the block-local average to world coordinates. Tiles at (2,3) and
     * (4,6) give (3,4), since 9/2 truncates to 4. The block needs at least one fight-area tile for
     * the division.
     */
    private ClickedCell getBlockBattleZoneBarycenter(ModelMapBlock block) {
        ClickedCell barycenter = new ClickedCell(0, 0, 0);

        int nbCell = 0;

        for (int i = 0; i < block.getWidth(); i++) {
            for (int j = 0; j < block.getHeight(); j++) {
                List<ModelTileInstance> tiles = block.getMapData(0, i, j);
                for (int k = 0; k < tiles.size(); k++) {
                    ModelTileInstance tile = tiles.get(k);

                    if (tile.isFightArea()) {

                        barycenter.isoX += i;
                        barycenter.isoY += j;
                        barycenter.elevation += tile.getElevation();

                        nbCell++;
                    }
                }
            }
        }

        // calc moyenne :
        barycenter.isoX /= nbCell;
        barycenter.isoY /= nbCell;
        barycenter.elevation /= nbCell;

        // calc pos dans monde :
        int blockX = block.getBlockPosX();
        int blockY = block.getBlockPosY();
        int inBlockX = barycenter.isoX;
        int inBlockY = barycenter.isoY;

        // The world cell comes from the block position and the in-block offset together; the
        // elevation stays the plain average.
        WorldCoordinates coord = new WorldCoordinates(blockX, inBlockX, blockY, inBlockY);

        barycenter.isoX = coord.getWorldX();
        barycenter.isoY = coord.getWorldY();

        return barycenter;
    }

    /**
     * Each entity is a '^' list: type, then for a player (1) name, level, and optionally XP and a
     * ':' list of rewards, for a mob (2) mob id and level. A reward is 1=stuffId=instance=quality
     * or 2=itemId=count. Rewards of the player, matched by name, are also added to the inventory
     * menu.
     */
    private List<GameBattleMenuEndDataEntity> processEndOfBattleEntities(List<String> teamParams) {
        List<GameBattleMenuEndDataEntity> entityDataList = new LinkedList<GameBattleMenuEndDataEntity>();

        for (String entity : teamParams) {
            List<String> entityParams = StringUtils.splitPreserveAllTokens(entity, '^');

            GameBattleMenuEndDataEntity entityData = new GameBattleMenuEndDataEntity();

            entityData.itemAbstractList = new LinkedList<ModelItemInstanceAbstract>();

            int type = Integer.parseInt(entityParams.get(0));

            if (type == 1) {

                entityData.name = entityParams.get(1);

                entityData.type = GameBattleMenuEndDataEntity.TypeDataEntity.perso;

                if (entityParams.size() > 3) {
                    entityData.xp = Integer.parseInt(entityParams.get(3)); // xp

                    List<String> itemParams = StringUtils.splitPreserveAllTokens(entityParams.get(4), ':'); // itemList

                    for (String item : itemParams) {
                        List<String> itemData = StringUtils.splitPreserveAllTokens(item, '=');

                        int typeItem = Integer.parseInt(itemData.get(0));

                        if (typeItem == 1) { // stuff
                            int idStuff = Integer.parseInt(itemData.get(1));
                            long idInstance = Long.parseLong(itemData.get(2));
                            int quality = Integer.parseInt(itemData.get(3));

                            ModelItemStuff modelItemStuff = GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff));
                            ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance(modelItemStuff, idInstance, quality);

                            entityData.itemAbstractList.add(modelItemStuffInstance);
                        } else if (typeItem == 2) { // item
                            int idItem = Integer.parseInt(itemData.get(1));
                            int nb = Integer.parseInt(itemData.get(2));

                            ModelItem modelItem = GameItemManager.getItemMap().get(String.valueOf(idItem));
                            ModelItemInstance modelItemInstance = new ModelItemInstance(modelItem, nb);

                            entityData.itemAbstractList.add(modelItemInstance);
                        }
                    }
                }

                // if it's current client char, then update item
                if (activeCharacter.getCharacterName().equals(entityData.name)) {
                    for (ModelItemInstanceAbstract modelItemInstanceAbstract : entityData.itemAbstractList) {
                        if (modelItemInstanceAbstract instanceof ModelItemStuffInstance) {
                            gameHMI.getGameMenuInventory().addItemStuffToInventory(((ModelItemStuffInstance) modelItemInstanceAbstract).getIdInstance(), modelItemInstanceAbstract);
                        } else if (modelItemInstanceAbstract instanceof ModelItemInstance) {
                            gameHMI.getGameMenuInventory().addItemToInventory(((ModelItemInstance) modelItemInstanceAbstract).getModelItem().getId(), modelItemInstanceAbstract);
                        }
                    }
                }
            } else if (type == 2) {
                int idMob = Integer.parseInt(entityParams.get(1));
                ModelMob modelMob = GameMobManager.getMob(idMob);

                entityData.name = LanguageManager.getTranslation(modelMob.getName());
                entityData.type = GameBattleMenuEndDataEntity.TypeDataEntity.mob;
            }

            entityData.lvl = Integer.parseInt(entityParams.get(2));

            entityDataList.add(entityData);
        }

        return entityDataList;
    }

    /**
     * Converts 0-255 components into libGDX's 0-1 floats, fully opaque: 255, 128, 0 gives 1.0,
     * about 0.502, and 0.0.
     */
    private Color getColorFromComponent(int r, int g, int b) {
        float red = r / 255.0f;
        float green = g / 255.0f;
        float blue = b / 255.0f;
        return new Color(red, green, blue, 1.0f);
    }

    private void ParseGameServerInfoForConnection(String encryptedGameServerInfo) {
        try {
            // Switch to another game server. The payload is Base64, deciphered with the client's
            // private key into ip;port;token. Group members are marked out of place, the current
            // link is closed, input and message interpretation are suspended, and a handshake
            // begins.
            areaId = -1;

            byte[] toDecrypt = CipherHelper.decodeBase64String(encryptedGameServerInfo);

            String unciphered = CipherHelper.uncipher(LoginHelper.getClientPrivateKey(), toDecrypt);
            List<String> data = StringUtils.splitPreserveAllTokens(unciphered, ';');
            if (data.size() >= 3) {
                String gameServerIP = data.get(0);
                int gameServerPort = Integer.parseInt(data.get(1));
                final String token = data.get(2);

                for (CharacterAnim c : groupMembers.values()) {
                    c.setPositionIncorrectFlag();
                }

                // The disconnect listener is detached before the link is closed, so the deliberate
                // close does not send the player back to login.
                GameMessageReceiver.removeClientDisconnectedEventListener(this.gameDisconnectedListener);
                LinkToServer.disconnectFromGameServer();

                // make sure that no events / screenclicks etc are fired during the
                // connexion process
                final IInputEventListener listener = this.clickListener;
                this.clickListener = null;
                this.messageInterpretationPause = true;
                LinkToServer.proceedGameServerHandshake(gameServerIP, gameServerPort, new LinkToServerHandshakeCallback() {
                    @Override
                    public void onHandshakeDone(final TcpClient client) {
                        // postRunnable moves the rest onto the libGDX render thread, where this
                        // screen's state is changed everywhere else.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The token is ciphered with the game server's public key and
                                    // sent as HR; only a CD reply is accepted, and any other reply
                                    // or failure counts as a disconnection.
                                    String cipheredToken = CipherHelper.encodeAsBase64String(CipherHelper.cipher(LoginHelper.getGameServerPublicKey(), token));
                                    client.send("HR" + cipheredToken);

                                    String sentence = client.receive();
                                    if (sentence.startsWith("CD")) {
                                        GameMessageReceiver.addClientDisconnectedEventListener(gameDisconnectedListener);
                                        messageInterpretationPause = true;
                                        Parse(sentence);
                                        // An already initialized screen only restarts the
                                        // receiver, and the fade-out listener from the CD branch
                                        // gives input back to exploration. A first connection runs
                                        // initialize and resize now and restores the saved
                                        // listener.
                                        if (initDone) {
                                            GameMessageReceiver.startReceivingData();
                                        }
                                        if (!initDone) {
                                            initialize();
                                            resize(curWidth, curHeight);
                                            clickListener = listener;
                                        }
                                    } else {
                                        LinkToServer.disconnectFromGameServer();
                                        disconnectionDetected = true;
                                    }
                                } catch (Exception e) {
                                    Trace.print(e.getMessage());
                                    e.printStackTrace();

                                    disconnectionDetected = true;
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Trace.print(e.getMessage());
            disconnectionDetected = true;
        }
    }

    // camera
    protected void manageCameraMovement(ClickedCell mapClickedCell) {
        // Points the camera target at the middle of the given cell's tile, creating the target
        // vector on first use.
        if (this.cameraTarget == null) {
            this.cameraTarget = new Vector3();
        }
        WorldCoordinate coordinate = this.mapRenderer.GetWorldCoordinatesForGridCoordinates(mapClickedCell);

        cameraTarget.x = coordinate.worldX + TilesetManager.tileWidth / 2.0f;
        cameraTarget.y = coordinate.worldY + TilesetManager.tileHeight / 2.0f;
    }

    /**
     * Makes c the followed entity and moves the camera target to it. In battle the target changes
     * only when c is outside the camera frustum, so fighters already on screen do not pull the
     * view. Nothing moves until cameraTarget and mapRenderer exist, and a null c only clears the
     * follow.
     */
    protected void applyCameraTarget(CharacterAnim c) {
        cameraTargettedEntity = c;
        WorldCoordinate coordinate = null;

        if (this.cameraTarget != null && this.mapRenderer != null && cameraTargettedEntity != null) {
            if (activeCharacter != null && cameraTargettedEntity != null) {
                if (activeCharacter.isInBattle()) {
                    // in battle, recenter only when the target leaves the view
                    if (!cam.frustum.pointInFrustum(cameraTargettedEntity.getX(), cameraTargettedEntity.getY(), 0)) {
                        coordinate = this.mapRenderer.GetWorldCoordinatesForGridCoordinates(
                                cameraTargettedEntity.getWorldX(),
                                cameraTargettedEntity.getWorldY(),
                                cameraTargettedEntity.getElevation());
                    }
                } else {
                    coordinate = this.mapRenderer.GetWorldCoordinatesForGridCoordinates(
                            cameraTargettedEntity.getWorldX(),
                            cameraTargettedEntity.getWorldY(),
                            cameraTargettedEntity.getElevation());
                }
            } else {
                coordinate = this.mapRenderer.GetWorldCoordinatesForGridCoordinates(0.0f, 0.0f, 0.0f);
            }

            if (coordinate != null) {
                this.cameraTarget.x = coordinate.worldX + TilesetManager.tileWidth / 2.0f;
                this.cameraTarget.y = coordinate.worldY + TilesetManager.tileHeight / 2.0f;
            }
        }

    }

    /**
     * Per-frame logic, called by render before drawing: handles a pending disconnect, syncs the
     * battle flag, ticks keep-alive, light and weather, drains messages, toggles miniature mode,
     * advances animations, recomputes the visible cells and the pulse, and updates the renderer
     * and sound unless the frame lasted half a second or more.
     */
    protected void update(float deltaTime) {

        // After a disconnection everything is cleared, the game switches to LoginScreen, and this
        // screen is disposed in a posted runnable after the switch.
        if (disconnectionDetected) {
            // disconnect
            clearCharacter(true);
            GameMessageReceiver.clearMessageInQueue();
            MusicManager.getInstance().StopAllPlayingSound(1.0f);
            SoundEffectManager.getInstance().StopAllPlayingSound(1.0f);

            MusicManager.getInstance().removeSoundManagerEventListener(soundManagerEventListener);
            MusicManager.getInstance().removeMuteEventListener(this);

            ((Game)Gdx.app.getApplicationListener()).setScreen(new LoginScreen());
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    MapScreen.this.dispose();
                }
            });
        }

        if (activePlayerContext != null) {
            // The context's battle flag follows the state each frame; BATTLE_PREPARATION counts as
            // not in battle.
            if (state == GameStateEnum.BATTLE_MY_TURN || state == GameStateEnum.BATTLE || state == GameStateEnum.SPECTATOR) {
                activePlayerContext.isInBattleState = true;
            } else {
                activePlayerContext.isInBattleState = false;
            }
        }

        keepAlive.update(deltaTime);

        DayNightAmbiantLightColorManager.getInstance().update(deltaTime * 1.0f);
        MeteorologicalEventManager.getInstance().update(deltaTime);

        manageServerMessage();


        // Miniature mode turns on in exploration when the character count exceeds a non-negative
        // limit, and off once that no longer holds; the flag makes each switch run once. With
        // limit 20, 21 characters shrink everyone but the player, who is always kept full size.
        if (Configuration.miniatureLimit >= 0 && characters.size() > Configuration.miniatureLimit && state == GameStateEnum.EXPLORATION) {
            if (miniaturized == false) {
                for (CharacterAnim c : characters.values()) {
                    c.setMiniaturized(true);
                }
                miniaturized = true;
            }
        } else if (miniaturized == true) {
            for (CharacterAnim c : characters.values()) {
                c.setMiniaturized(false);
            }
            miniaturized = false;
        }
        activeCharacter.setMiniaturized(false);

        // Queued battle actions advance here, after this frame's messages were parsed, and call
        // back into the apply methods.
        AnimationManager.getInstance().update(deltaTime);

        gameHMI.getGameMenuNotificationController().update(deltaTime);

        if (cam != null) { // on the very first rendering pass, cam has not been initialized!

            // The four screen corners are unprojected at elevation -100 for the top and 1000 for
            // the bottom, and the minimum and maximum of the four cells become zoneToRender; the
            // extreme elevations widen the computed range.
            ClickedCell cell1 = printPointIsoXY("Up left", 0, 0, -100);
            ClickedCell cell2 = printPointIsoXY("Up right", Gdx.graphics.getWidth(), 0, -100);
            ClickedCell cell3 = printPointIsoXY("Down left", 0, Gdx.graphics.getHeight(), 1000);
            ClickedCell cell4 = printPointIsoXY("Down right", Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 1000);

            // calculate zone to render with coordinates
            int xMin = Math.min(cell1.isoX, cell2.isoX);
            xMin = Math.min(xMin, cell3.isoX);
            xMin = Math.min(xMin, cell4.isoX);

            int yMin = Math.min(cell1.isoY, cell2.isoY);
            yMin = Math.min(yMin, cell3.isoY);
            yMin = Math.min(yMin, cell4.isoY);

            int xMax = Math.max(cell1.isoX, cell2.isoX);
            xMax = Math.max(xMax, cell3.isoX);
            xMax = Math.max(xMax, cell4.isoX);

            int yMax = Math.max(cell1.isoY, cell2.isoY);
            yMax = Math.max(yMax, cell3.isoY);
            yMax = Math.max(yMax, cell4.isoY);

            zoneToRender.set(xMin, yMin, xMax, yMax);
        }

        // pulse value oscillating between 0.2 and 1 :
        percent += variation * 0.05f * deltaTime;
        // variation flips sign at each bound, so percent moves 0.05 per second between 0.2 and 1;
        // going from 1 down to 0.2 takes 16 seconds.
        if (percent > 1) {
            percent = 1;
            variation *= -1;
        } else if (percent < 0.2f) {
            percent = 0.2f;
            variation *= -1;
        }

        if (deltaTime < 0.5f) { // ignore result if game froze.
            // A frame of 0.5 s or more skips the renderer and sound updates for that frame.
            mapRenderer.update(deltaTime);
            MusicManager.getInstance().update(deltaTime);
            SoundEffectManager.getInstance().update(deltaTime);
        }
    }
    private int variation = -1;

    /**
     * Unprojects a screen point through the letterboxed viewport and returns the grid cell under
     * it for the given elevation.
     */
    protected ClickedCell printPointIsoXY(String name, int x, int y, int elevation) {

        Vector3 test = new Vector3();
        test.set(x, y, 0);
        cam.unproject(test, viewport.x, viewport.y, viewport.width, viewport.height);

        return mapRenderer.GetClickedCellForElevation(test.x, test.y, elevation);
    }

	protected void searchPath(ClickedCell mapClickedCell){
		// Exploration move: a SearchPathThread starts from the player's current cell and is
		// bounded by the network zone around it, running on the shared pathfinding executor. A
		// path with at least one step is reversed into start-to-destination order and sent as CM
		// plus the serialized path; a send failure marks the connection as lost.
		if(mapClickedCell != null)
		{	
			Trace.print(String.valueOf(activeCharacterId));
			CharacterAnim c = characters.get(activeCharacterId);
			Trace.print(c.toString());
			
			ClickedCell startCellCharacter = new ClickedCell(c.getCurrentX(), c.getCurrentY(), c.getCurrentElevation());
			
			WorldCoordinates charStartCoords = new WorldCoordinates(startCellCharacter.isoX, startCellCharacter.isoY);
					
			Runnable runnable = new SearchPathThread(startCellCharacter.isoX,startCellCharacter.isoY, startCellCharacter.elevation ,
					mapClickedCell.isoX, mapClickedCell.isoY, mapClickedCell.elevation, WorldManager.getNetworkZone(charStartCoords), map,
					new PathfindingEventListener(){

						public void onPathProcessed(List<ModelNode> path) {
							if(path.size() > 1)
							{
								// reverse new path linked list 
								List<ModelNode> tmp = new LinkedList<ModelNode>();
								for(int j = path.size()-1; j >= 0; j--)
								{
									tmp.add(path.get(j));
								}
								path = tmp; 
								try
								{
									TcpClient linkToGameServer = LinkToServer.getLinkToGameServer();
									linkToGameServer.send("CM"+SerializationHelper.serializePath(path));
								}
								catch(Exception ex)
								{
									Trace.print(ex.getMessage());
									disconnectionDetected = true;
								}
							}

						}
					}									
					, false, c.getHas8Direction());			
							
			CharacterAnim.activeCharacterPathFindingExecutorService.execute(runnable);
		}
			
	}
	
		
	/**
	 * Draws inside the SpriteBatch pass opened by render: tints with the day-night ambient colour,
	 * draws the map, characters, mob groups, swords and queued spell frames, then the weather,
	 * offset 200 left and 50 up from a corner of the camera frustum, and finally empties the spell
	 * frame list.
	 */
	private void renderMap(){
		if(map != null)
		{
			Color currentColor = DayNightAmbiantLightColorManager.getInstance().getCurrentAmbiantColor();
			mapRenderer.SetAmbiantColor(currentColor.r, currentColor.g, currentColor.b);
			
			mapRenderer.RenderMap(this.zoneToRender, this.map, this.spriteBatch, this.modelBatch, false, activePlayerContext, this.characters.values(), this.mobGroups.values(), this.swordBattleTeamMap.values(), animationToDisplay);			
			// dessin de la météo
			MeteorologicalEventManager.getInstance().setPosition(this.cam.frustum.planePoints[3].x - 200,this.cam.frustum.planePoints[3].y + 50);
			MeteorologicalEventManager.getInstance().draw(spriteBatch);
			
			resetAnimationToDisplay();
		}
	}
	
	@Override
	public void show() { }
		
	protected void initialize()
	{
		// One-time setup, called from the handshake callback once the player exists. It starts
		// receiving, builds batches, renderer and HUD, replays the character events so the HUD
		// shows the current state, routes input through the HUD stage first, and loads the cell
		// texture. The camera is created later, by resize through resizeCam.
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
			
			// The renderer starts transparent and fades in; the second fade-in below is the one
			// tied to the area-check listener.
			mapRenderer.setOpacity(0.0f);
			mapRenderer.startFadeIn(2.0f);
			
			if(!Configuration.hideHUD)
			{
				gameHMI = new GameHMI(this);
				gameHMI.getGameMenuInventory().setInventoryModel(activeCharacter);
			}
			
			// Calling the listener directly fills the HUD widgets just created with the player's
			// current state.
			characterEventListener.onReadyForDisplay(activeCharacter) ;
			characterEventListener.onSpellDeckModified(activeCharacter);
			characterEventListener.onWeightModified(activeCharacter);
			characterEventListener.onInventoryModified(activeCharacter);
			characterEventListener.onEquipedStuffModified(activeCharacter);
			characterEventListener.onTotalXpModified(activeCharacter, 0, false);
			
			
			this.cameraGoInstantlyOnCharacter(activeCharacter);
			
			if(map != null)
			{
				if(!Configuration.disableMinimap && !Configuration.hideHUD)
					gameHMI.getMiniMapHMI().loadCurrentRegionAsync(map.getRegionId());
			}
			
			if(!Configuration.hideHUD)
			{
				// The stage receives input first and this screen second, so the map only gets
				// events the stage did not handle; every InputProcessor method here returns false.
				InputMultiplexer im = new InputMultiplexer(gameHMI.getStage(), this);
				Gdx.input.setInputProcessor(im);
			}
			
			cellView = new Texture(Assets.getFileHandle("assets/atlas/cell.png"));
			cellView.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			mapRenderer.SetCellView(cellView);
			
			WorldCoordinate coordinate = null;
			
			if(activeCharacter != null && cameraTargettedEntity != null)
			{
				coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(cameraTargettedEntity.getWorldX(), cameraTargettedEntity.getWorldY(), cameraTargettedEntity.getElevation());
			}
			else
				coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(0,0,0);
						
			// Initial camera target at the middle of the followed entity's tile, or of the grid
			// origin when nothing is followed; resizeCam places the first camera there.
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
			// Area checks stay off until this fade-in ends.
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
				// On mobile the pause and resume events of the application set the global paused
				// flag; the listener is removed again in dispose.
				Gdx.app.addLifecycleListener(lifecycleListener = new LifecycleListener(){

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
	 * Counter identifying the latest music request; a load callback from an older request sees a
	 * different value and does nothing.
	 */
	private int musicRequest = 0;

	private void manageToPlaySoundFor(ModelMusic.MomentMusic moment) {
		// Chooses the area's playlist for the moment, or a default track when none is found, and
		// asks Assets to load it. When the last file is loaded, music not in the new list fades
		// out over 2.5 s, and each listed track starts looping with a 4 s fade at its own volume,
		// 0.5 by default. Ambient sounds are updated right away.
		final int request = ++musicRequest;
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
			// Only the last path is watched, so playback starts once that file is ready.
			Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(lastSound) {
				
				@Override
				public void onFileIsLoaded() {
					// A later call has chosen other music.
					if(request != musicRequest)
						return;
				
					// create to list a list of music to stop and a list of music to start
					List<String> playedSound = MusicManager.getInstance().getPlayingSound();					
					List<String> musicsToStop = new LinkedList<String>();
					List<String> musicsToStart = new LinkedList<String>();																		
						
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
		DayNightAmbiantLightColorManager.getInstance().manageSoundAmbiance();
		MeteorologicalEventManager.getInstance().manageSoundAmbiance();
	}
	
	private void startPlayingBattlePreparationTheme() {
		// Preparation has no theme: every playing sound fades out over 3 seconds.
		MusicManager.getInstance().StopAllPlayingSound(3.0f);		
	}
	
	@Override
	public void render(float deltaTime) {
		// Once initialized and the camera exists: runs update, clears inside the viewport, draws
		// the map in one sprite batch pass, eases the camera toward its target, lets assets load,
		// draws the HUD, and lets the active input listener update.
		if(initDone && cam != null)
		{			
			update(deltaTime);			
			Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);
			fpslog.log();
			GL20 gl = Gdx.graphics.getGL20();
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
			
			spriteBatch.setProjectionMatrix(cam.combined);
			spriteBatch.begin();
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
				
				float lerp = 1.5f;
				Vector3 position = cam.position;
				// Each frame covers 1.5 times deltaTime of the remaining distance: at 60 fps that
				// is about 2.5 percent, so a target 100 units away moves 2.5 units.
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
			// The listener updates after drawing, so hover highlights computed here appear on the
			// next frame.
			if(clickListener != null)
				clickListener.update(deltaTime);
		}
	}
	
	/**
	 * Returns the world position of the character's tile centre, or (0,0) before the renderer
	 * exists.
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
	 * Same conversion for a point of interest, taken at elevation 0.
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
	 * Captured once from the window size when the class is loaded; resize letterboxes to this
	 * aspect ratio, so the class must load after libGDX has set up its graphics.
	 */
	private static final int VIRTUAL_WIDTH = Gdx.graphics.getWidth();
	private static final int VIRTUAL_HEIGHT = Gdx.graphics.getHeight();
	private static final float ASPECT_RATIO =(float)VIRTUAL_WIDTH/(float)VIRTUAL_HEIGHT;
	
	/**
	 * Stores the new size and, with the HUD on, fits the virtual size inside it, keeping its ratio
	 * and centring it between bars. With virtual 1280 by 720 in a 1920 by 1200 window, 1.6 is
	 * below 1.78, so scale is 1.5, giving 1920 by 1080 with 60-pixel bars top and bottom. The
	 * camera and the HUD stage then take that box; with hideHUD neither viewport nor camera is
	 * built.
	 */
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
				
				this.curWidth = (int) w;
				this.curHeight = (int) h;
				resizeCam();
				gameHMI.getStage().getViewport().update(width, height, true);
				gameHMI.getStage().getViewport().setWorldSize((int)w, (int)h);
				gameHMI.getStage().getViewport().setScreenBounds((int) crop.x, (int) crop.y, (int)w, (int)h);
				gameHMI.updateCoord();
				
				
			}
		}
	}
	
	/**
	 * Jumps to the character's cell once the renderer and the camera both exist.
	 */
	public void cameraGoInstantlyOnCharacter(CharacterAnim c)
	{
		// camera instantly goes to character position
		if(c != null && mapRenderer != null && cam != null)
		{
			this.cameraGoInstantlyOnPosition(c.getWorldX(), c.getWorldY(), c.getElevation());
		}
	}

    /**
     * Current filter choice for low-resolution characters, kept by switchLinearFilterModeIfNeeded
     * and reset to true when the first camera is made.
     */
    private boolean enableLinearFilter = true; 
    
	/**
	 * Jumps the camera to the middle of the cell's tile without easing and sets lockCamUntil,
	 * which onPositionUpdated checks to hold off recentering for one second.
	 */
	public void cameraGoInstantlyOnPosition(float worldX, float worldY, float elevation) {
		if(mapRenderer != null && cam != null) {
			WorldCoordinate coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(worldX, worldY, elevation);
			cameraTarget = new Vector3(coordinate.worldX + TilesetManager.tileWidth/2.0f, 
	                                   coordinate.worldY + TilesetManager.tileHeight/2.0f, 0);
			cam.position.set(cameraTarget);
			cam.update();
			// keep the camera on this position for one second
			lockCamUntil = System.currentTimeMillis() + 1000L;
		}
	}
    
	/**
	 * Replaces the camera with one 12 tiles wide, its height matching the curHeight to curWidth
	 * ratio, keeping the previous position and zoom; 64-pixel tiles give a width of 768. The first
	 * call first places a camera on the initial target. The new camera is handed to the renderer.
	 */
	public void resizeCam(){
		if(initDone) {
	        float width = TilesetManager.tileWidth*12;
	        float height = width * (curHeight / (float)curWidth);
	        
	        if(cam == null) {
	            if(activeCharacter != null && cameraTargettedEntity != null) {
	            	WorldCoordinate coordinate = mapRenderer.GetWorldCoordinatesForGridCoordinates(cameraTargettedEntity.getWorldX(), cameraTargettedEntity.getWorldY(), cameraTargettedEntity.getElevation());
	                       
					cameraTarget = new Vector3(coordinate.worldX + TilesetManager.tileWidth/2.0f, 
	                                                     coordinate.worldY + TilesetManager.tileHeight/2.0f, 0);
	            }
	            cam = new OrthographicCamera(width, height);
	            enableLinearFilter = true;
	            cam.position.x = cameraTarget.x; cam.position.y = cameraTarget.y;
	            cam.near = ExodeSettings.NEAR;cam.far = ExodeSettings.FAR;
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
	        
	        
	        cam = new OrthographicCamera(width, height);
	        cam.position.set(camX, camY, 0);
	        cam.zoom = camZoom;
	        cam.near = ExodeSettings.NEAR;cam.far = ExodeSettings.FAR;	
	        
	        switchLinearFilterModeIfNeeded(cam);
	        
	        cam.update();
	        mapRenderer.setCamera(cam);	        
		}
        
	}


	/**
	 * Zoom level above which linear filtering is switched off when low-resolution characters are
	 * configured.
	 */
	private static float limit = 1.15f;

	/**
	 * Turns linear filtering off when the zoom goes above limit and on again at limit or below,
	 * only when low-resolution characters are enabled.
	 */
	private void switchLinearFilterModeIfNeeded(OrthographicCamera cam) {
		if(Configuration.lowResolutionCharacters) { // on coupe le filter seulement s'il y a lowReso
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

	/**
	 * Releases the GL resources this screen created and the mobile lifecycle listener; each field
	 * is nulled, so a second call does nothing.
	 */
	@Override
	public void dispose() {
		if(spriteBatch != null) {
			spriteBatch.dispose();
			spriteBatch = null;
		}
		if(modelBatch != null) {
			modelBatch.dispose();
			modelBatch = null;
		}
		if(cellView != null) {
			cellView.dispose();
			cellView = null;
		}
		if(lifecycleListener != null) {
			Gdx.app.removeLifecycleListener(lifecycleListener);
			lifecycleListener = null;
		}
		
	}


	/**
	 * Forwards key presses to the active listener and reports them as unhandled.
	 */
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


	/**
	 * Turns the press into a world point and a map cell, then forwards it to the active listener.
	 * Right clicks are forwarded only on a map cell; left clicks always, possibly with a null
	 * cell, after clearing HUD focus and hiding the context menu.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		
		
		touch.set(screenX, screenY, 0);
		
		cam.unproject(touch, viewport.x, viewport.y, viewport.width, viewport.height);
		
		ClickedCell mapClickedCell = mapRenderer.HandleClick(zoneToRender,  map, touch.x, touch.y, activePlayerContext);
		if(button == Buttons.RIGHT) {
			if(mapClickedCell != null) {
				if(clickListener != null) {
					clickListener.onRightClickDown(screenX, screenY, touch, mapClickedCell);
				}
			}
		}
		
		if(button == Buttons.LEFT) {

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



	/**
	 * Same conversion for releases, forwarded without checking the cell.
	 */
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



	/**
	 * Each scroll unit changes the zoom by 0.1, then clamps it with CLIENT_ZOOM_MAX as lower bound
	 * and CLIENT_ZOOM_MIN as upper bound; on an OrthographicCamera a larger zoom shows more of the
	 * map.
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {
		cam.zoom += amountY * 0.1f;
		 if(cam.zoom <= ExodeSettings.CLIENT_ZOOM_MAX) {
			 cam.zoom = ExodeSettings.CLIENT_ZOOM_MAX;
		 }
		 if(cam.zoom >= ExodeSettings.CLIENT_ZOOM_MIN) {
			 cam.zoom = ExodeSettings.CLIENT_ZOOM_MIN;
		 }
		 
		 switchLinearFilterModeIfNeeded(cam);
		 
		cam.update();
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}
	
	
	/**
	 * The join menu reads this map of participants directly.
	 */
	public Map<Integer, List<GameBattleJoinPlayer>> getGameBattleJoinPlayerMap() {
		return gameBattleJoinPlayerMap;
	}
	
	/**
	 * The join menu reads this map of join states directly.
	 */
	public Map<Integer, GameBattleJoinState> getGameBattleJoinStateMap() {
		return gameBattleJoinStateMap;
	}


	/**
	 * Selecting a slot from the HUD also marks the spell zone as stale, so it is rebuilt for the
	 * new spell.
	 */
	public void setSpellIndex(int spellIndex) {
		this.spellIndex = spellIndex;
		this.spellZoneCalculated = false;
	}

	public GameStateEnum getState() {
		return state;
	}
}
