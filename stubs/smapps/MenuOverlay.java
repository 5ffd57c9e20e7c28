/*
 * Stand-in for the ad service's overlay (not this game's code): a top band showing the banner that
 * AdManager loads, an empty bottom band, and no full-screen ad. Selecting or tapping a band opens
 * nothing.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdManager;
import unnamed.AdsHelper;

public final class MenuOverlay {

	/**
	 * The key a finished full-screen ad hands on: the right soft key.
	 */
	public static final int skipKeyCode = -7;

	private static MenuOverlay instance;

	private final int width, height;
	private final int topHeight, bottomHeight;

	private MenuOverlay(int width, int height) {
		this.width = width;
		this.height = height;
		topHeight = height / 10;
		bottomHeight = height / 12;
		new AdManager(width, topHeight).fetch();
	}

	public static MenuOverlay getInstance(MIDlet midlet, int width, int height, Canvas canvas,
			OverlayListener listener, boolean rfwp) {
		if (instance == null) {
			instance = new MenuOverlay(width, height);
		}
		return instance;
	}

	public int getTopHeight() {
		return topHeight;
	}

	public int getBottomHeight() {
		return bottomHeight;
	}

	public void paint(Graphics g, int x, int y) {
		g.setColor(0x202020);
		g.fillRect(x, y, width, topHeight);
		g.fillRect(x, y + height - bottomHeight, width, bottomHeight);
		Image banner = AdsHelper.banner;
		if (banner != null) {
			g.drawImage(banner, x + width / 2, y, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Answers false: there is no full-screen ad to show, so the game goes on at once.
	 */
	public boolean paintFullScreen(Graphics g) {
		return false;
	}

	public void setFullScreen(boolean fullScreen) {
	}

	public void setSelection(boolean top, boolean bottom) {
	}

	public void keyPressed(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}
}
