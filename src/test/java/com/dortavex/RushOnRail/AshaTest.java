package com.dortavex.RushOnRail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import unnamed.GameCanvas;

/** Job 14: on a Nokia Asha 501, four menu items and a BACK command. */
public class AshaTest {

	@Test
	public void fourItemsAndTheBackCommandInTheMenuAndTheGame() throws Exception {
		Host.start();
		// Set after start, so the menu below is made anew under this platform name.
		System.setProperty("microedition.platform", "Nokia501/14.0.4/java_runtime_version=Nokia_Asha_1_0");
		// the menu as the MIDlet makes it on that phone
		Host.onEventThread(() -> {
			RushOnRail.midlet.mainCanvas = new MainMenuCanvas(RushOnRail.midlet);
			RushOnRail.midlet.callMainCanvas();
		});
		Host.waitFor(() -> Host.current() == RushOnRail.midlet.mainCanvas);
		MainMenuCanvas menu = RushOnRail.midlet.mainCanvas;
		Command back = (Command) Host.get(menu, "backCommand");
		// One left from the first of four items wraps to index 3.
		Host.key(-3);
		assertEquals(3, ((Integer) Host.get(menu, "selectedIndex")).intValue());
		Host.key(-5);
		assertEquals(3, ((Integer) Host.get(menu, "screenState")).intValue());
		Host.command(back);
		assertEquals(0, ((Integer) Host.get(menu, "screenState")).intValue());

		// The first select opens the sub-menu, the second plays.
		Host.key(-5);
		Host.key(-5);
		Host.waitFor(() -> Host.current() instanceof GameCanvas);
		// The game's BACK returns to the very same menu canvas.
		Host.command((Command) Host.get(Host.current(), "backCommand"));
		assertSame(menu, Host.current());

		// from the sub-menu BACK goes back, and on the main menu it exits
		Host.command(back);
		assertEquals(0, ((Integer) Host.get(menu, "screenState")).intValue());
		Host.command(back);
		assertTrue(Host.ended());
	}
}
