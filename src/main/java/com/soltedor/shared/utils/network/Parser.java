/*
 * Callback contract for TcpServer. The server passes itself in through SetServer, so a parser can
 * reply through m_server, and it calls the three hooks as clients connect, send data and
 * disconnect.
 */
package com.soltedor.shared.utils.network;

import java.nio.channels.SelectionKey;

public abstract class Parser {

    protected TcpServer m_server = null;

    public void SetServer(TcpServer server) {
        m_server = server;
    }

    public abstract void OnClientConnected(SelectionKey key) throws IllegalAccessException, InstantiationException;

    public abstract void OnRecvData(SelectionKey key, byte[] data);

    public abstract void OnClientDisconnected(SelectionKey key);
}
