/*
 * Shows a centred list of items, or a scrolling text page over it, on a full-screen canvas that
 * replaces the game screen while open. pageTitle decides which of the two paint draws and what the
 * keys do. showText fills pageLines and topLine, and keyPressed moves selected or topLine and
 * repaints. The select key on the list calls the canvas's handleMenuCommand with the item's index
 * and text, and leaving the list hides the menu and then sends index -1.
 */
package unnamed;

import Hunter.HunterMidlet;

import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The in-game menu, a full-screen list of items, and the text pages it shows. Up and down (arrows or
 * 2 and 8) move the highlight or scroll a page. The select key hands the highlighted item to the
 * canvas as its command. The back key leaves a page for the list, and leaves the list for the game.
 */
public final class Menu extends FullCanvas {
    private HunterMidlet midlet;
    private Displayable screen;
    private HunterCanvas canvas;
    private String[] items;
    private int selectKey;
    private int backKey;
    private int selected;
    private Font font;
    /** The page shown over the list, or null while the list shows. */
    private String pageTitle;
    private Vector pageLines;
    private int topLine;

    public Menu(HunterMidlet midlet, Displayable screen, HunterCanvas canvas, String[] items, int selectKey, int backKey) {
        this.midlet = midlet;
        this.screen = screen;
        this.canvas = canvas;
        this.items = items;
        this.selectKey = selectKey;
        this.backKey = backKey;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public void show() {
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    public void hide() {
        Display.getDisplay(this.midlet).setCurrent(this.screen);
    }

    /**
     * Opens a page. '_' starts a new line, and lines wider than the screen wrap.
     */
    public void showText(String title, String text) {
        this.pageTitle = title;
        this.pageLines = new Vector();
        this.topLine = 0;
        int maxWidth = getWidth() - 8;
        StringBuffer line = new StringBuffer();
        // The loop runs one step past the end with a sentinel '_' so the last line is always
        // flushed; "a_b__c" yields "a", "b", "" and "c", the doubled '_' giving the empty line.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '_';
            // A line is pushed before the character that would overflow it, and that character
            // starts the next line, so no character is lost and no line is wider than the screen
            // minus 8.
            if (c == '_' || this.font.stringWidth(line.toString() + c) > maxWidth) {
                this.pageLines.addElement(line.toString());
                line.setLength(0);
            }
            if (c != '_') line.append(c);
        }
        repaint();
    }

    /**
     * The lines that fit below the page title.
     */
    private int visibleLines() {
        // Two font heights and 8 pixels go to the title bar and the gap below it; with a height of
        // 220 and a 12-pixel font that leaves (220 - 24 - 8) / 12 = 15 lines.
        return (getHeight() - 2 * this.font.getHeight() - 8) / this.font.getHeight();
    }

    protected void paint(Graphics g) {
        int lineHeight = this.font.getHeight();
        g.setFont(this.font);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (this.pageTitle != null) {
            g.setColor(12, 214, 255);
            g.fillRect(0, 0, getWidth(), lineHeight + 4);
            g.setColor(0, 0, 0);
            g.drawString(this.pageTitle, getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            int last = Math.min(this.pageLines.size(), this.topLine + visibleLines());
            for (int i = this.topLine; i < last; i++) {
                g.drawString((String) this.pageLines.elementAt(i), 4, lineHeight + 8 + (i - this.topLine) * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        // Each row is a line plus 6 pixels, so the block of rows is centred vertically; the
        // highlight bar is 4 pixels taller than the text.
        int top = (getHeight() - this.items.length * (lineHeight + 6)) / 2;
        for (int i = 0; i < this.items.length; i++) {
            if (i == this.selected) {
                g.setColor(12, 214, 255);
                g.fillRect(20, top + i * (lineHeight + 6), getWidth() - 40, lineHeight + 4);
                g.setColor(0, 0, 0);
            } else {
                g.setColor(255, 255, 255);
            }
            g.drawString(this.items[i], getWidth() / 2, top + i * (lineHeight + 6) + 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == this.selectKey) {
            // On a page the select key does nothing.
            if (this.pageTitle == null) this.canvas.handleMenuCommand(this.selected, this.items[this.selected]);
            return;
        }
        if (keyCode == this.backKey) {
            if (this.pageTitle != null) {
                this.pageTitle = null;
                this.pageLines = null;
                repaint();
            } else {
                // The game screen is made current again before the canvas hears the -1 that marks
                // leaving.
                hide();
                this.canvas.handleMenuCommand(-1, "");
            }
            return;
        }
        int step = 0;
        // Any other key leaves step at 0 and only repaints.
        if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP) step = -1;
        else if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN) step = 1;
        if (this.pageTitle != null) {
            // The top line stays between 0 and the last start that still fills the screen; on a
            // page shorter than the screen the upper bound is negative and max pins it at 0.
            this.topLine = Math.max(0, Math.min(this.topLine + step, this.pageLines.size() - visibleLines()));
        } else {
            // Adding the item count keeps the remainder non-negative, so up from item 0 of 4 gives
            // (0 - 1 + 4) % 4 = 3 and the highlight wraps to the bottom.
            this.selected = (this.selected + step + this.items.length) % this.items.length;
        }
        repaint();
    }
}
