/*
 * Boots the MIDlet once for the class and drives its menu canvas with key codes and taps. It reads
 * the private screenState and selectedIndex fields to tell which screen and item are current.
 * Screens seen here are 0 main, 1 help, 2 about, 3 the privacy link, 5 sub-menu, 6 high scores and
 * 7 options. snapshot paints the canvas into an offscreen image so scrolling can be compared pixel
 * by pixel.
 */
package com.dortavex.RushOnRail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import unnamed.GameCanvas;

/** Jobs 1 to 6 and 8: the main menu, its screens, the sub-menu and the options. */
public class MenuTest {

	private static MainMenuCanvas menu;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
		menu = RushOnRail.midlet.mainCanvas;
	}

	// back twice reaches the main menu from any screen, with the first item selected
	@Before
	public void backToTheMainMenu() throws Exception {
		// An earlier test may leave a game on the display; making the menu current first lets the
		// two -7 keys reach it.
		RushOnRail.midlet.callMainCanvas();
		Host.key(-7);
		Host.key(-7);
	}

	private int screen() throws Exception {
		return ((Integer) Host.get(menu, "screenState")).intValue();
	}

	private int selected() throws Exception {
		return ((Integer) Host.get(menu, "selectedIndex")).intValue();
	}

	private int[] snapshot() throws Exception {
		Image image = Image.createImage(menu.getWidth(), menu.getHeight());
		// Painting happens on the event thread, so it never overlaps the canvas's own paints.
		Host.onEventThread(() -> menu.paint(image.getGraphics()));
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return pixels;
	}

	@Test
	public void theMidletOpensTheMainMenu() throws Exception {
		assertSame(menu, Host.current());
		assertEquals(0, screen());
		assertEquals(0, selected());
	}

	@Test
	public void leftAndRightWrapRoundTheFiveItemsByKeysAndTaps() throws Exception {
		// From item 0, -3 wraps to the last of five items, 4, and -4 wraps back to 0.
		Host.key(-3);
		assertEquals(4, selected());
		Host.key(-4);
		assertEquals(0, selected());
		// the button's row, beside the button: left steps back, right steps on
		int row = menu.getHeight() - 28;
		Host.tap(5, row);
		assertEquals(4, selected());
		Host.tap(menu.getWidth() - 5, row);
		assertEquals(0, selected());
	}

	// each item opens its screen through the ad stand-in's no-ad path, by key or by a tap
	@Test
	public void selectOpensEachItem() throws Exception {
		// Expected screens for items 0 to 3: the first item opens the sub-menu (5), then help (1),
		// about (2) and the privacy screen (3).
		int[] screens = { 5, 1, 2, 3 };
		for (int item = 0; item < screens.length; item++) {
			Host.key(-7);
			for (int step = 0; step < item; step++) {
				Host.key(-4);
			}
			// Even items are chosen by key and odd ones by a tap on the button's centre, so both
			// paths are covered.
			if (item % 2 == 0) {
				Host.key(-5);
			} else {
				Host.tap(menu.getWidth() / 2, menu.getHeight() - 28);
			}
			assertEquals(screens[item], screen());
		}
	}

	@Test
	public void helpScrollsALineAtATimeWithinItsText() throws Exception {
		Host.key(-4);
		Host.key(-5);
		assertEquals(1, screen());
		int[] top = snapshot();
		Host.key(-1);
		// At the top, -1 must leave the picture unchanged; -2 followed by -1 must restore it
		// exactly.
		assertArrayEquals("no further than the first line", top, snapshot());
		Host.key(-2);
		int[] second = snapshot();
		assertFalse(Arrays.equals(top, second));
		Host.key(-1);
		assertArrayEquals(top, snapshot());
		// Forty steps down are assumed to pass the help text's length, so the view is at its last
		// line before last is taken.
		for (int line = 0; line < 40; line++) {
			Host.key(-2);
		}
		int[] last = snapshot();
		Host.key(-2);
		assertArrayEquals("no further than the last line", last, snapshot());
		Host.key(-7);
		assertEquals(0, screen());
	}

	@Test
	public void aboutScrolls() throws Exception {
		Host.key(-4);
		Host.key(-4);
		Host.key(-5);
		assertEquals(2, screen());
		int[] top = snapshot();
		Host.key(-2);
		assertFalse(Arrays.equals(top, snapshot()));
	}

	@Test
	public void thePrivacyLinkAsksTheDeviceToOpenItsAddress() throws Exception {
		List<String> requests = new ArrayList<String>();
		MicroEmulator device = MIDletBridge.getMicroEmulator();
		// A dynamic proxy records each platformRequest address and returns false, and forwards
		// every other call to the real device. The finally block restores the real device for
		// later tests.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { MicroEmulator.class },
				(proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						requests.add((String) args[0]);
						return Boolean.FALSE;
					}
					return method.invoke(device, args);
				}));
		try {
			Host.key(-3);
			Host.key(-3);
			Host.key(-5);
			assertEquals(3, screen());
			// focus runs 3, 2: the link
			Host.key(-1);
			Host.key(-5);
			// the link's centre on a 176x220 screen
			Host.tap(menu.getWidth() / 2, 162);
			assertEquals(2, requests.size());
			assertEquals(AppConstants.privacyPolicyUrl, requests.get(0));
			assertEquals(AppConstants.privacyPolicyUrl, requests.get(1));
		} finally {
			MIDletBridge.setMicroEmulator(device);
		}
	}

	@Test
	public void theSubMenuOffersPlayHighScoresAndOptions() throws Exception {
		Host.key(-5);
		assertEquals(5, screen());
		// rows of a 176x220 screen: play, high scores, options
		int x = menu.getWidth() / 2;
		int[] rows = { 96, 128, 160 };
		// Reading one pixel of the third row checks that the options item is painted, not merely
		// selectable.
		assertEquals("the third item is drawn", 0x806020,
				snapshot()[rows[2] * menu.getWidth() + x] & 0xffffff);
		Host.key(-2);
		Host.key(-2);
		assertEquals(2, selected());
		Host.key(-2);
		Host.key(-2);
		// Four steps down from 0 come back to 0: three items plus the ad bar.
		assertEquals("keys wrap round through the ad bar", 0, selected());
		// Taps on the rows open high scores (6) and options (7), -7 returns to the sub-menu each
		// time, and the first row starts a game.
		Host.tap(x, rows[1]);
		assertEquals(6, screen());
		Host.key(-7);
		assertEquals(5, screen());
		Host.tap(x, rows[2]);
		assertEquals(7, screen());
		Host.key(-7);
		Host.tap(x, rows[0]);
		assertTrue(Host.current() instanceof GameCanvas);
		RushOnRail.midlet.callMainCanvas();
		Host.key(-7);
		assertEquals(0, screen());
	}

	@Test
	public void optionsTurnTheSoundOnAndOffAndReturn() throws Exception {
		Host.key(-5);
		Host.key(-1);
		Host.key(-1);
		Host.key(-5);
		assertEquals(7, screen());
		// option focus runs 0 (ad bar), 1 on, 2 off
		Host.set(menu, "optionFocus", Integer.valueOf(0));
		Host.key(-2);
		Host.key(-2);
		Host.key(-5);
		// Choosing off sets the static soundMuted flag and returns to the sub-menu; the on row
		// later clears it the same way.
		assertTrue(MainMenuCanvas.soundMuted);
		assertEquals(5, screen());
		Host.key(-5);
		assertEquals(7, screen());
		// the on row of a 176x220 screen
		Host.tap(menu.getWidth() / 2, 92);
		assertFalse(MainMenuCanvas.soundMuted);
		assertEquals(5, screen());
		Host.key(-5);
		Host.key(-7);
		assertEquals(5, screen());
	}
}
