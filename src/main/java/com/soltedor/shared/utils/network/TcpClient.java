/*
 * Blocking, line-based TCP client. connect opens the socket and wraps it in a UTF-8 reader and an
 * auto-flushing writer; send writes one line and receive blocks until the next line arrives.
 * connect must run before send or receive, because both streams are created there.
 */
package com.soltedor.shared.utils.network;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class TcpClient {

    private Socket         socket;

    private BufferedReader inputStream;

    private PrintWriter    outputStream;

    boolean                isConnected = false;

    public void connect(String ip, int port) throws IOException {
        // Cleared first, so if the Socket constructor throws, the client still reports itself as
        // disconnected.
        isConnected = false;
        socket = new Socket(ip, port);
        System.setProperty("line.separator", "\n");

        inputStream = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));

        // Auto-flushing writer: each println is sent immediately
        outputStream = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8")), true);
        isConnected = true;
    }

    /**
     * A second call does nothing, since isConnected is cleared the first time. The socket is
     * closed before its streams.
     */
    public void disconnect() throws IOException {
        if (isConnected) {
            if (socket != null) {
                socket.close();
                inputStream.close();
                outputStream.close();
            }
            isConnected = false;
        }
    }

    public void send(String data) {
        outputStream.println(data);
    }

    public String receive() throws IOException {
        // Blocks until a full line arrives; returns null once the server has closed the stream.
        String received = inputStream.readLine();
        return received;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
