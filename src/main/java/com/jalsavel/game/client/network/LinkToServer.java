package com.jalsavel.game.client.network;

import com.jalsavel.game.client.config.Configuration;
import com.soltedor.shared.utils.network.TcpClient;

import java.io.IOException;
import java.security.KeyPair;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LinkToServer {
    private static KeyPair							clientKeyPair;

    private static TcpClient						loginClient							= new TcpClient();
    private static TcpClient						gameClient							= new TcpClient();

    private static ExecutorService					handshakeExecutorService				= Executors.newSingleThreadExecutor();

    /**
     * Return the link to login server if already connected. if not, it establish and return it.
     * @return LinkToLoginServer
     * @throws IOException
     */
    public static TcpClient getLinkToLoginServer() throws IOException
    {
        if (!loginClient.isConnected())
            loginClient.connect(Configuration.loginServerHost, Configuration.loginServerPort);
        return (loginClient);
    }


    /**
     * Disconnect if connected to the login server. do nothing otherwise
     * @throws IOException
     */
    public static void disconnectFromLoginServer() throws IOException
    {
        if (loginClient.isConnected())
        {
            loginClient.disconnect();
        }
    }

    /**
     * Return the link to the game server if already connected, else throw an IOException
     * @return LinkToGameServer
     * @throws IOException
     */
    public static TcpClient getLinkToGameServer() throws IOException
    {
        if (!gameClient.isConnected())
        {
            throw (new IOException("Socket to game server is not connected."));
        }
        return (gameClient);
    }

    /**
     * Connect to the game server if not already connected, else throw an IOException
     * @param ip of the game server we want to connect
     * @param port of the game server we want to connect
     * @throws IOException
     */
    public static void connectToGameServer(String ip, int port) throws IOException
    {
        if (gameClient.isConnected())
        {
            throw (new IOException("Socket to game server is already connected."));
        }
        // A new client per link: the receiver of the previous link closes its own client when it ends.
        gameClient = new TcpClient();
        gameClient.connect(ip, port);
    }

    public static void disconnectFromGameServer() throws IOException
    {
        if (gameClient.isConnected())
        {
            gameClient.disconnect();
        }
    }

    /**
     * Proceed to handshake with the Login server to exchange public keys. After handshake, the tcp socket is
     * returned via the callback's onHandshakeDone function.
     *
     * @param callback to return the tcp socket.
     * @throws Exception
     */
    public static void proceedLoginServerHandshake(final LinkToServerHandshakeCallback callback) throws Exception
    {
        //run the handshake in another thread
        handshakeExecutorService.execute(new Runnable() {
            public void run() {
                TcpClient linkToLoginServer;
                try {
                    linkToLoginServer = LinkToServer.getLinkToLoginServer();
                    LoginHelper.setServerPublicKeyFromBase64Str(linkToLoginServer.receive());
                    linkToLoginServer.send(LoginHelper.getClientPublicKeyAsBase64Str());
                    callback.onHandshakeDone(linkToLoginServer);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onHandshakeDone(null);
                }
            }
        });
    }

    /**
     * Proceed to handshake with the Game server to exchange public keys. After handshake, the tcp socket is
     * returned via the callback's onHandshakeDone function.
     *
     * @param host IP address of the game server
     * @param port of the server
     * @param callback to return the tcp socket.
     * @throws Exception
     */
    public static void proceedGameServerHandshake(final String host, final int port, final LinkToServerHandshakeCallback callback) throws Exception
    {
        //run the handshake in another thread
        handshakeExecutorService.execute(new Runnable() {
            public void run() {
                TcpClient linkToGameServer;
                try {
                    LinkToServer.connectToGameServer(host, port);
                    linkToGameServer = LinkToServer.getLinkToGameServer();
                    LoginHelper.setGameServerPublicKeyFromBase64Str(linkToGameServer.receive());
                    linkToGameServer.send(LoginHelper.getClientPublicKeyAsBase64Str());

                    callback.onHandshakeDone(linkToGameServer);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onHandshakeDone(null);
                }
            }
        });
    }
}
