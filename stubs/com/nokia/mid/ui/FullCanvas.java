/*
 * Stand-in for Nokia's FullCanvas from the Nokia UI API, which no package registry serves.
 * GameCanvas calls no member of it beyond Canvas's own, so this is Canvas and nothing more.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, not full screen and addCommand does not throw.
 */
public abstract class FullCanvas extends Canvas {
}
