/*
 * Accumulates the time passed to update and, once the total exceeds
 * Configuration.keepAliveInterval, sends "KA" over the game-server link; it relies on update being
 * called repeatedly with elapsed time.
 */
package com.jalsavel.game.client.diagnostic;

import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.network.LinkToServer;

import java.io.IOException;

public class KeepAlive {

    private float ellapsedTime = 0f;

    public void update(float deltatime) {

        ellapsedTime = ellapsedTime + deltatime;

        if (ellapsedTime > Configuration.keepAliveInterval) {
            try {
                // The counter is reset before sending, so a failed send waits a full interval
                // before the next attempt.
                ellapsedTime = 0;
                sendKeepAliveToServer();
            } catch (Exception e) {
                HorodatedTrace.printError("Error during keep alive ...");
                HorodatedTrace.printError(e.getMessage());
            }
        }

    }

    private void sendKeepAliveToServer() throws IOException {
        TcpClient client = LinkToServer.getLinkToGameServer();

        // With no open link, nothing is sent.
        if (client != null && client.isConnected()) {
            client.send("KA");
        }
    }
}
