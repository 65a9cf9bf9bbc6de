package com.dortavex.RushOnRail;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.ImageUtils;

/**
 * A box of wrapped text that scrolls a line at a time. setPosition sizes the box, setOrigin places
 * its top-left, where the first line starts.
 */
public final class TextScroller {

	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private String[] lines = new String[0];
	private int width;
	private int height;
	private int x;
	private int y;
	// index of the line shown at the top of the box
	private int firstLine;

	/**
	 * Call before setText, since wrapping uses this width.
	 */
	public final void setPosition(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setOrigin(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setText(String text) {
		lines = ImageUtils.wrapText(text, font, width);
		firstLine = 0;
	}

	/**
	 * Height of all lines: 10 lines in a 13-pixel font give 130.
	 */
	public final int getTextHeight() {
		return lines.length * font.getHeight();
	}

	public final void draw(Graphics g) {
		g.setFont(font);
		// Lines reaching below the box are cut off by this clip.
		g.setClip(x, y, width, height);
		int lineY = y;
		// The first line starting at or past the bottom edge ends the loop.
		for (int line = firstLine; line < lines.length && lineY < y + height; line++) {
			g.drawString(lines[line], x, lineY, Graphics.LEFT | Graphics.TOP);
			lineY += font.getHeight();
		}
	}

	public final void scrollUp() {
		if (firstLine > 0) {
			firstLine--;
		}
	}

	public final void scrollDown() {
		// Stops with the last line at the top; with no lines firstLine stays 0.
		if (firstLine < lines.length - 1) {
			firstLine++;
		}
	}
}
