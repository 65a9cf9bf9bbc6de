/*
 * Fixed strings shown on the menu's help and about screens, plus the address its privacy link
 * sends to the device.
 */
package com.dortavex.RushOnRail;

/**
 * Texts of the help and about screens, and the privacy policy's address.
 */
public final class AppConstants {

	/**
	 * Each '\n' starts a new paragraph. The rules stated here match what GameTest checks: three
	 * laps per level, twelve levels, hurdles from level 4, and a third edge hit ending the game.
	 */
	public static final String helpText = "HOW TO PLAY\n"
			+ "The train runs on its own. Steer it with left and right, or tap the left or right "
			+ "quarter of the screen.\n"
			+ "Pass the goal three times to finish a level. There are 12 levels on three tracks, "
			+ "and hurdles from level 4.\n"
			+ "Hitting a hurdle or the edge of the track costs a life: the left soft key starts "
			+ "the level again. The third edge hit ends the game.\n"
			+ "The left soft key pauses and resumes. The right soft key ends the game and saves "
			+ "your score, which grows as you ride.";

	public static final String aboutText = "Rush On Rail\n"
			+ "Keep your train on the rails through twelve levels on three tracks, with ever more "
			+ "hurdles in the way. How far can you ride?";

	/**
	 * MenuTest expects each open of the privacy link to pass exactly this string to
	 * platformRequest.
	 */
	public static final String privacyPolicyUrl = "http://www.dortavex.com/privacy-policy.html";
}
