/*
 * Uses the same receive-and-queue scheme for the login server link, but runs on a fresh Thread
 * each time startReceivingData is called. The runnable fetches the login link when it starts,
 * which connects it if needed. It appends each non-empty message to a shared queue under a fair
 * lock. On an empty read or an exception, it closes the client and notifies listeners.
 */
package com.jalsavel.game.client.network;

import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.network.listeners.ClientDisconnectedEventListener;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoginMessageReceiver {

	private static LinkedList<String> 						messageToParse = new LinkedList<String>();
	private static Lock messageToParseLock = new ReentrantLock(true);
	private static Thread listeningThread;
	/**
	 * Copy-on-write list, so notifyClientDisconnected iterates a snapshot and listeners may add or
	 * remove themselves while being notified.
	 */
	private static List<ClientDisconnectedEventListener> 	clientDisconnectedEventListenerList = new CopyOnWriteArrayList<ClientDisconnectedEventListener>();
	
	
	/**
	 * One shared runnable instance; each call to startReceivingData starts another thread running
	 * it.
	 */
	private static Runnable messageReceiverRunnable = new Runnable() {
		public void run()
		{
			HorodatedTrace.print("Message receiver runnable started");

			TcpClient client = null;
			try {
				client = LinkToServer.getLinkToLoginServer();
			}
			catch (IOException e) {
				HorodatedTrace.print(e.getMessage());
				// If connecting fails, nothing is disconnected and no listener is notified.
				return ;
			}
			
			while (client.isConnected())
			{
				try
				{
					String received = client.receive();
					
					//disconnected
					if (received.length() == 0)
						break ;
					
					LoginMessageReceiver.getLock();
					messageToParse.addLast(received);
					LoginMessageReceiver.releaseLock();
				}
				catch (Exception ex)
				{
					HorodatedTrace.print(ex.getMessage());
					break ;
				}
			}
			
			try {
				client.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			LoginMessageReceiver.notifyClientDisconnected();
		}
	};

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
		for (ClientDisconnectedEventListener l : clientDisconnectedEventListenerList) {
			l.onClientDisconnected();
		}
	}

	public static void startReceivingData()
	{
		listeningThread = new Thread(messageReceiverRunnable);
		listeningThread.start();
	}

	public static void 					getLock() 					{ messageToParseLock.lock(); }
	public static void 					releaseLock() 				{ messageToParseLock.unlock(); }
	/**
	 * Live queue; hold getLock while reading or draining it.
	 */
	public static LinkedList<String> 	getMessageToParse() 		{ return messageToParse; }

}
