/*
 * Plays the game canvas in the headless device. Before each test the MIDlet opens a fresh game
 * canvas and the test waits for its stage. Tests move the train by writing viewX and viewY on the
 * event thread, and read private fields such as state, level, roundCount and collisionCount by
 * reflection. The state values relied on are 1 riding, 6 after a crash, 7 between levels, 9 after
 * level 12, and 2 at game over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.RushOnRail.Host;
import com.dortavex.RushOnRail.RushOnRail;

/** Jobs 9 to 13: play, pause, crashes, winning and the score entry. */
public class GameTest {

	private GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	// each test plays a new game, as the sub-menu's Play opens it
	@Before
	public void play() throws Exception {
		Object before = Host.current();
		Host.onEventThread(() -> RushOnRail.midlet.callGameCanvas());
		Host.waitFor(() -> Host.current() != before);
		game = (GameCanvas) Host.current();
		// The interruption test shows that stage is null while the canvas is off screen, so this
		// waits until the canvas has built it.
		Host.waitFor(() -> stage() != null);
		Host.idle();
	}

	private Stage stage() {
		try {
			return (Stage) Host.get(game, "stage");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int number(String field) {
		try {
			// Reads through Number so that byte fields such as state and roundCount, and int
			// fields, read alike.
			return ((Number) Host.get(game, field)).intValue();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// puts the train on the goal until the lap counts, then takes it away
	private void lap() throws Exception {
		Sprite goal = stage().mapSprite;
		int laps = number("roundCount");
		Host.onEventThread(() -> {
			// The train stands at the camera, so putting viewX and viewY on the goal's centre puts
			// the train on the goal.
			game.viewX = goal.getX() + goal.getWidth() / 2;
			game.viewY = goal.getY() + goal.getHeight() / 2;
		});
		Host.waitFor(() -> number("roundCount") != laps || number("state") != 1);
		// Moving 200 pixels right of the goal and waiting for touchingGoal to clear makes the next
		// lap() count a fresh contact.
		Host.onEventThread(() -> game.viewX = goal.getX() + 200);
		Host.waitFor(() -> number("touchingGoal") == 0 || number("state") != 1);
	}

	@Test
	public void steeringTurnsTheHeadingAndMovesTheTrain() throws Exception {
		int y = game.viewY;
		Host.press(-4);
		// Holding -4 must move viewY down by more than 12. After release, tiltAngle, which starts
		// at 180, must be above 180 and stay there.
		Host.waitFor(() -> game.viewY > y + 12);
		Host.release(-4);
		Host.idle();
		int angle = number("tiltAngle");
		assertTrue(angle > 180);
		Thread.sleep(300);
		assertEquals("the turn stops with the key", angle, number("tiltAngle"));
		// a touch in the left quarter turns the other way until it lifts
		Host.touch(5, 20);
		Host.waitFor(() -> number("tiltAngle") < 180);
		Host.lift(5, 20);
		int left = game.viewY;
		Host.waitFor(() -> game.viewY < left - 12);
	}

	@Test
	public void threeLapsLevelUpAndTheNextLevelLoadsTrackTwo() throws Exception {
		lap();
		lap();
		assertEquals(2, number("roundCount"));
		lap();
		// After the third lap, state is 7. -6 must start level 2, load Rode2.jpg (checked by
		// comparing the top-left pixel) and place the goal at x 141.
		Host.waitFor(() -> number("state") == 7);
		Host.key(-6);
		assertEquals(2, number("level"));
		assertEquals(1, number("state"));
		int[] shown = new int[1];
		int[] track = new int[1];
		stage().background.getRGB(shown, 0, 1, 0, 0, 1, 1);
		Image.createImage("/res/game/Rode2.jpg").getRGB(track, 0, 1, 0, 0, 1, 1);
		assertEquals(track[0], shown[0]);
		assertEquals(141, stage().mapSprite.getX());
	}

	@Test
	public void pauseStopsTheFramesAndTheLeftSoftKeyResumes() throws Exception {
		Host.key(-6);
		// The first 100 ms let a frame in flight finish; the 400 ms after that must leave viewX
		// unchanged.
		Thread.sleep(100);
		int x = game.viewX;
		Thread.sleep(400);
		assertEquals(x, game.viewX);
		Host.key(-6);
		Host.waitFor(() -> game.viewX > x + 12);
	}

	@Test
	public void aHurdleCostsALifeAndTheLeftSoftKeyRestartsTheLevel() throws Exception {
		Host.set(game, "level", Integer.valueOf(3));
		// Level 3 with state 7 and then -6 enters level 4, the first level with hurdles;
		// obstacles[1] is expected at x 625.
		Host.set(game, "state", Byte.valueOf((byte) 7));
		Host.key(-6);
		assertEquals(4, number("level"));
		ImageUtils[] obstacles = (ImageUtils[]) Host.get(game, "obstacles");
		assertNotNull("level 4 places hurdles", obstacles[3]);
		assertEquals(625, obstacles[1].x);
		ImageUtils hurdle = obstacles[1];
		Host.onEventThread(() -> {
			game.viewX = hurdle.x + 10;
			game.viewY = hurdle.y + 10;
		});
		Host.waitFor(() -> number("state") == 6);
		Host.key(-6);
		assertEquals(1, number("state"));
		assertEquals(4, number("level"));
		// A restart puts the train back left of 400. obstacles[4] staying null shows the hurdles
		// were not added a second time.
		assertTrue(game.viewX < 400);
		assertNull("trying again places the hurdles once", obstacles[4]);
		// a hurdle hit that makes the third crash is game over
		Host.set(game, "collisionCount", Integer.valueOf(2));
		Host.onEventThread(() -> {
			game.viewX = hurdle.x + 10;
			game.viewY = hurdle.y + 10;
		});
		Host.waitFor(() -> number("state") != 1);
		assertEquals(2, number("state"));
	}

	@Test
	public void anInterruptionKeepsTheLevelsTrackAndHurdles() throws Exception {
		Host.set(game, "level", Integer.valueOf(4));
		Host.set(game, "state", Byte.valueOf((byte) 7));
		Host.key(-6);
		// Showing another screen makes the canvas drop its stage. Showing the canvas again must
		// rebuild track 2, its goal and the hurdles for level 5.
		Host.onEventThread(() -> RushOnRail.display.setCurrent(new Form("Call")));
		Host.waitFor(() -> stage() == null);
		Host.onEventThread(() -> RushOnRail.display.setCurrent(game));
		Host.waitFor(() -> stage() != null);
		Host.idle();
		assertEquals(5, number("level"));
		assertEquals(141, stage().mapSprite.getX());
		assertNotNull(((ImageUtils[]) Host.get(game, "obstacles"))[4]);
		int[] shown = new int[1];
		int[] track = new int[1];
		stage().background.getRGB(shown, 0, 1, 0, 0, 1, 1);
		Image.createImage("/res/game/Rode2.jpg").getRGB(track, 0, 1, 0, 0, 1, 1);
		assertEquals(track[0], shown[0]);
	}

	@Test
	public void theThirdEdgeHitIsGameOver() throws Exception {
		// the placeholder edge is transparent: an opaque one covers the whole track
		Host.onEventThread(() -> stage().outlineSprite.setImage(
				Image.createImage(800, 500), 800, 500));
		Host.waitFor(() -> number("collisionCount") == 1 && number("state") == 6);
		Host.key(-6);
		Host.waitFor(() -> number("collisionCount") == 2 && number("state") == 6);
		Host.key(-6);
		Host.waitFor(() -> number("state") == 2);
	}

	@Test
	public void threeLapsOnLevelTwelveWin() throws Exception {
		Host.set(game, "level", Integer.valueOf(12));
		lap();
		lap();
		lap();
		Host.waitFor(() -> number("state") == 9);
		// the right soft key on an end screen restarts and asks for a name
		Host.key(-7);
		Host.waitFor(() -> Host.current() instanceof Form);
		assertEquals(1, number("level"));
	}

	@Test
	public void theRightSoftKeyWhilePausedAsksForANameAndCancelSavesNothing()
			throws Exception {
		Host.set(game, "level", Integer.valueOf(5));
		Host.set(game, "roundCount", Byte.valueOf((byte) 2));
		Host.set(game, "collisionCount", Integer.valueOf(1));
		Host.key(-6);
		Host.key(-7);
		Host.waitFor(() -> Host.current() instanceof Form);
		// Checks the form's title and the reset of level, laps and lives; after cancel,
		// highScores[0] must still read 0.
		assertEquals("Add Your Score", ((Form) Host.current()).getTitle());
		assertEquals(1, number("level"));
		assertEquals("laps and lives start again", 0,
				number("roundCount") + number("collisionCount"));
		Host.command((javax.microedition.lcdui.Command) Host.get(game, "cancelCommand"));
		assertSame(RushOnRail.midlet.mainCanvas, Host.current());
		RushOnRail.midlet.mainCanvas.loadHighScores();
		assertEquals(0, RushOnRail.midlet.mainCanvas.highScores[0]);
	}
}
