package com.nokia.mid.ui;

/**
 * Stand-in for the phone maker's UI extension, which no package registry serves: the game only
 * fetches a DirectGraphics for each frame and calls nothing on it.
 */
public interface DirectGraphics {
}
