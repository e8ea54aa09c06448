/*
 * Collects text messages from the game server link on a background worker and queues them for
 * another thread to parse. startReceivingData hands a new MessageReceiverRunnable to a
 * single-thread executor. Each run reads until the link closes, an empty string arrives or a read
 * throws, then disconnects its client and notifies the disconnect listeners. Messages go into a
 * static queue guarded by a fair lock, which consumers take with getLock and give back with
 * releaseLock.
 */
package com.jalsavel.game.client.network;

import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GameMessageReceiver {

    /**
     * Oldest message first; touch it only while holding messageToParseLock.
     */
    private static LinkedList<String>		messageToParse 							= new LinkedList<String>();
    private static Lock 					messageToParseLock 						= new ReentrantLock(true);
    /**
     * Single worker, so receivers run strictly one after another.
     */
    private static ExecutorService			listeningThread 						= Executors.newSingleThreadExecutor();
    private static List<ClientDisconnectedEventListener> 	clientDisconnectedEventListenerList 	= new LinkedList<ClientDisconnectedEventListener>();

    private static int threadId = 0;

    private static class MessageReceiverRunnable implements Runnable
    {
        // The link current when the receiver is started: a receiver queued behind another one
        // must not read the link that replaces it.
        private TcpClient client = null;

        /**
         * Runs on the thread calling startReceivingData. If the game link is not connected, the
         * IOException is only traced, client stays null and run returns at once.
         */
        MessageReceiverRunnable()
        {
            try {
                client = LinkToServer.getLinkToGameServer();
            }
            catch (IOException e) {
                HorodatedTrace.print(e.getMessage());
            }
        }

        public void run()
        {
            GameMessageReceiver.getLock();
            final int id = GameMessageReceiver.threadId++;
            GameMessageReceiver.releaseLock();

            HorodatedTrace.print("Message receiver runnable started [" + id + "]");

            if (client == null)
                return ;

            while (client.isConnected())
            {
                try
                {
                    String received = client.receive();

                    // An empty string from receive is treated as the server closing the link.
                    if (received.length() == 0)
                        break ;

                    GameMessageReceiver.getLock();
                    HorodatedTrace.print("GameMessageReceiver [" + id + "] received : " + received);
                    messageToParse.addLast(received);
                    GameMessageReceiver.releaseLock();
                }
                catch (Exception ex)
                {
                    // Any receive failure ends the loop like a disconnect, so the cleanup and
                    // notification below still run.
                    HorodatedTrace.print(ex.getMessage());
                    break ;
                }
            }

            HorodatedTrace.print("GameMessageReceiver [" + id + "] terminate.");

            try {
                client.disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            GameMessageReceiver.notifyClientDisconnected();

            HorodatedTrace.print("GameMessageReceiver [" + id + "] is terminated.");
        }

    }

    public static void addClientDisconnectedEventListener(ClientDisconnectedEventListener listener)
    {
        clientDisconnectedEventListenerList.add(listener);
    }

    public static void removeClientDisconnectedEventListener(ClientDisconnectedEventListener listener)
    {
        clientDisconnectedEventListenerList.remove(listener);
    }

    private static void notifyClientDisconnected()
    {
        HorodatedTrace.print("Notify disconnection to " + String.valueOf(clientDisconnectedEventListenerList.size()) + " listeners.");
        if (clientDisconnectedEventListenerList.size() > 0)
        {
            // Iterates a copy so a listener can remove itself inside onClientDisconnected without
            // breaking the loop.
            List<ClientDisconnectedEventListener> copy = new LinkedList<ClientDisconnectedEventListener>();
            copy.addAll(clientDisconnectedEventListenerList);
            for (ClientDisconnectedEventListener l : copy) {
                l.onClientDisconnected();
            }
        }
    }

    public static void startReceivingData()
    {
        listeningThread.execute(new MessageReceiverRunnable());
    }

    public static void 					getLock() 					{ messageToParseLock.lock(); }
    public static void 					releaseLock() 				{ messageToParseLock.unlock(); }
    /**
     * Returns the live queue, not a copy; hold the lock from getLock to releaseLock while reading
     * or removing entries.
     */
    public static LinkedList<String> 	getMessageToParse() 		{ return messageToParse; }

    public static void clearMessageInQueue()
    {
        getLock();
        messageToParse.clear();
        releaseLock();
    }
}
