/*
 * Boots the MIDlet, steps the main menu selection back from item 0 to the last item, Exit, and
 * checks that select ends the MIDlet.
 */
package com.dortavex.RushOnRail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2's last item: Exit ends the MIDlet. */
public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Host.start();
		Host.key(-3);
		assertEquals(4, ((Integer) Host.get(RushOnRail.midlet.mainCanvas, "selectedIndex")).intValue());
		// This sends a press with no release, so the MIDlet must end on the press itself.
		Host.press(-5);
		assertTrue(Host.ended());
	}
}
