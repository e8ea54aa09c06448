package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.listeners.IInputEventListener;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.render.DayNightAmbiantLightColorManager;
import com.soltedor.clientside.render.IsometricRenderer;
import com.soltedor.clientside.render.PlayerContext;
import com.soltedor.clientside.render.WorldCoordinate;
import com.soltedor.clientside.render.meteo.MeteorologicalEventManager;
import com.soltedor.clientside.sound.ISoundManagerEvent;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.sound.SoundEffectManager;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.SwordBattle;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.ZoneCoordinatesToRender;
import com.soltedor.shared.mapblock.worldManagement.WorldCoordinates;
import com.soltedor.shared.noobfuscation.item.ModelItem;
import com.soltedor.shared.noobfuscation.item.ModelItemInstance;
import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.tile.ModelTileInstance;
import com.soltedor.shared.tile.TilesetManager;
import com.soltedor.shared.utils.StringUtils;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.cipher.CipherHelper;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.animation.AnimationManager;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.diagnostic.KeepAlive;
import com.jalsavel.game.client.hmi.GameHMI;
import com.jalsavel.game.client.hmi.components.Battle.GameBattleMenuEndDataEntity;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinPlayer;
import com.jalsavel.game.client.hmi.components.BattleJoinMenu.GameBattleJoinState;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.mobs.ClientMobGroup;
import com.jalsavel.game.client.network.GameMessageReceiver;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.network.LinkToServerHandshakeCallback;
import com.jalsavel.game.client.network.LoginHelper;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;
import com.jalsavel.game.common.battle.IMapBattleKnowledge;
import com.jalsavel.game.common.items.GameItemManager;
import com.jalsavel.game.common.items.GameStuffManager;
import com.jalsavel.game.common.mobs.GameMobManager;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapScreen implements Screen, InputProcessor, IMapBattleKnowledge, IAnimationDisplay, ISoundManagerEvent {

    private KeepAlive keepAlive = null;
    private GameHMI gameHMI;

    private CharacterAnim cameraTargettedEntity = null;
    private Rectangle viewport;



    public enum GameStateEnum {
        EXPLORATION,
        BATTLE_PREPARATION,
        BATTLE,
        BATTLE_MY_TURN,
        SPECTATOR
    }

    protected GameStateEnum state = GameStateEnum.EXPLORATION;

    protected boolean initDone = false;
    protected Vector3 cameraTarget = null;
    protected IsometricRenderer mapRenderer;
    protected ZoneCoordinatesToRender zoneToRender = new ZoneCoordinatesToRender(0, 0, 0, 0);
    protected OrthographicCamera cam = null;
    protected PlayerContext activePlayerContext = new PlayerContext();
    protected int curHeight, curWidth;

    protected Map<Integer, CharacterAnim> characters = new HashMap<>();
    protected Map<Integer, CharacterAnim> groupMembers = new HashMap<>();
    protected Map<Integer, ClientMobGroup> mobGroups = new HashMap<>();

    protected Map<String, SwordBattle> swordBattleTeamMap = new HashMap<>();

    protected Map<Integer, List<GameBattleJoinPlayer>> gameBattleJoinPlayerMap = new HashMap<>();
    protected Map<Integer, GameBattleJoinState> gameBattleJoinStateMap = new HashMap<>();

    protected CharacterAnim activeCharacter = null; // player's char

    ClientDisconnectedEventListener gameDisconnectedListener = null;
    private boolean disconnectionDetected = false;

    boolean messageInterpretationPause = false;

    /**
     * -1 means no area is known.
     */
    int areaId = -1;

    IInputEventListener clickListener = explorationClickListener;

    private void clearMobGroups() {
        mobGroups.clear();

    }

    private void clearBattleAround() {

        swordBattleTeamMap.clear();
        gameBattleJoinStateMap.clear();
        gameBattleJoinPlayerMap.clear();
        // The join menu is reset only when the HUD is shown. The maps are cleared either way.
        if (!Configuration.hideHUD) {
            gameHMI.getGameBattleJoinMenu().setBattle(0);
            gameHMI.getGameBattleJoinMenu().updateBattleMenu();
        }
    }

    // definiting if we shoud show the list of player in party
    private void updateGroupMembersListDisplay() {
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
     * This averages the in-block cell of every fight-area tile on layer 0. A cell holding two such
     * tiles counts twice. Integer division truncates, so cells (2,3) and (5,4) give (3,3) before
     * conversion to world coordinates.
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

        WorldCoordinates coord = new WorldCoordinates(blockX, inBlockX, blockY, inBlockY);

        barycenter.isoX = coord.getWorldX();
        barycenter.isoY = coord.getWorldY();

        return barycenter;
    }

    /**
     * Each entity string uses '^' fields: type^name-or-mobId^lvl^xp^items. Items are split by ':'
     * and item fields by '='. For example, "1^name^12^340^1=7=9001=3:2=5=10" gives level 12, 340
     * xp, stuff 7 (instance 9001, quality 3) and 10 of item 5.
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

                // xp and items are read only when there are more than three fields. In that case
                // field 4 must be present.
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

                            ModelItemStuff modelItemStuff = (ModelItemStuff) GameStuffManager.getItemStuffMap().get(String.valueOf(idStuff));
                            ModelItemStuffInstance modelItemStuffInstance = new ModelItemStuffInstance(modelItemStuff, idInstance, quality);

                            entityData.itemAbstractList.add(modelItemStuffInstance);
                        } else if (typeItem == 2) { // item
                            int idItem = Integer.parseInt(itemData.get(1));
                            int nb = Integer.parseInt(itemData.get(2));

                            ModelItem modelItem = (ModelItem) GameItemManager.getItemMap().get(String.valueOf(idItem));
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

            // Field 2 is parsed for every entity type. An entity type other than 1 or 2 is still
            // added, with its name and type left unset.
            entityData.lvl = Integer.parseInt(entityParams.get(2));

            entityDataList.add(entityData);
        }

        return entityDataList;
    }

    /**
     * Components are read on a 0 to 255 scale, so 128 gives about 0.502. Alpha is always opaque.
     */
    private Color getColorFromComponent(int r, int g, int b) {
        float red = r / 255.0f;
        float green = g / 255.0f;
        float blue = b / 255.0f;
        return new Color(red, green, blue, 1.0f);
    }

    /**
     * The decrypted payload is read as "ip;port;token". Any exception sets disconnectionDetected.
     * Fewer than three fields does nothing and flags nothing.
     */
    private void ParseGameServerInfoForConnection(String encryptedGameServerInfo) {
        try {
            // This is reset on every call, so it stays -1 if parsing fails.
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

                // The disconnection listener is detached before the old link is closed. It is
                // attached again only after a reply starting with "CD", so switching servers does
                // not go through it.
                GameMessageReceiver.removeClientDisconnectedEventListener(this.gameDisconnectedListener);
                LinkToServer.disconnectFromGameServer();

                // make sure that no events / screenclicks etc are fired during the
                // connexion process
                final IInputEventListener listener = this.clickListener;
                // Input is switched off and server messages are paused before the handshake
                // starts. The saved listener is put back only when this connection performs the
                // first initialization.
                this.clickListener = null;
                this.messageInterpretationPause = true;
                LinkToServer.proceedGameServerHandshake(gameServerIP, gameServerPort, new LinkToServerHandshakeCallback() {
                    @Override
                    public void onHandshakeDone(final TcpClient client) {
                        // The handshake callback hands its work to the render thread, so Parse,
                        // initialize and resize run on the same thread as update and render.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The token goes back ciphered with the game server public
                                    // key, encoded in Base64 and prefixed with "HR".
                                    String cipheredToken = CipherHelper.encodeAsBase64String(CipherHelper.cipher(LoginHelper.getGameServerPublicKey(), token));
                                    client.send("HR" + cipheredToken);

                                    String sentence = client.receive();
                                    // Any reply not starting with "CD" closes the new link and
                                    // sets disconnectionDetected, which sends the next update back
                                    // to the login screen.
                                    if (sentence.startsWith("CD")) {
                                        GameMessageReceiver.addClientDisconnectedEventListener(gameDisconnectedListener);
                                        messageInterpretationPause = true;
                                        Parse(sentence);
                                        // Parse runs before receiving starts, so the "CD" sentence
                                        // is handled before any queued data. On a first connection
                                        // initialize runs instead, then resize reapplies the last
                                        // known size.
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
        if (this.cameraTarget == null) {
            this.cameraTarget = new Vector3();
        }
        WorldCoordinate coordinate = this.mapRenderer.GetWorldCoordinatesForGridCoordinates(mapClickedCell);

        // Half a tile is added so the camera aims at the tile's centre rather than its corner.
        cameraTarget.x = coordinate.worldX + TilesetManager.tileWidth / 2.0f;
        cameraTarget.y = coordinate.worldY + TilesetManager.tileHeight / 2.0f;
    }

    /**
     * The target entity is stored even when the camera is not moved. Nothing moves while
     * cameraTarget or mapRenderer is null.
     */
    protected void applyCameraTarget(CharacterAnim c) {
        cameraTargettedEntity = c;
        WorldCoordinate coordinate = null;

        if (this.cameraTarget != null && this.mapRenderer != null && cameraTargettedEntity != null) {
            if (activeCharacter != null && cameraTargettedEntity != null) {
                // In battle the camera recenters only once the target leaves the frustum. Outside
                // battle it follows every call.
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
                // Without an active character the camera aims at grid origin.
                coordinate = this.mapRenderer.GetWorldCoordinatesForGridCoordinates(0.0f, 0.0f, 0.0f);
            }

            if (coordinate != null) {
                this.cameraTarget.x = coordinate.worldX + TilesetManager.tileWidth / 2.0f;
                this.cameraTarget.y = coordinate.worldY + TilesetManager.tileHeight / 2.0f;
            }
        }

    }

    /**
     * This tracks whether miniaturization has already been applied to the characters.
     */
    boolean miniaturized = false;

    MeteorologicalEventManager.Weather currentWeather = MeteorologicalEventManager.Weather.CLEAR;


    protected void update(float deltaTime) {

        // Sounds are stopped and listeners removed before the screen is replaced by the login
        // screen.
        if (disconnectionDetected) {
            // disconnect
            clearCharacter(true);
            GameMessageReceiver.clearMessageInQueue();
            MusicManager.getInstance().StopAllPlayingSound(1.0f);
            SoundEffectManager.getInstance().StopAllPlayingSound(1.0f);

            MusicManager.getInstance().removeSoundManagerEventListener(soundManagerEventListener);
            MusicManager.getInstance().removeMuteEventListener(this);

            ((Game)Gdx.app.getApplicationListener()).setScreen(new LoginScreen());
        }

        if (activePlayerContext != null) {
            // Only BATTLE, BATTLE_MY_TURN and SPECTATOR count as battle. BATTLE_PREPARATION does
            // not.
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


        // A negative miniatureLimit disables miniaturization. Otherwise, crowds larger than the
        // limit are shrunk during exploration only. The flag makes both loops run only on a
        // transition.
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
        // The player's own character is always drawn full size, whatever the crowd rule decided.
        activeCharacter.setMiniaturized(false);

        AnimationManager.getInstance().update(deltaTime);

        gameHMI.getGameMenuNotificationController().update(deltaTime);

        // The zone to render stays at its last value until cam exists.
        if (cam != null) { // on the very first rendering pass, cam has not been initialized!

            // The four screen corners are resolved to map cells, the top ones at elevation -100
            // and the bottom ones at 1000. The bounding box of the four cells is what gets
            // rendered.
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
        if (percent > 1) {
            percent = 1;
            variation *= -1;
        } else if (percent < 0.2f) {
            percent = 0.2f;
            variation *= -1;
        }

        // Frames of 0.5 s or longer skip renderer and sound updates, so animations and sounds do
        // not jump after a stall.
        if (deltaTime < 0.5f) { // ignore result if game froze.
            mapRenderer.update(deltaTime);
            MusicManager.getInstance().update(deltaTime);
            SoundEffectManager.getInstance().update(deltaTime);
        }
    }


    private float percent = 1.0f;
    private int variation = -1;

    /**
     * This unprojects a screen pixel through the viewport and returns the map cell hit at the
     * given elevation. It requires cam, viewport and mapRenderer to be set.
     */
    protected ClickedCell printPointIsoXY(String name, int x, int y, int elevation) {

        Vector3 test = new Vector3();
        test.set(x, y, 0);
        cam.unproject(test, viewport.x, viewport.y, viewport.width, viewport.height);

        ClickedCell mapClickedCell = mapRenderer.GetClickedCellForElevation(test.x, test.y, elevation);

        return mapClickedCell;
    }

}
