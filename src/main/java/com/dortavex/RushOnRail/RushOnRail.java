package com.dortavex.RushOnRail;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: it opens the main menu and switches the display between the menu and the game.
 */
public class RushOnRail extends MIDlet {

	public static RushOnRail midlet;
	public static Display display;
	// handed to the ad SDK
	public static boolean isRFWP = false;

	// paint sets it to 1; 2 holds the screen queued behind a full-screen ad
	public int fulladSkipAction;
	public MainMenuCanvas mainCanvas;

	protected void startApp() {
		// Set on every start, so the static handles always point at this running MIDlet.
		midlet = this;
		display = Display.getDisplay(this);
		// the menu canvas is made once, so a resume keeps its state
		if (mainCanvas == null) {
			mainCanvas = new MainMenuCanvas(this);
		}
		display.setCurrent(mainCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	// true only on a Nokia Asha 501, whose platform names it
	public static boolean isNokiaAsha501() {
		String platform = System.getProperty("microedition.platform");
		return platform != null
				&& (platform.startsWith("Nokia501") || platform
						.startsWith("NokiaAsha501"));
	}

	public final void callMainCanvas() {
		display.setCurrent(mainCanvas);
	}

	public final void callGameCanvas() {
		// Every call builds a fresh GameCanvas, while the menu canvas is reused.
		display.setCurrent(new GameCanvas(this));
	}

	public final void midpStop() {
		// notifyDestroyed does not call destroyApp, so it is called here first.
		destroyApp(true);
		notifyDestroyed();
	}

	public final void iOpenUrl(String url) {
		try {
			// A failed request is only printed; the current screen stays.
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
