package com.sensiblemobiles.CycleRace_3D;

/**
 * Keeps the HUD's position and text, and the first line of that text to show, which the DOWN and
 * UP keys move.
 */
public final class RaceHud {

	private static final int KEY_UP = -1;
	private static final int KEY_DOWN = -2;

	private int x, y;
	private String text = "";
	private int lineCount = 1;
	private int firstLine;

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setText(String text) {
		this.text = text;
		lineCount = 1;
		// There is one line more than there are line breaks: "a\nb" has 2.
		for (int i = text.indexOf('\n'); i != -1; i = text.indexOf('\n', i + 1)) {
			lineCount++;
		}
		// New text always shows from its first line.
		firstLine = 0;
	}

	public void handleKey(int keyCode) {
		// firstLine stays within 0 to lineCount - 1.
		if (keyCode == KEY_DOWN && firstLine < lineCount - 1) {
			firstLine++;
		} else if (keyCode == KEY_UP && firstLine > 0) {
			firstLine--;
		}
	}

	public void reset() {
		firstLine = 0;
	}
}
