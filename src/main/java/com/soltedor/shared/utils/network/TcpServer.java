package com.soltedor.shared.utils.network;

import com.soltedor.shared.utils.HorodatedTrace;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

/**
 * Single-threaded NIO server: one selector accepts clients and reads their data, handing each
 * event to the Parser. Stop() may be called from another thread.
 */
public class TcpServer {

    private ServerSocketChannel m_serverSocketChannel;

    private Selector            m_selector;

    private Parser              m_parser;

    private boolean             m_bStop = false;

    /**
     * The parser gets its server reference before the socket is bound, so it can send from its
     * first callback. The backlog allows 1000 pending connections.
     */
    public TcpServer(int port, Parser parser) throws IOException {
        m_parser = parser;
        m_parser.SetServer(this);
        m_selector = Selector.open();
        m_serverSocketChannel = ServerSocketChannel.open();
        m_serverSocketChannel.socket().bind(new InetSocketAddress(port), 1000);
        // Must be non-blocking before register(), otherwise register throws
        // IllegalBlockingModeException.
        m_serverSocketChannel.configureBlocking(false);
        m_serverSocketChannel.register(this.m_selector, SelectionKey.OP_ACCEPT);
    }

    public void ServerLoop() throws IOException, IllegalAccessException, InstantiationException {
        HorodatedTrace.print("INFO - Listen to network events");
        // The select timeout means the stop flag is checked at least every 500 ms, so Stop() takes
        // effect within about that delay on an idle server.
        while (!GetStop()) {
            // ... Wait for events ...
            // (The select() call blocks for up to 500 ms until
            // some interesting event has occurred (incoming connection, incoming
            // data...)
            int num = m_selector.select(500);

            if (num == 0) {
                // Nothing to process (timeout or wakeup)
                // -> if so, jump
                continue;
            }

            // ... Get the keys corresponding to the activity
            // that has been detected, and process them
            // one by one ...
            Set<SelectionKey> keys = m_selector.selectedKeys();

            Iterator<SelectionKey> it = keys.iterator();

            while (it.hasNext()) {
                // Get a key representing one of bits of I/O
                // activity
                SelectionKey key = it.next();

                // What kind of activity is it?
                if (!key.isValid()) {
                    // A key cancelled earlier, e.g. by a send failure inside a parser callback, is
                    // skipped here.
                    continue;
                }

                if (key.isAcceptable()) {
                    // Accepting a new connection
                    accept(key);
                }

                if (key.isReadable()) {

                    // Reading bytes from a channel
                    read(key);
                }
            }
            // The selector never removes handled keys from its selected set. Without this clear
            // they would be processed again on the next pass.
            keys.clear();
        }
        m_selector.close();
        m_serverSocketChannel.close();
    }

    /**
     * Stop flag, checked by the server loop so it can be stopped from another thread
     * 
     * @return true once Stop() has been called
     */
    private synchronized boolean GetStop() {
        return this.m_bStop;
    }

    /**
     * Synchronized with GetStop so the write made on another thread is visible to the loop thread.
     */
    public synchronized void Stop() {
        this.m_bStop = true;
    }

