/*
 * Lets the canvas threads run freely, so it waits on real time and polls fields rather than
 * stepping frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The MIDlet starts, the render thread shows both splashes and the logo, and keys lead through the
 * stage 1 title and the countdown into play.
 */
public class LaunchTest {
    @Test
    public void startsThroughSplashesAndLogoIntoPlay() throws Exception {
        HunterCanvas canvas = Emulator.boot();
        assertTrue(Emulator.current() == canvas);
        // Two splashes and then the logo, each recorded once by boot.
        assertEquals(Arrays.asList(-888, -444, -2), Emulator.bootStates);
        assertEquals(176, canvas.width);
        assertEquals(220, canvas.height);

        // KEY_NUM5 leaves the logo for the stage title, state 0; the render thread makes the
        // change, so it is polled for up to 2 seconds.
        Emulator.key(53);
        for (int i = 0; i < 100 && Emulator.getInt("gameState") != 0; i++) Thread.sleep(20);
        assertEquals(0, Emulator.getInt("gameState"));
        assertEquals(1, Emulator.getInt("stage"));

        Emulator.key(53);
        // The second press moves to the countdown, state 4, at once, and play, state 1, comes
        // within 6 seconds.
        assertEquals(4, Emulator.getInt("gameState"));
        for (int i = 0; i < 300 && Emulator.getInt("gameState") != 1; i++) Thread.sleep(20);
        assertEquals(1, Emulator.getInt("gameState"));
        int startY = Emulator.player().y;
        Thread.sleep(1000);
        assertTrue("the plane climbs in from below the screen", Emulator.player().y < startY);
    }
}
