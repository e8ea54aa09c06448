package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.languages.EffectActionDescriptionGenerator;
import com.soltedor.clientside.listeners.IInputEventListener;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.SwordBattle;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ModelNode;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnitEffect;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.Point2D;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.animation.SpellToDisplay;
import com.jalsavel.game.client.animation.impl.CharacterMoveAction;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.diagnostic.KeepAlive;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.ActionBar.GameActionBar;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinPlayer;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinState;
import com.jalsavel.game.client.hmi.components.ContextualMenu.IGameContextualMenu;
import com.jalsavel.game.client.hmi.components.GameTchat.GameMenuTchat;
import com.jalsavel.game.client.hmi.components.popup.GamePopup;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.client.network.GameMessageReceiver;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.battle.TargetConcernedCalculator;
import com.jalsavel.game.common.battle.ZoneCalculator;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.battle.condition.SpellLaunchConditionManager;
import com.jalsavel.game.common.spell.GameSpellManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent
{
    /**
     * -1 means no spell is selected. Reset to -1 at the end of a battle.
     */
    int spellIndex = -1;
    /**
     * Both flags are cleared whenever positions, deaths or spells change, so the zones are rebuilt
     * on next use.
     */
    boolean spellZoneCalculated = false;
    boolean pathZoneCalculated = false;
    IInputEventListener clickListener = explorationClickListener;
    private KeepAlive keepAlive = null;
    /**
     * Holds server messages while bufferingMessage is true. At the end of a battle they are put
     * back at the front of the receiver queue.
     */
    private List<String> messageBuffer = new LinkedList<>();
    private boolean bufferingMessage = false;
    private CharacterAnim cameraTargettedEntity = null;
    /**
     * Id of the character whose turn is running. -1 before any turn has started.
     */
    private int turnTokenCharacterId = -1;

    public SpellLaunchConditionManager getConditionManager() {
        return conditionManager;
    }

    //-------------------------------------------------------------------------
    //---------------------------Battle Adaptors-------------------------------
    //-------------------------------------------------------------------------

    
    private static MapScreen instance = null;
    /**
     * Returns null until the static field has been assigned, so callers must handle a null result.
     */
    public static MapScreen getFalseSingletonInstance() { return instance; }
   

    public void applyCharacterJoinBattle(int teamId, CharacterAnim characterAdded) {
        characters.put(characterAdded.getId(), characterAdded);
        characterAdded.addCharacterEventListener(characterEventListener);
        addNetworkEventListener(characterAdded);
        characterAdded.setTeamId(teamId);
        // Only team ids 1 and 2 are added to a team list. Any other id still registers the
        // character and its listeners.
        if (teamId == 1)
            team1.add(characterAdded);
        else if (teamId == 2)
            team2.add(characterAdded);
        this.conditionManager.addSpellLauncher(characterAdded);
    }
    /**
     * The id must be present in characters. The character is removed from both team lists because
     * it can only be in one of them.
     */
    public void applyCharacterQuitBattle(int persoId) {
        CharacterAnim c = characters.remove(persoId);
        c.removeCharacterEventListener(characterEventListener);
        removeNetworkEventListener(c);
        c.setTeamId(-1);
        team1.remove(c);
        team2.remove(c);
        this.conditionManager.removeSpellLauncher(c);
        // Disposed last, after every listener and registry has let go of the character.
        c.dispose();
    }
    public void applyUpdateTimeline(int timeLeft, List<String> charactersId) {
        List<CharacterAnim> characterAnimList = new ArrayList<>();
        // Each id must parse as an integer. An id missing from characters adds null to the list
        // given to the player list.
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
    public void applyEnterBattlePhase() {
        //désactive tous les persos en exploration
        for (CharacterAnim c : characters.values()) {
            c.applyEnterBattlePhase();
            c.getCharacterContext().isInBattleState = true;
        }
        // A spectator stays in SPECTATOR. Every other state moves to BATTLE.
        if (state != GameStateEnum.SPECTATOR)
            state = GameStateEnum.BATTLE;
        activeCharacter.getCharacterContext().displayDepartureTeam1 = false;
        activeCharacter.getCharacterContext().displayDepartureTeam2 = false;
        startPlayingBattleTheme();

        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().getButtonReady().getButton().setVisible(false);
            gameHMI.getGameMenuNotificationController().addNotification(LanguageManager.getTranslation("battle_starts"));
            gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), LanguageManager.getTranslation("battle_starts"), GameMenuTchat.MessageType.GAME_MESSAGE);
        }
    }
    public void applyCharacterMove(int persoId, List<ModelNode> path, CharacterMoveAction.MoveActionAnimationEventListener callback) {
        // The id must be present in characters.
        CharacterAnim c = characters.get(persoId);
        c.applyBattleMove(path, callback);

    }
    public void applyCharacterPosition(int persoId, int x,  int y, int elevation){
        CharacterAnim c = characters.get(persoId);
        c.setWorldPosition(x, y, elevation, true);
        c.setVirtualElevation(elevation);
        c.updateCurrentCellPos(x,y, elevation);

        // The cached path and spell zones depend on character positions, so they are marked stale
        // and recalculated.
        this.pathZoneCalculated = false;
        this.spellZoneCalculated = false;
    }

    public void applyChangeTurn(int remainingSeconds, int idPerso, String message){
        // The id must be present in characters. The started character becomes the camera target.
        CharacterAnim c = characters.get(idPerso);
        c.applyStartTurn();
        applyCameraTarget(c);
        // Set before the loop below, which relies on it to skip the character whose turn starts.
        turnTokenCharacterId = idPerso;

        //Autres persos, reset des caractéristiques
        for (CharacterAnim a : characters.values()) {
            if(a.getId() != turnTokenCharacterId)
                a.resetCaracteristics();
        }

        conditionManager.entityStartsItsTurn(c);
        // A spectator's state is never switched to a turn state. Otherwise BATTLE_MY_TURN is set
        // only when the active character's turn starts, and BATTLE in every other case.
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

    public void applyCharacterDie(int persoId) {
        // The id must be present in characters.
        CharacterAnim c = characters.get(persoId);
        c.setVisible(false);
        String message = LanguageManager.getTranslation("xx_is_dead", c.getCharacterName());
        if (!Configuration.hideHUD) {
            gameHMI.getGameMenuNotificationController().addNotification(message);
            gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), message, GameMenuTchat.MessageType.GAME_MESSAGE);
        }
        // The dead character is only hidden and stays in characters. The path and spell zones are
        // marked for recalculation.
        pathZoneCalculated = false;
        spellZoneCalculated = false;
    }

    public void applyEndOfBattle(int x,  int y, int elevation) {
        // Runs first so the battle characters are cleared before the active character is reset to
        // its exploration position and context.
        clearCharacter(false);

        // The default exploration click listener is restored when the battle ends.
        clickListener = explorationClickListener;

        activeCharacter.setNewAppearance(null);

        activeCharacter.getCharacterContext().displayFightArea = false;
        activeCharacter.getCharacterContext().displayDepartureTeam1 = false;
        activeCharacter.getCharacterContext().displayDepartureTeam2 = false;
        activeCharacter.getCharacterContext().highlightCurrentMapBlock = false;

        activeCharacter.getCharacterContext().spellTargetableCells.clear();
        activeCharacter.getCharacterContext().spellTargetableCellsPosition.clear();
        activeCharacter.getCharacterContext().spellCellsToHighlight.clear();
        activeCharacter.getCharacterContext().showPossiblePath = false;
        activeCharacter.getCharacterContext().pathTargetableCells.clear();
        activeCharacter.getCharacterContext().pathTargetableCellsPosition.clear();
        activeCharacter.getCharacterContext().pathZoneCellsToHighlight.clear();
        activeCharacter.getCharacterContext().calculatedPathCellsToHighlight.clear();
        activeCharacter.getCharacterContext().spellTargetCells.clear();
        if (state != GameStateEnum.SPECTATOR)
            activeCharacter.setBattleReadyState(false);

        if (state == GameStateEnum.SPECTATOR) {
            // A spectator's own character is put back under activeCharacterId before the state
            // returns to EXPLORATION.
            characters.put(activeCharacterId, activeCharacter);
            activePlayerContext.spectatorPos = null;
            if (!Configuration.hideHUD) {
                gameHMI.getGameActionBar().getUiButtonQuitSpectator().getButton().setVisible(false);
            }
        }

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

        // Condition tracking and team lists are emptied so the next battle starts with no
        // launchers.
        conditionManager.reset();
        team1.clear();
        team2.clear();

        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().getGameMenuActionBarXP().stopTimer();
            gameHMI.getGameBattleListPlayers().setVisible(false);
            gameHMI.getGameActionBar().setMode(GameActionBar.Mode.EXPLORATION);
            gameHMI.getGameActionBar().displayInventory();
        }

        // -1 means no spell is selected.
        spellIndex = -1;

        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().hideIconCursor();
        }

        // The camera jumps to the end position before the active character becomes the camera
        // target.
        cameraGoInstantlyOnPosition(x, y, elevation);
        applyCameraTarget(activeCharacter);

        //reinit party members list for the group
        updateGroupMembersListDisplay();

        //get back messages from server in buffer
        bufferingMessage = false;
        // The receiver's lock is held while its queue is changed. It is released before
        // manageServerMessage runs.
        GameMessageReceiver.getLock();
        LinkedList<String> messageToParse = GameMessageReceiver.getMessageToParse();
        // Walks the buffer backwards and pushes each entry to the front, so buffered messages run
        // first in their original order. For example, a buffer of a, b, c gives c, then b, then a
        // at the front, and the queue then starts a, b, c.
        for (int i = messageBuffer.size() - 1; i >= 0; i--) {
            messageToParse.addFirst(messageBuffer.get(i));
        }
        messageBuffer.clear();
        GameMessageReceiver.releaseLock();
        manageServerMessage();
    }

    @Override
    public Collection<ISpellLauncher> applyCharacterLaunchSpell(int persoId, int x, int y, int elevation, int spellId){
        // A set, so a target hit by several effects of the same spell is returned only once.
        Set<ISpellLauncher> allTargeted = new HashSet<>();
        CharacterAnim c = characters.get(persoId);
        // The id must be present in characters.
        ModelSpellUnit spell = GameSpellManager.getSpellUnit(spellId);
        // The mana listener fires only when useMana reports that the cost was paid.
        if (c.getCaracteristics().useMana(spell.getLaunchCost()))
            characterEventListener.onManaModified(c);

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
                // Each target gets its own copy of the effect, so setting launcher and target
                // never changes the shared effect held by the spell.
                ModelSpellUnitEffect copy = new ModelSpellUnitEffect(e);
                copy.setLauncher(c);
                copy.setTarget(t);
                t.getSpellLauncherCaracteristics().addEffect(copy);
                String effectActionStr = EffectActionDescriptionGenerator.generate(copy, true);
                if (effectActionStr.length() > 0 && !Configuration.hideHUD) {
                    gameHMI.addMessageToChat(LanguageManager.getTranslation("battle"), effectActionStr, GameMenuTchat.MessageType.GAME_MESSAGE);
                }
            }
        }
        // Effects may have changed positions or stats, so both cached zones are invalidated.
        pathZoneCalculated = false;
        spellZoneCalculated = false;
        if (!Configuration.hideHUD) {
            gameHMI.getGameActionBar().updateViewSpellMob(activeCharacter);
            gameHMI.getGameBattleListPlayers().updateView();
        }

        return allTargeted;
    }

    public void applyStateOnCharacter(int persoId, int currentLife, int currentMana, int currentPM){
        CharacterAnim c = characters.get(persoId);

        // An unknown persoId is ignored.
        if(c != null){
            c.setCurrentLife(currentLife);
            c.setCurrentMana(currentMana);
            c.setCurrentPM(currentPM);
            gameHMI.getGameBattleListPlayers().updateView();
        }
    }

    public void applySpectatorEffectsSynchro(int persoId, int isTurn, int timeLeft, List<ModelSpellUnitEffect> effectsToApply){
        CharacterAnim c = characters.get(persoId);


        if(c!= null){
            for (ModelSpellUnitEffect effect : effectsToApply) {
                CharacterAnim launcher = null;
                CharacterAnim target = null;
                // Launcher and target ids are read from the effect, then overwritten with the
                // matching character objects or null.
                int launcherId = (int)effect.getLauncher();
                int targetId = (int)effect.getTarget();

                //use the character from the characters map when the id is not 0 (monster) and known, else null
                launcher = launcherId != 0 && characters.containsKey(launcherId)?characters.get(launcherId):null;
                target = targetId != 0 && characters.containsKey(targetId)?characters.get(targetId):null;
                effect.setLauncher(launcher);
                effect.setTarget(target);
            }
            c.getCaracteristics().addAllEffect(effectsToApply);

            // isTurn equal to 1 marks this character as the one playing. Only then are the timer
            // and the selected player updated.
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

    @Override
    public void addAnimationToDisplay(TextureRegion frame, float x, float y, float elevation, int offsetX, int offsetY, float scale) {
        // Queues one frame with its placement. resetAnimationToDisplay drops every queued frame.
        animationToDisplay.add(new SpellToDisplay(frame, x ,y, elevation, offsetX, offsetY, scale));
    }
    private void resetAnimationToDisplay() {
        animationToDisplay.clear();
    }
    @Override
    public CharacterAnim getCharacter(int persoId) {
        return characters.get(persoId);
    }
    @Override
    public List<CharacterAnim> getAliveCharacters() {
        // A new list is returned each time, so changing it never changes characters.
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
        if (muted)
            MusicManager.getInstance().StopAllPlayingSound();
        else {
            // On unmute, the theme is chosen from the state: battle for BATTLE, BATTLE_MY_TURN and
            // SPECTATOR, exploration for EXPLORATION. BATTLE_PREPARATION plays nothing.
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
        // Reads the current pointer position from Gdx.input. The screenX and screenY parameters
        // are not used.
        int X = Gdx.input.getX();
        int Y = Gdx.input.getY();

        // The group menu opens only in exploration, only for the active character, and only when
        // the group has at least one member.
        if(this.state == GameStateEnum.EXPLORATION && c == activeCharacter && groupMembers.size()>0){

            CharacterAnim character = (CharacterAnim)c;
            // The group flag is set only while the menu is built, then cleared again.
            character.setGroupFlag(true);
            this.gameHMI.getGameContextualMenu().buildMenu(X, Y,c);
            this.gameHMI.getGameContextualMenu().setVisible(true);
            character.setGroupFlag(false);
        }
    }

    public void applyCharacterReadyState(int persoId, boolean state){
        // The id must be present in characters.
        CharacterAnim c = characters.get(persoId);
        c.setBattleReadyState(state);
    }

    public enum GameStateEnum
    {
        EXPLORATION,
        BATTLE_PREPARATION,
        BATTLE,
        BATTLE_MY_TURN,
        SPECTATOR
    }

    protected List<ISpellLauncher> team1 = new LinkedList<>();
    protected List<ISpellLauncher> team2 = new LinkedList<>();
    protected GameStateEnum state = GameStateEnum.EXPLORATION;
    protected Map<Integer, ModelMapBlock> blocks = null;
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
    protected PlayerContext activePlayerContext  = new PlayerContext();
    protected int curHeight;
    protected int curWidth;
    protected Map<Integer, CharacterAnim> characters = new HashMap<>();
    protected Map<Integer, CharacterAnim> groupMembers = new HashMap<>();
    protected Map<Integer, ClientMobGroup> mobGroups = new HashMap<>();
    protected Map<String, SwordBattle> swordBattleTeamMap = new HashMap<>();
    protected Map<Integer,List<GameBattleJoinPlayer>> gameBattleJoinPlayerMap = new HashMap<>();
    protected Map<Integer,GameBattleJoinState> gameBattleJoinStateMap = new HashMap<>();
    protected CharacterAnim activeCharacter = null;
    protected SpellLaunchConditionManager conditionManager = new SpellLaunchConditionManager();
    /**
     * Defaults to 1. Compared against turn and character ids to decide whose turn is the player's.
     */
    protected int activeCharacterId = 1;
    protected int activeMouseOverCharacterId = 0;

    ClientDisconnectedEventListener gameDisconnectedListener = null;
    private boolean disconnectionDetected = false;
    public CharacterAnim getActiveCharacter() {
        return activeCharacter;
    }
    private GameHMI gameHMI;
    boolean messageInterpretationPause = false;
    boolean fullscreen = false;

    ZoneCoordinatesToRender allMapZone = new ZoneCoordinatesToRender(0,0,0,0);

    boolean isMiniMapLoaded = false;

    int mapNbBlockX = 0;
    float xMinMap = 0;
    float xMaxMap = 0;
    float yMinMap = 0;
    float yMaxMap = 0;

    GamePopup challengePopup = null;

    int areaId = -1;
}
