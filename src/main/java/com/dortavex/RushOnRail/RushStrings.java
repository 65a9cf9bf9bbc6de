package com.dortavex.RushOnRail;

/**
 * The text of the game screen's scrolling bar.
 */
public final class RushStrings {

	/**
	 * Holds no '\n', so wrapText breaks it only at spaces.
	 */
	public static final String scrollText = "Steer with left and right, pass the goal three "
			+ "times to finish a level, and keep off the edges and the hurdles.";
}
