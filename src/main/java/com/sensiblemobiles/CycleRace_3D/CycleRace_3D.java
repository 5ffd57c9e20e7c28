package com.sensiblemobiles.CycleRace_3D;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: opens on the main menu, which leads to the game screen.
 */
public class CycleRace_3D extends MIDlet {

	public static CycleRace_3D midlet;
	public static Display display;

	/**
	 * Handed to the ad overlay.
	 */
	public static boolean isRFWP;

	/**
	 * 2 while the game screen is active; 1 while the HUD owns input.
	 */
	public int flag;

	public MainCanvas mainCanvas;

	public CycleRace_3D() {
		// Set on construction so any class can reach the MIDlet through this static field.
		midlet = this;
	}

	protected void startApp() {
		// Resuming after pauseApp keeps the screen that was shown.
		if (mainCanvas == null) {
			display = Display.getDisplay(this);
			mainCanvas = new MainCanvas();
			// Set before the menu is first shown, so every later screen sees the final value.
			GameSettings.showTouchControls = mainCanvas.hasPointerEvents();
			callMainCanvas();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * The Asha 501 has no soft keys: the game screen takes a BACK command there instead of the
	 * back image.
	 */
	public static boolean isNokiaAsha501() {
		// The property may be absent, hence the null check.
		String platform = System.getProperty("microedition.platform");
		return platform != null && platform.startsWith("Nokia501");
	}

	public void callMainCanvas() {
		display.setCurrent(mainCanvas);
	}
}
