package com.jalsavel.game.client.diagnostic;

/**
 * Used to diagnostic server response time.
 *
 * Measures the time elapsed between ping and pong.
 */
public class PingDiagnostic {
    private static PingDiagnostic instance = null;

    private long startPing = 0;

    private PingDiagnostic() {
    }

    public static PingDiagnostic getInstance() {
        if (instance == null) {
            instance = new PingDiagnostic();
        }

        return instance;
    }

    /**
     * start timer
     */
    public void ping() {
        startPing = System.currentTimeMillis();
    }

    /**
     * retrieve the delay in milliseconds since the last ping
     */
    public long pong() {
        // Measures from the latest ping, so repeated pongs return growing values. Before any ping,
        // startPing is 0 and this returns the raw current time in milliseconds.
        return System.currentTimeMillis() - startPing;
    }
}
