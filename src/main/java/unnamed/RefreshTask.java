package unnamed;

import java.util.TimerTask;

/**
 * The game's frame clock: each tick repaints the canvas unless the game is paused.
 */
public final class RefreshTask extends TimerTask {

	private GameCanvas canvas;

	public RefreshTask(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		// Repaints only while showPause is set.
		if (canvas.showPause) {
			canvas.repaint();
		}
	}
}
