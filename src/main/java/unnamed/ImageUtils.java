package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image and text helpers for both canvases. An instance is one obstacle of the game: its sprite
 * and its top-left in world coordinates.
 */
public final class ImageUtils {

	public Sprite sprite;
	public int x;
	public int y;

	public ImageUtils(Sprite sprite, int x, int y) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
	}

	// a copy resized to width x height, nearest pixel, transparency kept
	public static Image scale(Image src, int width, int height) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int[] srcPixels = new int[srcWidth * srcHeight];
		src.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++) {
			// Nearest source pixel by integer division: shrinking 10 columns to 4 takes source
			// columns 0, 2, 5 and 7.
			int srcRow = (row * srcHeight / height) * srcWidth;
			for (int col = 0; col < width; col++) {
				pixels[row * width + col] = srcPixels[srcRow + col * srcWidth / width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * A copy of the same size turned clockwise by degrees about its centre; what no source pixel
	 * lands on is transparent.
	 */
	public static Image rotate(Image src, float degrees) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] srcPixels = new int[width * height];
		src.getRGB(srcPixels, 0, width, 0, 0, width, height);
		int[] pixels = new int[width * height];
		double radians = Math.toRadians(degrees);
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		// The centre falls between pixels for even sizes, so 180 degrees maps col to width - 1 -
		// col exactly.
		double centerX = (width - 1) / 2.0;
		double centerY = (height - 1) / 2.0;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				// turn each target pixel back to find where it comes from
				double dx = col - centerX;
				double dy = row - centerY;
				// Adding 0.5 before floor rounds to the nearest source pixel.
				int srcX = (int) Math.floor(centerX + dx * cos + dy * sin + 0.5);
				int srcY = (int) Math.floor(centerY - dx * sin + dy * cos + 0.5);
				// Target pixels whose source falls outside keep 0, fully transparent since alpha
				// is processed.
				if (srcX >= 0 && srcX < width && srcY >= 0 && srcY < height) {
					pixels[row * width + col] = srcPixels[srcY * width + srcX];
				}
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * Truncates: percent(176, 25) is 44 and percent(10, 15) is 1.
	 */
	public static int percent(int value, int percent) {
		return (value * percent) / 100;
	}

	/**
	 * Fills the area with a gradient from fromColour at the top to toColour at the bottom, in
	 * bands step pixels high.
	 */
	public static void fillArea(Graphics g, int fromColour, int toColour, int x,
			int y, int width, int height, int step) {
		// step must be above 0. The last band is a full step high even when height is not a
		// multiple of step.
		for (int row = 0; row < height; row += step) {
			g.setColor(blend(fromColour >> 16, toColour >> 16, row, height),
					blend(fromColour >> 8, toColour >> 8, row, height),
					blend(fromColour, toColour, row, height));
			g.fillRect(x, y + row, width, step);
		}
	}

	/**
	 * One 8-bit channel. row stays below height, so the bottom band never quite reaches to: from 0
	 * to 255 at row 50 of 100 gives 127.
	 */
	private static int blend(int from, int to, int row, int height) {
		from &= 0xff;
		to &= 0xff;
		return from + ((to - from) * row) / height;
	}

	// the text cut into lines no wider than width, broken at spaces and at '\n'
	public static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		// Running up to the length itself means empty text gives one empty line, and a trailing
		// '\n' adds an empty last line.
		while (start <= text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != ' '
					&& text.charAt(end) != '\n') {
				end++;
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			// A single word wider than width still goes on a line of its own, wider than width.
			if (line.length() > 0 && font.stringWidth(joined) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			if (end == text.length() || text.charAt(end) == '\n') {
				lines.addElement(line);
				line = "";
			}
			start = end + 1;
		}
		String[] wrapped = new String[lines.size()];
		lines.copyInto(wrapped);
		return wrapped;
	}
}
