/*
 * Starts the game: the first startApp builds the HunterCanvas, makes it the current screen and
 * starts its threads, and the static instance lets the menu's quit reach the MIDlet.
 */
package Hunter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.HunterCanvas;

/**
 * The start. The canvas and its threads are created once; a resume after pauseApp keeps them.
 */
public class HunterMidlet extends MIDlet {
    /** Set before the canvas is built, because the canvas hands it to its menu. */
    public static HunterMidlet instance;
    private HunterCanvas canvas;

    public HunterMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (this.canvas == null) {
            this.canvas = new HunterCanvas(this);
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.startThreads();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Ends the MIDlet. The menu's quit item calls it.
     */
    public static void quit() {
        instance.destroyApp(true);
        // destroyApp runs first because the platform does not call it after notifyDestroyed.
        instance.notifyDestroyed();
    }
}
