import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// ===========================================================================
// SPRITE - ANIMATED RECTANGLE ART FROM A .bsprite FILE
// ===========================================================================
// File layout (big-endian):
//   byte P, byte C, int colour[P][C]       palettes of C colours each
//   short A                                animations
//   per animation: byte F frames, each frame
//     short ox, short oy, short w, short h, byte colourIndex, byte duration
// A frame drawn at (x, y) fills (x + ox, y + oy, w, h) in the colour of the
// current palette. The font is a sprite with one animation per glyph.
// ===========================================================================
final class Sprite {
	
	/**
	 * The colour set the frames are drawn in; a palette the file lacks falls back to 0.
	 */
	int palette;
	/**
	 * Width of each animation's first frame; for the font, the advance of each glyph.
	 */
	int[] glyphWidths;
	private int[][] colours;
	/**
	 * frames[animation][frame] = {ox, oy, w, h, colourIndex, duration}
	 */
	private short[][][] frames;
	
	void loadData(byte[] data, int offset) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
			colours = new int[in.readByte()][in.readByte()];
			for(int p = 0; p < colours.length; p++) {
				for(int c = 0; c < colours[p].length; c++) colours[p][c] = in.readInt();
			}
			frames = new short[in.readShort()][][];
			glyphWidths = new int[frames.length];
			for(int a = 0; a < frames.length; a++) {
				frames[a] = new short[in.readByte()][6];
				for(int f = 0; f < frames[a].length; f++) {
					for(int i = 0; i < 4; i++) frames[a][f][i] = in.readShort();
					frames[a][f][4] = in.readByte();
					frames[a][f][5] = in.readByte();
				}
				glyphWidths[a] = frames[a][0][2];
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	void reset() {
		palette = 0;
	}
	
	// a, b and c are drawing flags this art does not need
	void drawFrame(Graphics g, int anim, int frame, int x, int y, int a, int b, int c) {
		if(anim < 0 || anim >= frames.length || frame < 0 || frame >= frames[anim].length) return;
		short[] f = frames[anim][frame];
		if(f[2] <= 0 || f[3] <= 0) return;
		g.setColor(colours[palette < colours.length ? palette : 0][f[4]]);
		g.fillRect(x + f[0], y + f[1], f[2], f[3]);
	}
	
	void paint(Graphics g, int anim, int frame, int x, int y, int a, int b, int c) {
		drawFrame(g, anim, frame, x, y, a, b, c);
	}
	
	void drawGlyph(Graphics g, int glyph, int x, int y, int a) {
		drawFrame(g, glyph, 0, x, y, a, 0, 0);
	}
	
	int getFrameCount(int anim) {
		return frames[anim].length;
	}
	
	int getFrameDuration(int anim, int frame) {
		return frames[anim][frame][5];
	}
	
	int getWidth(int anim) {
		return frames[anim][0][2];
	}
	
	// the row height the option layout stacks by
	int getFrameWidth(int anim) {
		return frames[anim][0][3];
	}
	
	// the horizontal extent of the first frame from the drawing point
	int getFrameOffset(int anim) {
		return frames[anim][0][0] + frames[anim][0][2];
	}
}
