/*
 * Runs the game-server choice screen that follows login. The constructor parses an initial
 * server-list message, and each render drains queued login-server messages under the receiver's
 * lock, dispatching them by a two-letter prefix: "HS" rebuilds the server list, "HU" updates one
 * server's region states, and "HI" carries an encrypted game-server address and token that starts
 * a handshake. While that handshake runs, handleMessage stays false so no further messages are
 * drained. The handshake reply switches to character creation, character selection or the map
 * screen. A disconnection flag set by a listener sends the player back to the login screen on the
 * next render.
 */
package com.jalsavel.game.client.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.shared.modelserverdata.ModelServer;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.StringUtils;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.cipher.CipherHelper;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.ServerScreenHMI;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.network.LinkToServerHandshakeCallback;
import com.jalsavel.game.client.network.LoginHelper;
import com.jalsavel.game.client.network.LoginMessageReceiver;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;
import com.jalsavel.game.client.network.utils.PacketSender;
import com.jalsavel.game.client.resources.Assets;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServerChoiceScreen implements Screen, InputProcessor {
    private SpriteBatch batch;
    protected Stage stage;
    private OrthographicCamera camera;
    /**
     * When false, manageServerMessage leaves queued messages untouched; it is cleared before a
     * game-server handshake and set back to true by the callback on a "CL" reply, an unexpected
     * reply or an exception.
     */
    private boolean handleMessage = true;
    /**
     * drawHMI and waitCounter hide the HMI for two seconds when a list holds a single online or
     * degraded server; waitCounter accumulates seconds while drawHMI is false.
     */
    private boolean drawHMI = true;
    private float waitCounter = 0;

    /**
     * The HMI of this frame
     */
    private ServerScreenHMI viewInterface;

    /**
     * All the images needed for this frame
     */
    UIImage background, logo, decoLogo;

    /**
     * Initialisation: Loading of assets
     */
    public static void injectAssetsNeeded() {
        // Queues the textures used by show().
        AssetManager assetManager = Assets.getInstance();
        assetManager.load(Configuration.backgroundImage, Texture.class);
        assetManager.load(Configuration.titleImage, Texture.class);
        assetManager.load(Configuration.decoLogo, Texture.class);
    }

    /**
     * Registered in the constructor; removed either by itself on disconnection or by the handshake
     * branches, before they disconnect from the login server, so that any disconnection event this
     * raises is no longer received here.
     */
    ClientDisconnectedEventListener loginDisconnectedListener = null;

    /**
     * Constructor
     */
    public ServerChoiceScreen(String serverListMessage) {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        camera.position.set(camera.viewportWidth / 2f,
                camera.viewportHeight / 2f, 0);
        camera.update();
        stage = new Stage(new ScreenViewport(), batch);
        viewInterface = new ServerScreenHMI(this);

        // The HMI stage sees each event first; every input method of this screen returns false, so
        // nothing is consumed here.
        InputMultiplexer im = new InputMultiplexer(viewInterface.getStage(),
                this);
        Gdx.input.setInputProcessor(im);

        loginDisconnectedListener = new ClientDisconnectedEventListener() {
            @Override
            public void onClientDisconnected() {
                LoginMessageReceiver.removeClientDisconnectedEventListener(this);
                // Only a flag is set here; render() performs the actual screen change.
                disconnectionDetected = true;
            }
        };

        LoginMessageReceiver.addClientDisconnectedEventListener(loginDisconnectedListener);
        // Parsed before show(), so an initial "HS" message fills lstServers and the HMI before the
        // first frame.
        Parse(serverListMessage);
    }

    /**
     * Instantiation of images
     */
    @Override
    public void show() {
        background = new UIImage(Configuration.backgroundImage);
        logo = new UIImage(Configuration.titleImage);
        decoLogo = new UIImage(Configuration.decoLogo);
        // Actors are drawn in insertion order, so the background goes first and stays beneath both
        // logos.
        stage.addActor(background.getImage());
        stage.addActor(decoLogo.getImage());
        stage.addActor(logo.getImage());
    }

    private boolean disconnectionDetected = false;
    /**
     * Stays null until an "HS" message is parsed; "HU" updates arriving before that are ignored.
     */
    List<ModelServer> lstServers;

    @Override
    public void render(float delta) {
        // Returns right after dispose() so nothing is drawn with the disposed stage or batch.
        if(disconnectionDetected) {
            ((Game)Gdx.app.getApplicationListener()).setScreen(new LoginScreen());
            dispose();
            return;
        }

        manageServerMessage();

        Gdx.gl.glClearColor(0.1f, 0.12f, 0.16f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act();
        stage.draw();

        if (!drawHMI) {
            waitCounter += Gdx.graphics.getDeltaTime();
            // For example, at about 0.016 s per frame the HMI reappears after roughly 125 frames.
            if (waitCounter >= 2) {
                drawHMI = true;
            }
        }

        // The HMI stage keeps acting while hidden, so its actions still advance during the
        // two-second wait.
        viewInterface.getStage().act(Gdx.graphics.getDeltaTime());
        if (drawHMI) {
            viewInterface.getStage().draw();
        }
    }

    private void manageServerMessage() {
        // The lock is held while the shared queue is read and emptied, and released only after the
        // loop.
        LoginMessageReceiver.getLock();
        LinkedList<String> messageToParse = LoginMessageReceiver.getMessageToParse();

        // Messages are handled in arrival order; once an "HI" message clears handleMessage, the
        // remaining ones stay queued for a later frame.
        while (handleMessage && messageToParse.size() > 0) {
            String toParse = messageToParse.getFirst();

            messageToParse.removeFirst();
            HorodatedTrace.print("Start parse");
            Parse(toParse);
            HorodatedTrace.print("End parse");
        }
        LoginMessageReceiver.releaseLock();
    }

    private void Parse(String toParse) {
        // Messages of two characters or fewer are dropped; the first character selects the family,
        // and only 'H' is handled.
        if (toParse.length() > 2) {
            switch (toParse.charAt(0)) {
                case 'H':
                    ParseServerInfoMessage(toParse);
                    break;

                default:
                    Trace.print("Unexpected message received : " + toParse);
                break;
            }
        }
    }

    private void ParseServerInfoMessage(String toParse) {
        // The second character selects the subtype and the remaining text is the payload; 'R' is
        // accepted and ignored.
        switch (toParse.charAt(1)) {
            case 'S':
                Trace.print(toParse);
                ParseServerListAndStatus(toParse.substring(2));
                break;

            case 'I':
                Trace.print(toParse);
                ParseGameServerInfoForConnection(toParse.substring(2));
                break;

            case 'U':
                ParseGameServerStatusUpdate(toParse.substring(2));
                break;

            case 'R':

                break;

            default:
                Trace.print("Unknown server info message received : " + toParse);
                break;
        }
    }

    /**
     * Payload is "serverId;regionId:stateIndex^regionId:stateIndex...", e.g. "3;1:0^2:1" sets
     * region 1 of server 3 to ServerState.values()[0] and region 2 to values()[1]. Only the first
     * server with that id is changed; the HMI is refreshed even when no id matches.
     */
    private void ParseGameServerStatusUpdate(String serverUpdateData){
        if(lstServers == null)
            return;

        List<String> splited = StringUtils.splitPreserveAllTokens(serverUpdateData, ';');

        // Fewer than two fields drops the update; extra fields are ignored.
        if(splited.size() < 2)
            return;

        int serverId = Integer.parseInt(splited.get(0));
        String regionsData = splited.get(1);

        List<String> regionsStr = StringUtils.splitPreserveAllTokens(regionsData, '^');
        Map<Integer, ModelServer.ServerState> regionStateMap = new HashMap<Integer, ModelServer.ServerState>();
        for(String regionStr : regionsStr){
            List<String> regionData = StringUtils.splitPreserveAllTokens(regionStr, ':');

            int regionId = Integer.parseInt(regionData.get(0));
            // The state is an ordinal index into ServerState.values(); a non-numeric or
            // out-of-range index throws.
            ModelServer.ServerState state = ModelServer.ServerState.values()[Integer.parseInt(regionData.get(1))];

            regionStateMap.put(regionId, state);
        }

        for(ModelServer srv : lstServers){
            if(srv.getId() != serverId)
                continue;

            for(Integer regionId : regionStateMap.keySet()){
                srv.setRegionState(regionId, regionStateMap.get(regionId));
            }

            break;
        }

        viewInterface.setServersData(lstServers);
    }

    /**
     * The payload is Base64, deciphered with the client private key into "ip;port;token". Fewer
     * than three fields drops the message, and any exception is only traced.
     */
    private void ParseGameServerInfoForConnection(String encryptedGameServerInfo) {

        try {
            byte[] toDecrypt = CipherHelper.decodeBase64String(encryptedGameServerInfo);
            String unciphered = CipherHelper.uncipher(LoginHelper.getClientPrivateKey(), toDecrypt);

            List<String> data = StringUtils.splitPreserveAllTokens(unciphered, ';');
            if(data.size() < 3)
                return;

            final String gameServerIP = data.get(0);
            final int gameServerPort = Integer.parseInt(data.get(1));
            final String token = data.get(2);


            // Stops draining the queue so no other login message is handled while the handshake is
            // pending.
            handleMessage = false;
            LinkToServer.proceedGameServerHandshake(gameServerIP, gameServerPort, new LinkToServerHandshakeCallback() {
                @Override
                public void onHandshakeDone(TcpClient client) {
                    // Posting to the application thread keeps the reply handling and the screen
                    // switch on the render thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The token is ciphered with the game server's public key,
                                // Base64-encoded and sent behind the "HG" prefix.
                                String cipheredToken = CipherHelper
                                        .encodeAsBase64String(CipherHelper
                                                .cipher(LoginHelper
                                                        .getGameServerPublicKey(),
                                                        token));

                                client.send("HG"
                                        + cipheredToken);
                                String sentence = client.receive();

                                // An exact "CL" opens character creation, a longer "CL..." opens
                                // character selection with the whole reply, "RC..." opens the map
                                // screen, and any other reply drops the game-server link and
                                // resumes message handling on this screen.
                                if (sentence.startsWith("CL")) {
                                    LoginMessageReceiver.removeClientDisconnectedEventListener(loginDisconnectedListener);

                                    LinkToServer.disconnectFromLoginServer();
                                    handleMessage = true;

                                    if (sentence.length() == 2) {
                                        ((Game) Gdx.app.getApplicationListener()).setScreen(new CharacterCreationScreen(sentence));
                                    } else if (sentence.length() > 2) {
                                        ((Game) Gdx.app.getApplicationListener()).setScreen(new CharacterSelectionScreen(sentence));
                                    }
                                    ServerChoiceScreen.this.dispose();
                                } else if (sentence.startsWith("RC")) {
                                    LoginMessageReceiver.removeClientDisconnectedEventListener(loginDisconnectedListener);

                                    LinkToServer.disconnectFromLoginServer();
                                    ((Game) Gdx.app.getApplicationListener()).setScreen(new MapScreen(sentence));
                                    ServerChoiceScreen.this.dispose();
                                } else {
                                    LinkToServer.disconnectFromGameServer();
                                    handleMessage = true;
                                }

                            } catch (Exception e) {
                                Trace.print(e.getMessage());
                                e.printStackTrace();
                                // After an error, draining resumes so the player can choose again.
                                handleMessage = true;
                            }
                        }
                    });
                }
            });


        } catch (Exception e) {
            Trace.print(e.getMessage());
        }
    }

    /**
     * Servers are separated by ';' and their fields by ','; for example "1,Alpha,2,1:0^2:0" gives
     * id 1, name Alpha, 2 for nbPerso and regions 1 and 2 at state index 0. Entries with fewer
     * than four fields are skipped, and the whole list is replaced each time.
     */
    private void ParseServerListAndStatus(String serverListAndStatus) {
        lstServers = new ArrayList<ModelServer>();

        List<String> servers = StringUtils.splitPreserveAllTokens(serverListAndStatus, ';');
        for(String server : servers){
            List<String> data = StringUtils.splitPreserveAllTokens(server, ',');

            if(data.size() < 4)
                continue;

            int id = Integer.parseInt(data.get(0));
            String name = data.get(1);
            int nbPerso = Integer.parseInt(data.get(2));
            String regionsData = data.get(3);

            List<String> regionsStr = StringUtils.splitPreserveAllTokens(regionsData, '^');
            Map<Integer, ModelServer.ServerState> regionStateMap = new HashMap<Integer, ModelServer.ServerState>();
            for(String regionStr : regionsStr){
                List<String> regionData = StringUtils.splitPreserveAllTokens(regionStr, ':');

                int regionId = Integer.parseInt(regionData.get(0));
                ModelServer.ServerState state = ModelServer.ServerState.values()[Integer.parseInt(regionData.get(1))];

                regionStateMap.put(regionId, state);
            }

            // Region ids come from the map's keys and their states are set just after.
            ModelServer srv = new ModelServer(id,
                                              name,
                                              "",
                                              0,
                                              new Date(),
                                              nbPerso,
                                              "",
                                              0,
                                              new LinkedList<Integer>(regionStateMap.keySet()));
            for(Integer regionId : regionStateMap.keySet()){
                srv.setRegionState(regionId, regionStateMap.get(regionId));
            }
            lstServers.add(srv);
        }

        viewInterface.setServersData(lstServers);

        // With exactly one server that is online or degraded, the HMI is hidden and the two-second
        // count restarts.
        if(lstServers.size() == 1) {
            ModelServer.ServerState state = lstServers.get(0).getServerState();
            if (state == ModelServer.ServerState.ONLINE || state == ModelServer.ServerState.DEGRADED) {
                drawHMI = false;
                waitCounter = 0;
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        camera.position.set(camera.viewportWidth / 2f,
                camera.viewportHeight / 2f, 0);
        camera.update();
        // Relies on show() having created the images, which libGDX's Game.setScreen does before
        // its first resize.
        stage.getViewport().update(width, height, true);
        background.getImage().setSize(width, height);
        // Centres the logo and puts its top 10 px below the window top, e.g. width 800 and logo
        // width 200 give x = 300; the deco logo is centred with its top 180 px above the window
        // edge.
        logo.getImage().setPosition(width / 2 - logo.getImage().getWidth() / 2,
                height - logo.getImage().getHeight() - 10);
        decoLogo.getImage().setPosition(
                width / 2 - decoLogo.getImage().getWidth() / 2, height
                - decoLogo.getImage().getHeight() + 180);

        viewInterface.getStage().getViewport().update(width, height, true);
        viewInterface.updateCoord();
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

    @Override
    public void dispose() {
        // Frees the stage and sprite batch created in the constructor.
        stage.dispose();
        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Each input handler returns false, so every event stays unhandled by this screen.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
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

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public void notifyServerClicked(int id) {
        // The login server's answer arrives later through the message queue, expected as an "HI"
        // message.
        PacketSender.sendServerChoiceIdToLoginServer(id);
    }
}
