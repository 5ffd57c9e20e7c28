/*
 * Draws a full-screen menu of three items and a scores view, and switches between them with the
 * showingScores flag. Keys and taps both lead to choose: item 0 shows the game canvas, which is
 * created once and reused, so a return to the menu keeps that game; item 1 opens the scores; item
 * 2 ends the MIDlet. Scores are read from the store at construction and again only when
 * reloadScores is called.
 */
package com.sensiblemobiles.CycleRace_3D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.RaceGameCanvas;

/**
 * The main menu: Play, Scores and Exit, chosen with the keys or a tap. Scores lists the saved
 * scores, best first, until any key or tap.
 */
public final class MainCanvas extends Canvas {

	/**
	 * Raw key codes; the left soft key acts the same as select.
	 */
	private static final int KEY_UP = -1;
	private static final int KEY_DOWN = -2;
	private static final int KEY_SELECT = -5;
	private static final int KEY_LEFT_SOFT = -6;

	private static final String[] ITEMS = { "Play", "Scores", "Exit" };

	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	/**
	 * Each row has 6 px of padding: the selected row is filled to its full height, and its text
	 * sits 3 px down.
	 */
	private final int lineHeight = font.getHeight() + 6;

	private int selected;
	private boolean showingScores;
	private String[] scores;
	private RaceGameCanvas game;

	public MainCanvas() {
		setFullScreenMode(true);
		reloadScores();
	}

	public void reloadScores() {
		scores = new ScoreRecord(this).load();
	}

	protected void paint(Graphics g) {
		g.setColor(0x203040);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(font);
		g.setColor(0xFFFFFF);
		if (showingScores) {
			g.drawString("Scores", getWidth() / 2, lineHeight, Graphics.HCENTER | Graphics.TOP);
			if (scores.length == 0) {
				g.drawString("No scores yet", getWidth() / 2, 3 * lineHeight, Graphics.HCENTER | Graphics.TOP);
			}
			for (int i = 0; i < scores.length; i++) {
				g.drawString(scores[i], getWidth() / 2, (i + 3) * lineHeight, Graphics.HCENTER | Graphics.TOP);
			}
			return;
		}
		g.drawString("Cycle Race 3D", getWidth() / 2, lineHeight, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < ITEMS.length; i++) {
			int y = itemTop() + i * lineHeight;
			if (i == selected) {
				g.setColor(0xFFCC00);
				g.fillRect(0, y, getWidth(), lineHeight);
			}
			g.setColor(i == selected ? 0 : 0xFFFFFF);
			g.drawString(ITEMS[i], getWidth() / 2, y + 3, Graphics.HCENTER | Graphics.TOP);
		}
	}

	protected void keyPressed(int keyCode) {
		if (showingScores) {
			// On the scores view any key only closes it, so a select there does not also choose a
			// menu item.
			showingScores = false;
		} else if (keyCode == KEY_UP) {
			// Adding ITEMS.length before subtracting keeps the result non-negative, so UP from
			// item 0 wraps to item 2.
			selected = (selected + ITEMS.length - 1) % ITEMS.length;
		} else if (keyCode == KEY_DOWN) {
			selected = (selected + 1) % ITEMS.length;
		} else if (keyCode == KEY_SELECT || keyCode == KEY_LEFT_SOFT) {
			choose(selected);
		}
		repaint();
	}

	protected void pointerPressed(int x, int y) {
		// Integer division truncates toward zero, so a tap just above the list gives item 0; the y
		// check below is what rejects that tap.
		int item = (y - itemTop()) / lineHeight;
		if (showingScores) {
			showingScores = false;
		} else if (y >= itemTop() && item < ITEMS.length) {
			selected = item;
			choose(item);
		}
		repaint();
	}

	private int itemTop() {
		// Centers the three rows: a height of 320 with a lineHeight of 22 gives (320 - 66) / 2 =
		// 127.
		return (getHeight() - ITEMS.length * lineHeight) / 2;
	}

	private void choose(int item) {
		if (item == 0) {
			// Created on the first Play and then kept, so every later Play returns to that same
			// canvas.
			if (game == null) {
				game = new RaceGameCanvas();
			}
			CycleRace_3D.display.setCurrent(game);
		} else if (item == 1) {
			showingScores = true;
		} else {
			CycleRace_3D.midlet.notifyDestroyed();
		}
	}
}
