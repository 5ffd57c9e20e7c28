/*
 * Lays out the levels as square cells in a centered grid of five columns, and turns keys and taps
 * into a selection or a level start. The reached level is static, so every instance shares it, and
 * setLevel only ever raises it. Both input paths check against it and start a level by passing its
 * number as a byte to RaceGameCanvas.instance, so that canvas must exist before any input arrives.
 */
package com.sensiblemobiles.CycleRace_3D;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.RaceGameCanvas;

/**
 * A grid of level boxes, five to a row. Levels up to the one reached are open: the keys move the
 * selection over them, and select or a tap starts one.
 */
public final class LevelMenu {

	/**
	 * Raw key codes are matched directly here, not through getGameAction.
	 */
	private static final int KEY_UP = -1;
	private static final int KEY_DOWN = -2;
	private static final int KEY_LEFT = -3;
	private static final int KEY_RIGHT = -4;
	private static final int KEY_SELECT = -5;
	private static final int COLUMNS = 5;

	/**
	 * Static, so progress carries over to menus built later; level 1 is open from the start.
	 */
	private static int levelReached = 1;

	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	private final int width, height, levels;
	private final int cellWidth, cellHeight;
	private final int left, top;
	private int selected = 1;

	public LevelMenu(int width, int height, int levels) {
		this.width = width;
		this.height = height;
		this.levels = levels;
		// One column's width is left over as margin: on a screen 240 px wide, cells are 40 px and
		// left is (240 - 200) / 2 = 20.
		cellWidth = width / (COLUMNS + 1);
		cellHeight = cellWidth;
		left = (width - COLUMNS * cellWidth) / 2;
		// Rows round up, so 7 levels need (7 + 4) / 5 = 2 rows, and the grid is centered
		// vertically on those rows.
		top = (height - ((levels + COLUMNS - 1) / COLUMNS) * cellHeight) / 2;
	}

	/**
	 * Opens the level the player has just reached.
	 */
	public static void setLevel(int level) {
		if (level > levelReached) {
			levelReached = level;
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x204060);
		g.fillRect(0, 0, width, height);
		g.setFont(font);
		for (int level = 1; level <= levels; level++) {
			int x = left + (level - 1) % COLUMNS * cellWidth;
			int y = top + (level - 1) / COLUMNS * cellHeight;
			g.setColor(level == selected ? 0xFFCC00 : level <= levelReached ? 0x40A040 : 0x606060);
			g.fillRect(x + 2, y + 2, cellWidth - 4, cellHeight - 4);
			g.setColor(0xFFFFFF);
			g.drawString("" + level, x + cellWidth / 2, y + (cellHeight - font.getHeight()) / 2,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	public void keyPressed(int keyCode) {
		int next = selected;
		switch (keyCode) {
		case KEY_LEFT:
			next--;
			break;
		case KEY_RIGHT:
			next++;
			break;
		case KEY_UP:
			next -= COLUMNS;
			break;
		case KEY_DOWN:
			next += COLUMNS;
			break;
		case KEY_SELECT:
			// Selection only ever moves within 1 to levelReached, so this always starts a level
			// that is open.
			RaceGameCanvas.instance.startLevel((byte) selected);
			return;
		}
		// Moves that leave 1 to levelReached are dropped, so UP from the first row does nothing;
		// LEFT from the first column moves to the end of the row above, since it only steps the
		// number.
		if (next >= 1 && next <= levelReached) {
			selected = next;
		}
	}

	public void pointerPressed(int x, int y) {
		// Taps to the left, above or to the right of the grid are ignored; taps below it, or on an
		// empty cell of the last row, give a number past levels and fail the check below.
		if (x < left || y < top || x >= left + COLUMNS * cellWidth) {
			return;
		}
		// Example: with 40 px cells, left 20 and top 100, a tap at (105, 150) gives row 1, column
		// 2, so level 1 * 5 + 2 + 1 = 8.
		int level = (y - top) / cellHeight * COLUMNS + (x - left) / cellWidth + 1;
		if (level <= levels && level <= levelReached) {
			selected = level;
			RaceGameCanvas.instance.startLevel((byte) level);
		}
	}
}
