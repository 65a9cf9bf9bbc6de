package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The track in world coordinates: its background, its edge (outlineSprite, which the train must
 * not touch) and the goal (mapSprite, whose every contact counts a lap). A new stage holds track 1
 * with level 1's goal.
 */
public final class Stage {

	Image background;
	Image outline;
	Sprite outlineSprite;
	Sprite mapSprite;

	public Stage(int width, int height, GameCanvas canvas) {
		try {
			background = Image.createImage("/res/game/Rode1.jpg");
			outline = Image.createImage("/res/game/map_outline1.png");
			mapSprite = new Sprite(Image.createImage("/res/game/goal.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		outlineSprite = new Sprite(outline);
		// The reference pixel is the sprite's top-left by default, so the goal's corner sits at
		// 175, 64.
		mapSprite.setRefPixelPosition(175, 64);
	}

	public final void paint(Graphics g) {
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Drawn after the background so edge and goal show on top.
		outlineSprite.paint(g);
		mapSprite.paint(g);
	}
}
