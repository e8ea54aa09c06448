/*
 * Holds mutable static settings shared across the program: encryption and debug switches, battle
 * durations, animation and aggression toggles, and the characters and maximum length allowed in
 * character names.
 */
package com.jalsavel.game.common;

public class GlobalParameters {
	public static boolean useEncryption = true;
	public static boolean debug = true;
	public static int battlePreparationDuration = 30;
	public static int battleTurnDuration = 40;
	public static boolean playAnimationInBattle = true;
	public static boolean isGame = true;
	public static String validCharForCharacterName = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	public static int maxLengthForCharacterName = 20;
	public static boolean agressionEnabled = true;
}
