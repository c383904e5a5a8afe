/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry reached here serves. It is not
 * Nokia's code: a plain Canvas that turns full-screen mode on, so the game gets the whole screen
 * in MicroEmulator.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Opens a plain Canvas in full-screen mode; unlike Nokia's FullCanvas, addCommand here throws no
 * IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
