package com.dortavex.RushOnRail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameCanvas;

/** Job 7 and the saving of job 13: scores entered after a game, on the high scores screen. */
public class ScoresTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	// plays from the main menu, pauses, ends the game and saves the score under the name; the
	// menu comes back on the sub-menu
	private void saveScore(int score, String name) throws Exception {
		Host.key(-7);
		Host.key(-5);
		Host.key(-5);
		Host.waitFor(() -> Host.current() instanceof GameCanvas);
		GameCanvas game = (GameCanvas) Host.current();
		Host.key(-6);
		// score is a static double of GameCanvas, so it is set through the class, here while
		// paused.
		Host.set(GameCanvas.class, "score", Double.valueOf(score));
		Host.key(-7);
		Host.waitFor(() -> Host.current() instanceof Form);
		((TextField) ((Form) Host.current()).get(0)).setString(name);
		// OK saves the score and brings the menu back.
		Host.command((Command) Host.get(game, "okCommand"));
		assertSame(RushOnRail.midlet.mainCanvas, Host.current());
	}

	@Test
	public void theFiveBestSavedScoresShowHighestFirst() throws Exception {
		String[] names = { "Ann", "Bob", "", "Dee", "Eve", "Fay" };
		int[] scores = { 300, 100, 600, 200, 500, 400 };
		// Six scores into five slots: Fay's 400 replaces Bob's 100, the lowest, leaving 600, 500,
		// 400, 300 and 200.
		for (int game = 0; game < names.length; game++) {
			saveScore(scores[game], names[game]);
		}
		MainMenuCanvas menu = RushOnRail.midlet.mainCanvas;
		Host.key(-2);
		Host.key(-5);
		assertEquals(6, ((Integer) Host.get(menu, "screenState")).intValue());
		// The empty name shows as "***".
		assertArrayEquals(new String[] { "***", "Eve", "Fay", "Ann", "Dee" },
				menu.highScoreNames);
		// each score may have grown by a frame or two before the name was asked
		for (int place = 0; place < 5; place++) {
			long expected = new long[] { 600, 500, 400, 300, 200 }[place];
			assertTrue(menu.highScores[place] >= expected
					&& menu.highScores[place] < expected + 50);
		}
	}
}
