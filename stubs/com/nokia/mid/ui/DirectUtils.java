package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the phone maker's UI extension, which no package registry serves: hands out a
 * DirectGraphics for a frame's Graphics.
 */
public final class DirectUtils {
	
	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics() {
		};
	}
}
