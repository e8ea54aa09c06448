package com.jalsavel.game.client.hmi.components.GameMenuNotification;

import java.util.LinkedList;
import java.util.Timer;

public class GameMenuNotificationController {

	Timer timer = new Timer(true);

	public static boolean isRunning = false;

	//Fenêtre de notification
	public static GameMenuNotification gameMenuNotification = new GameMenuNotification();

	//Notification que nous devons afficher
	public static LinkedList<String> notificationList = new LinkedList<>();
	private float elapsedTime;

	public void start(){
		this.elapsedTime = 0;
	}

	/**
	 * The window and the queue are static, so every controller shares them; constructing one hides
	 * the shared window.
	 */
	public GameMenuNotificationController(){

		//Fenêtre de notification
		gameMenuNotification.setVisible(false);
	}

	public void addNotification(String text){
		notificationList.add(text);
	}

	/**
	 * Rafraichit la notification gérée en fonction du delta.
	 * Permet l'affichage ou la disparition :)
	 * @param delta temps écoulé depuis la dernière mise à jour
	 */
	public void update(float delta){

		if(!notificationList.isEmpty()){

			// A zero elapsed time marks a new head notification, so its text is set when it first
			// appears.
			if(elapsedTime == 0){
				gameMenuNotification.setText(notificationList.getFirst());
				gameMenuNotification.setVisible(true);
			}

			this.elapsedTime += delta;

			// Each notification stays just over 1.5 seconds, then is dropped and the timer
			// restarts for the next one.
			if(this.elapsedTime > 1.5f){
				notificationList.removeFirst();
				this.start();
			}
		}else{
			// An empty queue hides the window.
			gameMenuNotification.setVisible(false);
		}
	}

	public GameMenuNotification getGameMenuNotification(){
		return gameMenuNotification;
	}
}