    /**
     * Accepts a new connection and notifies the parser once the channel is registered.
     * 
     * @param key
     * @throws IOException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    private void accept(SelectionKey key) throws IOException, InstantiationException, IllegalAccessException {

        // Get the server socket channel
        ServerSocketChannel serverChannel = (ServerSocketChannel) key.channel();

        // Accept the connection and make it non-blocking

        SocketChannel socketChannel = serverChannel.accept();
        // The new channel must be non-blocking before it joins the selector.
        socketChannel.configureBlocking(false);

        // Register the new SocketChannel with our Selector, indicating
        // we'd like to be notified when there's data waiting to be read
        SelectionKey skey = socketChannel.register(this.m_selector, SelectionKey.OP_READ);

        // The parser sees the key only once it is registered for reads, so it may attach state or
        // send right away.
        this.m_parser.OnClientConnected(skey);
    }

    /**
     * Reads at most 1024 bytes per ready event. A longer message arrives over several OnRecvData
     * calls, and one read may hold only part of a message, so the parser must reassemble.
     */
    private void read(SelectionKey key) {
        SocketChannel socketChannel = (SocketChannel) key.channel();

        // Byte buffer
        ByteBuffer buffer = ByteBuffer.allocate(1024);

        // Attempt to read off the channel
        int numRead = -1;
        try {
            numRead = socketChannel.read(buffer);

        }
        catch (Exception e) {
            // The player may just cut the link (like alt + F4 or kill -9)

            numRead = -1;
        }

        // Any read exception is treated like end of stream. The parser is told first, while the
        // channel is still open and the key valid; only then is the channel closed and the key
        // cancelled.
        if (numRead == -1) {
            /* At this point, we do MUST disconnect, the server is the great verifier ! */

            this.m_parser.OnClientDisconnected(key);
            /*
             * Try to close the channel properly
             */
            try {
                socketChannel.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Close the key
            key.cancel();

            return;
        }
        else {

            // Copy from byte buffer to byte array so the parser can treat the send message
            byte[] data = new byte[numRead];
            // Only the bytes actually read are copied; a read of 0 bytes delivers an empty array.
            System.arraycopy(buffer.array(), 0, data, 0, numRead);

            // Now treat the byte array, and decide if there is something to treat
            this.m_parser.OnRecvData(key, data);
        }
    }

    /**
     * On failure the key is cancelled before the parser hears of it, the reverse of the order used
     * in read().
     */
    public void send(SelectionKey key, String toSend) {
        SocketChannel socketChannel = (SocketChannel) key.channel();

        /*
         * The main challenge here is that we want a NON BLOCKING socket. So, it means that maybe the socket will be closed by the send
         */

        if (!send(socketChannel, toSend)) {
            key.cancel();
            m_parser.OnClientDisconnected(key);
        }
    }

    private boolean send(SocketChannel socketChannel, String toSend) {
        // getBytes() uses the platform default charset, so how non-ASCII text is encoded depends
        // on the JVM's settings.
        byte[] message = new String(toSend).getBytes();
        return send(socketChannel, message);
    }

    public void send(SelectionKey key, byte[] data) {
        SocketChannel socketChannel = (SocketChannel) key.channel();

        /*
         * The main challenge here is that we want a NON BLOCKING socket. So, it means that maybe the socket will be closed by the send
         */
        if (!send(socketChannel, data)) {
            key.cancel();
            m_parser.OnClientDisconnected(key);
        }
    }

    private boolean send(SocketChannel socketChannel, byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // For a freshly wrapped buffer, compact() followed by flip() leaves position 0 and limit
        // at the array length, so the whole array is sent.
        buffer.compact();

        buffer.flip();

        int curTmp = 0;
        int cur = 0;
        int nbFail = 0;

        /*
         * Loop until everything is written, since the socket may not be able to send it all at once
         */

        while (buffer.hasRemaining()) {

            // Attempt once on Non-blocking socket...

            // We can assume that if no bytes travelled, there's a problem with the client.
            // After 5 failed writes, the channel is closed.

            try {
                curTmp = socketChannel.write(buffer);
            }
            catch (Exception e) {
                e.printStackTrace();
                curTmp = 0;
            }

            // A zero-byte write or an exception counts as a failure. The count is never reset, and
            // each failure waits 100 ms for the client to read, so five such writes in one call
            // close the channel and return false. The callers then cancel the key.
            if (curTmp == 0) {
                nbFail++;
                HorodatedTrace.print("NETWORK_WARNING " + nbFail + " - Client is slow");
                if (nbFail == 5) {
                    // Too many failed writes, kick the client

                    try {
                        socketChannel.close();
                    }
                    catch (Exception e) {
                        HorodatedTrace.print("NETWORK_ERROR - Channel close fucked up");
                        e.printStackTrace();
                    }

                    HorodatedTrace.print("NETWORK_ERROR - The client has fucked up, close the channel & clear the key.");

                    return false;

                }

                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            cur += curTmp;
        }

        return true;
    }
}
