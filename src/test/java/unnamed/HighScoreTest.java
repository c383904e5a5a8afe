/*
 * Checks the high-score path in the emulator: one test plays to a game over with a high score and
 * saves a name through the form, one fills a table directly and reads it back from its store, and
 * one makes every record-store access fail.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

/**
 * A score above the fifth best opens the name form at the end, and saving stores it in the record
 * store "Hunter" and shows the ranking.
 */
public class HighScoreTest {
    @Test
    public void aHighScoreOpensTheNameFormAndSavingShowsTheRanking() throws Exception {
        Emulator.play();
        Plane player = Emulator.player();
        // With one life, hp 5 and invincibility off, a type 21 shot, which costs 5 hp in PlayTest,
        // takes the last life.
        Emulator.set("score", Integer.valueOf(4321));
        Emulator.set("lives", Integer.valueOf(1));
        Emulator.set("invincible", Boolean.FALSE);
        player.hp = 5;
        Emulator.bullets("enemyShots")[0].launch(player.x + 4, player.y, 21);
        Emulator.frames(1);
        // State 2 is the game over.
        assertEquals(2, Emulator.getInt("gameState"));
        assertSame(HunterCanvas.nameForm, Emulator.awaitCurrent(HunterCanvas.NameEntryForm.class));

        HunterCanvas.nameForm.nameField.setString("ABC");
        // The save command is sent the way the emulator's soft key would send it.
        Emulator.display().commandAction(HunterCanvas.nameForm.saveCommand, HunterCanvas.nameForm);
        Menu menu = (Menu) Emulator.awaitCurrent(Menu.class);
        assertEquals("排行榜", Emulator.get(menu, "pageTitle"));
        Vector lines = (Vector) Emulator.get(menu, "pageLines");
        assertEquals("1:ABC 4321", lines.elementAt(0));
        // The second rank is still blank: an empty name and a score of 0.
        assertEquals("2: 0", lines.elementAt(1));
        // A fresh table reads what the save wrote.
        assertEquals(4321, new RecordStore("Hunter").scores[0]);
    }

    @Test
    public void theTableKeepsTheFiveBestInOrderAndReadsBackFromTheStore() throws Exception {
        Emulator.boot();
        RecordStore table = new RecordStore("rules");
        assertEquals(0, table.lowestScore());
        int[] scores = { 300, 100, 500, 200, 400, 600 };
        for (int i = 0; i < scores.length; i++) table.addScore("p" + scores[i], scores[i]);
        // After five scores 100 is fifth, and 600 pushes it out.
        assertArrayEquals(new int[] { 600, 500, 400, 300, 200 }, table.scores);
        assertEquals("p600", table.names[0]);
        assertEquals("p200", table.names[4]);
        assertEquals(200, table.lowestScore());

        table.addScore("low", 200);
        assertArrayEquals("a score not above the fifth stays out", new int[] { 600, 500, 400, 300, 200 }, table.scores);
        assertEquals("p200", table.names[4]);
        // An empty name is stored and read back as an empty string.
        table.addScore("", 450);
        assertArrayEquals(new int[] { 600, 500, 450, 400, 300 }, table.scores);

        RecordStore again = new RecordStore("rules");
        assertArrayEquals(table.scores, again.scores);
        assertArrayEquals(new String[] { "p600", "p500", "", "p400", "p300" }, again.names);
    }

    @Test
    public void aRecordStoreErrorLeavesTheTableAsItWas() throws Exception {
        Emulator.boot();
        // A store whose record 1 is gone: reading and writing it both fail.
        javax.microedition.rms.RecordStore broken = javax.microedition.rms.RecordStore.openRecordStore("broken", true);
        // The two records get ids 1 and 2; deleting 1 leaves one record, so the table sees a
        // non-empty store and then getRecord(1) and setRecord(1) both throw.
        broken.addRecord(new byte[1], 0, 1);
        broken.addRecord(new byte[1], 0, 1);
        broken.deleteRecord(1);
        broken.closeRecordStore();
        RecordStore table = new RecordStore("broken");
        assertArrayEquals(new int[5], table.scores);
        table.addScore("x", 10);
        // The failed write left the arrays unswapped.
        assertArrayEquals(new int[5], table.scores);
        assertEquals("", table.names[0]);
    }
}
