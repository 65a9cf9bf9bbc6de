package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The train. It always stands where the camera is, at the canvas's viewX and viewY in world
 * coordinates, which paint shows at the middle of the screen.
 */
public final class Player {

	// the art, and the art turned to the start heading
	Image baseImage;
	Image tiltImage;
	Sprite sprite;
	// a small probe at the train's centre, tested against the track's edge
	Sprite centerSprite;

	private GameCanvas canvas;

	public Player(GameCanvas canvas) {
		this.canvas = canvas;
		try {
			baseImage = Image.createImage("/res/game/train.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Turned once here to the start heading; baseImage stays unturned.
		tiltImage = ImageUtils.rotate(baseImage, 180);
		sprite = new Sprite(tiltImage);
		// A mutable image is opaque white, so all 16 pixels count in a pixel-level collision.
		centerSprite = new Sprite(Image.createImage(4, 4));
	}

	public final void paint(Graphics g) {
		// Positions are set only here, so collision tests see where the last paint put the train.
		sprite.setPosition(canvas.viewX - sprite.getWidth() / 2, canvas.viewY
				- sprite.getHeight() / 2);
		centerSprite.setPosition(canvas.viewX - centerSprite.getWidth() / 2,
				canvas.viewY - centerSprite.getHeight() / 2);
		sprite.paint(g);
	}
}
