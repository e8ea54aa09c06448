/*
 * Handshake result hook: gets the connected TcpClient, or null on failure.
 */
package com.jalsavel.game.client.network;

import com.soltedor.shared.utils.network.TcpClient;

public interface LinkToServerHandshakeCallback {

    public void onHandshakeDone(TcpClient client);

}
