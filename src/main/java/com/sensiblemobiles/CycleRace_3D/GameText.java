/*
 * A single constant of player instructions, one to a line, joined with line breaks so code that
 * splits on them gets one instruction per line.
 */
package com.sensiblemobiles.CycleRace_3D;

public final class GameText {

	public static final String introText =
			"UP jumps a hurdle.\n"
			+ "Hold RIGHT to ride faster.\n"
			+ "Star 50, trophy 100.\n"
			+ "Level n ends at 5 x n trophies.\n"
			+ "Jump onto blocks, not into them.\n"
			+ "Left soft key: pause.\n"
			+ "Right soft key: back.";
}
