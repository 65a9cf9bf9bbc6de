/*
 * Stand-in for the smapps ad SDK's manager. The SDK is an outside ad service: this one shows no
 * ad. It has no ad bars, so both bar heights are 0; drawAd answers false, so a screen queued
 * behind a full-screen ad opens at once; every other call does nothing.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class AdManager {

	public static AdManager create(MIDlet midlet, int width, int height,
			Canvas canvas, AdListener listener, boolean rfwp) {
		return new AdManager();
	}

	public int getTopBarHeight() {
		return 0;
	}

	public int getBottomBarHeight() {
		return 0;
	}

	public boolean drawAd(Graphics g) {
		return false;
	}

	public void attach(Canvas canvas) {
	}

	public void setActive(boolean active) {
	}

	public void setVisible(boolean visible) {
	}

	public void setPaused(boolean paused) {
	}

	public void draw(Graphics g, int x, int y) {
	}

	public void setFocus(boolean top, boolean bottom) {
	}

	public void handleKey(int keyCode) {
	}

	public void handlePointer(int x, int y) {
	}
}
