/*
 * Draws single frames out of one shared image: create records where the region starts and how many
 * frames fit across it, and drawFrame turns a frame number into its column and row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A region of a sheet image cut into equal frames, numbered row by row from the top left.
 */
public final class SpriteSheet {
    private Image image;
    private int x;
    private int y;
    private int columns;
    private int frameWidth;
    private int frameHeight;

    public static SpriteSheet create(Image src, int x, int y, int w, int h, int frameW, int frameH) {
        SpriteSheet sheet = new SpriteSheet();
        sheet.image = src;
        sheet.x = x;
        sheet.y = y;
        // Rounds down, so a partial column at the right is never used. Example: w 48 and frameW 16
        // give 3 columns, and frame 4 is drawn from x + 16, y + frameH.
        sheet.columns = w / frameW;
        sheet.frameWidth = frameW;
        sheet.frameHeight = frameH;
        return sheet;
    }

    /**
     * Draws one frame at x, y with a MIDP anchor. drawRegion copies only the frame, so the clip
     * is left as it was.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
        g.drawRegion(this.image, this.x + frame % this.columns * this.frameWidth, this.y + frame / this.columns * this.frameHeight,
                this.frameWidth, this.frameHeight, 0, x, y, anchor);
    }
}
