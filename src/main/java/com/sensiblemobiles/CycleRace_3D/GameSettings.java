package com.sensiblemobiles.CycleRace_3D;

/**
 * Holds only static values shared by the menu and the game screen.
 */
public final class GameSettings {

	/**
	 * Whether the game screen draws its touch buttons: set when the screen has pointer events.
	 */
	public static boolean showTouchControls;

	/**
	 * The game screen's HUD, which takes the keys while the MIDlet's flag is 1.
	 */
	public static RaceHud hud;
}
