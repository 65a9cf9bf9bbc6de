/*
 * Runs the real MIDlet inside MicroEmulator's headless device for the tests. start boots it and
 * waits for its first screen. The input methods push events through the device's display access,
 * and each one finishes with idle, so the next assertion sees the state after the event and its
 * repaint. get and set reach private fields by reflection: on an instance, or on a static field
 * when the owner is a Class.
 */
package com.dortavex.RushOnRail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real MIDlet on MicroEmulator's headless device and hands it keys, taps and commands
 * through the device's event thread, as a phone would.
 */
public final class Host {

	public static void start() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader",
				"com.dortavex.RushOnRail.RushOnRail" });
		// Both parts must be non-null, since display is set in startApp and getCurrent stays null
		// until setCurrent has run.
		waitFor(() -> RushOnRail.display != null
				&& RushOnRail.display.getCurrent() != null);
		idle();
	}

	public static Displayable current() {
		return RushOnRail.display.getCurrent();
	}

	private static DisplayAccess device() {
		return MIDletBridge.getMIDletAccess(RushOnRail.midlet).getDisplayAccess();
	}

	/**
	 * Sends a full key stroke; calling press and release separately lets a test hold a key down
	 * across frames.
	 */
	public static void key(int keyCode) throws Exception {
		press(keyCode);
		release(keyCode);
	}

	public static void press(int keyCode) throws Exception {
		device().keyPressed(keyCode);
		idle();
	}

	public static void release(int keyCode) throws Exception {
		device().keyReleased(keyCode);
		idle();
	}

	public static void tap(int x, int y) throws Exception {
		touch(x, y);
		lift(x, y);
	}

	public static void touch(int x, int y) throws Exception {
		device().pointerPressed(x, y);
		idle();
	}

	public static void lift(int x, int y) throws Exception {
		device().pointerReleased(x, y);
		idle();
	}

	public static void command(Command command) throws Exception {
		device().commandAction(command, current());
		idle();
	}

	public static boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != RushOnRail.midlet;
	}

	// runs on the event thread, between two events, unless the MIDlet has ended
	public static void onEventThread(Runnable action) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		RushOnRail.display.callSerially(() -> {
			action.run();
			done.countDown();
		});
		// Also stops waiting once the MIDlet has ended, so an input that ends it does not leave
		// the caller polling for an action that may never run.
		waitFor(() -> done.getCount() == 0 || ended());
	}

	// waits until the queued events and the repaint they asked for are done
	public static void idle() throws Exception {
		// The first empty action drains the events queued before it. The repaint is then flushed,
		// and the second pass waits out anything that repaint queued.
		onEventThread(() -> { });
		if (!ended()) {
			device().serviceRepaints();
			onEventThread(() -> { });
		}
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls every 5 ms for up to ten seconds; the assertion fails the test instead of letting
		// it hang.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	public static Object get(Object owner, String name) throws Exception {
		// A Class owner means a static field, read with a null target, e.g. set(GameCanvas.class,
		// "score", ...).
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		// getDeclaredField finds only fields declared on that exact class, not inherited ones.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
