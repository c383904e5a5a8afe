/*
 * Drives the menu with key codes through the emulator display. SELECT and BACK are the codes the
 * menu treats as its select and back keys, and 56, MIDP's KEY_NUM8, steps the highlight down. The
 * same Menu instance comes back each time it opens, so its highlight and page fields carry over
 * between uses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * The left soft key opens the menu over the paused game, its items act, and the right soft key goes
 * back.
 */
public class MenuTest {
    private static final int SELECT = -6;
    private static final int BACK = -7;

    private static Menu openMenu() throws Exception {
        Emulator.key(SELECT);
        return (Menu) Emulator.awaitCurrent(Menu.class);
    }

    private static void choose(Menu menu, int item) throws Exception {
        while (((Integer) Emulator.get(menu, "selected")).intValue() != item) Emulator.key(56);
        Emulator.key(SELECT);
    }

    @Test
    public void theSoftKeyPausesIntoTheMenuWhoseItemsResumeShowPagesAndRestart() throws Exception {
        Emulator.play();
        HunterCanvas canvas = Emulator.canvas;
        Menu menu = openMenu();
        assertTrue(canvas.paused);
        // Item 0 resumes play.
        choose(menu, 0);
        assertSame(canvas, Emulator.awaitCurrent(HunterCanvas.class));
        assertFalse("play resumes", canvas.paused);

        openMenu();
        // Item 3 opens the help page.
        choose(menu, 3);
        assertEquals("游戏帮助", Emulator.get(menu, "pageTitle"));
        Emulator.key(BACK);
        assertNull(Emulator.get(menu, "pageTitle"));
        assertSame(menu, Emulator.current());
        Emulator.key(BACK);
        assertSame("back on the list returns to the game", canvas, Emulator.awaitCurrent(HunterCanvas.class));
        assertFalse(canvas.paused);

        Emulator.set("score", Integer.valueOf(123400));
        // A frame with 123400 points passes the first extra-life mark in this game, so the later
        // check shows that the restart resets the mark.
        Emulator.frames(1);
        Emulator.set("lives", Integer.valueOf(1));
        openMenu();
        // Item 1 restarts the game; its threads are stopped once the canvas is back, so one
        // painted frame shows the new state.
        choose(menu, 1);
        Emulator.awaitCurrent(HunterCanvas.class);
        Emulator.stopThreads();
        Emulator.frames(1);
        assertEquals(0, Emulator.getInt("score"));
        assertEquals(3, Emulator.getInt("lives"));
        assertEquals("the stage 1 title", 0, Emulator.getInt("gameState"));
        assertEquals(1, Emulator.getInt("stage"));
        Emulator.set("score", Integer.valueOf(100000));
        Emulator.frames(1);
        assertEquals("the new game's first extra life comes at 100000 points", 4, Emulator.getInt("lives"));
    }

    @Test
    public void pagesBreakLinesAtUnderscoresAndWrapToTheScreen() throws Exception {
        Emulator.boot();
        Menu menu = HunterCanvas.getMenu(Emulator.canvas);
        // The doubled '_' gives an empty third line, and the end of the text flushes "c" as the
        // fourth.
        menu.showText("t", "a_b__c");
        Vector lines = (Vector) Emulator.get(menu, "pageLines");
        assertEquals(4, lines.size());
        assertEquals("a", lines.elementAt(0));
        assertEquals("", lines.elementAt(2));
        assertEquals("c", lines.elementAt(3));

        StringBuffer tall = new StringBuffer("0");
        // Forty numbered lines, more than the screen shows, so scrolling down has room.
        for (int i = 1; i < 40; i++) tall.append('_').append(i);
        menu.showText("t", tall.toString());
        // A key goes to the current screen, so the menu must be shown first.
        Emulator.onEventThread(() -> menu.show());
        Emulator.awaitCurrent(Menu.class);
        Emulator.key(56);
        assertEquals("a page longer than the screen scrolls", 1, ((Integer) Emulator.get(menu, "topLine")).intValue());

        String wide = "Arrow keys or 2, 4, 6 and 8 move the plane, 1 fires the capture beam, 5 sets off a bomb.";
        menu.showText("t", wide);
        lines = (Vector) Emulator.get(menu, "pageLines");
        assertTrue(lines.size() > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            // Font.getFont(0, 0, 8) is the plain small system font, the one the menu measures
            // with.
            assertTrue(menu.getWidth() >= Font.getFont(0, 0, 8).stringWidth((String) lines.elementAt(i)));
            joined.append(lines.elementAt(i));
        }
        // The text has no '_', so joining the lines must give it back unchanged.
        assertEquals("wrapping loses nothing", wide, joined.toString());
    }
}
