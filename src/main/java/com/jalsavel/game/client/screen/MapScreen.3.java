package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.listeners.IInputEventListener;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.sound.SoundManagerEventListener;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.MobAnim;
import com.soltedor.clientside.spriteanim.SwordBattle;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.noobfuscation.npc.ModelDialog;
import com.soltedor.shared.noobfuscation.npc.ModelDialogAnswer;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.ContextualMenu.ContextualMenuOption;
import com.jalsavel.game.client.hmi.components.popup.IPopup;
import com.jalsavel.game.client.hmi.components.popup.IPopupAnswer;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.dialog.DialogConditionManager;
import com.jalsavel.game.common.lands.GameLandManager;
import com.jalsavel.game.common.networkevent.INetworkEventListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent
{
    public enum GameStateEnum
    {
        EXPLORATION, BATTLE_PREPARATION, BATTLE, BATTLE_MY_TURN, SPECTATOR
    }

    protected GameStateEnum state = GameStateEnum.EXPLORATION;
    protected boolean initDone = false;
    
    protected IsometricRenderer mapRenderer;
    
    protected WorldManager map             = null;
    protected ZoneCoordinatesToRender zoneToRender = new ZoneCoordinatesToRender(0, 0, 0, 0);



    
    protected OrthographicCamera       cam                                        = null;

    // Game items
    // =======================
    protected Vector3                  touch                                      = null;
    protected PlayerContext            activePlayerContext                        = new PlayerContext();                                                          // Informations about
    // what the player has
    // selected
    protected Map<Integer, CharacterAnim>   characters                       = new HashMap<Integer, CharacterAnim>();                // Display on screen
    protected Map<Integer,ClientMobGroup>     mobGroups                      = new HashMap<Integer,ClientMobGroup>();
    protected Map<String,SwordBattle>  swordBattleTeamMap = new HashMap<String,SwordBattle>();         // technical battles
    // displayed on map
    protected CharacterAnim            activeCharacter                        = null;

    private boolean disconnectionDetected = false;

    private GameHMI gameHMI;
    /**
     * -1 means no area has been entered yet.
     */
    int areaId = -1;
    private Rectangle viewport;

    private void createPopupForDialog(final CharacterAnim characterAnim, final ModelNPC npc, final ModelDialog dialog) {
        List<IPopupAnswer> answers = new LinkedList<IPopupAnswer>();
        for (final ModelDialogAnswer answer : dialog.getAnswerList()) {
            // Answers whose prerequisites fail are left out entirely; if every answer fails, the
            // popup is still shown with an empty list.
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

    private ModelNPC currentNpcDialog = null;
    private ModelDialogAnswer currentDialogAnswer = null;

    private CharacterAnim currentCharacterDialog = null;

    private void executeDialogAnswerActions(CharacterAnim characterAnim, final ModelNPC npc, ModelDialogAnswer answer) {
        // Prerequisites are checked again at click time because the character may have changed
        // since the popup was built.
        if (DialogConditionManager.respectPrerequisitesForAnswer(activeCharacter, answer)) {
            if (answer.getAnswerActionList().size() > 0) { // Si il y a des actions à faire, on le delegue au
                // serveur
                try {
                    StringBuilder sb = new StringBuilder();
                    int npcId = npc.getId();
                    // The server expects a positive NPC id, so a negative id is sent as its
                    // absolute value.
                    if (npcId < 0) {
                        npcId *= -1;
                    } // L'id est envoyé en positif
                    // Message format is "da<npcId>;<answerId>", for example NPC -12 with answer 3
                    // gives "da12;3".
                    sb.append("da").append(npcId).append(';').append(answer.getId());
                    LinkToServer.getLinkToGameServer().send(sb.toString());

                    // These fields are only set once the send has succeeded, so the server's reply
                    // can be matched to this NPC, answer and character.
                    currentNpcDialog = npc;
                    currentDialogAnswer = answer;
                    currentCharacterDialog = characterAnim;

                } catch (Exception e) {
                    e.printStackTrace();
                    HorodatedTrace.print(e.getMessage());
                    // Any failure to send is treated as a lost connection rather than being
                    // retried.
                    disconnectionDetected = true;
                }
            } else if (answer.getModelDialogNext() != null) { // Sinon on affiche la prochaine question si elle existe
                createPopupForDialog(characterAnim, npc, answer.getModelDialogNext());
            }

        }

    }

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
            // The area check is run only once the sound manager has no pending fades or
            // transitions, so the theme it starts is not cut off.
            bCheckAreaTransition = true;
            checkAreaTransition();

        }
    };
    private boolean bCheckAreaTransition = true;

    private boolean firstAreaTransitionCheckDone = false;

    /**
     * Cette méthode détecte si le joueur est entré dans un nouveau territoire ; si oui, elle affiche une notification
     * et relance le thème d'exploration.
     *
     * Est appelé quand toutes les opérations du gestionnaire de son sont terminées.
     */
    private void checkAreaTransition() {


        if (bCheckAreaTransition) {

            // World coordinates are truncated to int before being converted to a block position.
            WorldCoordinates coords = new WorldCoordinates((int) activeCharacter.getWorldX(), (int) activeCharacter.getWorldY());
            ModelMapBlock block = map.getBlockAtPosition(coords.getBlockX(), coords.getBlockY());

            // A block outside the map, or one with no area, keeps the current areaId, so no
            // notification is raised.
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
            // This is set after the first pass whatever the outcome, so the fallback above can
            // only fire once.
            firstAreaTransitionCheckDone = true;
        }
    }

    public static void injectAssetsNeeded() {
        Assets.getInstance();
        GameHMI.injectAssetsNeeded();
    }


    /**
     * Network event listeners
     */
    private LinkedList<INetworkEventListener> networkEventListeners = new LinkedList<INetworkEventListener>();

    public void addNetworkEventListener(INetworkEventListener l) {
        // Duplicates are allowed, and a listener added twice receives each message twice.
        networkEventListeners.add(l);

    }

    public boolean removeNetworkEventListener(INetworkEventListener l) {
        // Removes only the first occurrence and returns false if the listener was never added.
        return networkEventListeners.remove(l);
    }

    private void dispatchNetworkMessage(String message) {
        // Listeners are called in the order they were added. Adding or removing a listener from
        // inside onMessage would break this iteration.
        for (INetworkEventListener l : networkEventListeners) {
            if (l.isConcerned(message)) {
                l.onMessage(message);
            }
        }
    }

    IInputEventListener explorationClickListener = new IInputEventListener() {

        float leftClickDownEllapsedTime = 0F;
        boolean isLeftClickDown = false;

        @Override
        public void onLeftClickDown(int screenX, int screenY, Vector3 touch, ClickedCell mapClickedCell) {

            leftClickDownEllapsedTime = 0F;
            isLeftClickDown = true;
            LinkedList<SwordBattle> touchedSwordBattles = new LinkedList<SwordBattle>();

            for (SwordBattle c : swordBattleTeamMap.values()) {
                // The bounds test is strict, so a touch exactly on a sprite edge does not count as
                // a hit.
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


            if (touchedSwordBattles.size() > 0) {
                // When several battles overlap, the first one in HashMap iteration order wins, and
                // that order is not tied to screen position.
                SwordBattle c = touchedSwordBattles.getFirst();
                // With the HUD hidden, touching a battle does nothing, and no path search runs
                // either.
                if (!Configuration.hideHUD) {
                    gameHMI.getGameBattleJoinMenu().setBattle(c.getIdBattle());
                    gameHMI.getGameBattleJoinMenu().updateBattleMenu();
                    gameHMI.getGameBattleJoinMenu().setVisible(true);
                }

            } else {
                // On mobile a left tap opens the contextual menu if it hits a character, and only
                // searches a path otherwise. On desktop a left click always searches a path.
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
            LinkedList<CharacterAnim> touchedCharacters = new LinkedList<CharacterAnim>();
            for (CharacterAnim c : characters.values()) {
                if ((touch.x > c.getX() && touch.x < (c.getX() + c.getWidth())) && (touch.y > c.getY() && touch.y < (c.getY() + c.getHeight()))) {
                    touchedCharacters.add(c);
                }

            }

            // Mobs are tested after player characters, so a player overlapping a mob is the one
            // picked.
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
                // The active character never gets a menu. Positive ids are other characters; ids
                // of zero or less are taken by the else branch.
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

            // This returns true even when only the active character was hit, which on mobile still
            // stops the path search.
            return touchedCharacters.size() > 0;
        }

        private void launchBattleIfMob(CharacterAnim c) {
            for (ContextualMenuOption o : c.getContextualMenuActions()) {
                // Whether a character can be attacked is decided by the "Attaquer" option text.
                // The cast assumes only mobs carry that option.
                if (o.getDisplayName().equals("Attaquer")) {
                    MobAnim mob = (MobAnim) c;
                    try {
                        // Sent as "MB" followed by the mob group id, for example "MB7". It is sent
                        // once for every matching option.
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

            // Long press is ignored until the screen has finished initialising, since it needs the
            // camera, map and viewport.
            if (initDone) {

                if (isLeftClickDown) {
                    leftClickDownEllapsedTime += deltaTime;
                    // Holding for one second searches a path to the cell under the pointer. The
                    // timer is then reset, so the search repeats every second while the button is
                    // held.
                    if (leftClickDownEllapsedTime >= 1F) {
                        int screenX = Gdx.input.getX();
                        int screenY = Gdx.input.getY();

                        // Long press: search a path to the cell under the pointer
                        touch.set(screenX, screenY, 0);
                        cam.unproject(touch, viewport.x, viewport.y, viewport.width, viewport.height);
                        ClickedCell mapClickedCell = mapRenderer.HandleClick(zoneToRender, map, touch.x, touch.y, activePlayerContext);
                        searchPath(mapClickedCell);

                        leftClickDownEllapsedTime = 0F;

                    }
                }
            }
        }
    };

    int spellIndex = -1;

    boolean spellZoneCalculated = false;
    boolean pathZoneCalculated = false;

}
