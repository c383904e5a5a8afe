/*
 * Drives the game inside a headless MicroEmulator for tests. boot starts the MIDlet once per JVM
 * and polls until the canvas reaches the logo, recording the states on the way. A test then either
 * lets the canvas threads run, or calls stopThreads and advances play itself with frames, which
 * paints, and fire, which runs one fireWeapons tick. Keys, paints and screen changes all pass
 * through the emulator's event thread, and each helper waits on onEventThread so the next
 * assertion sees their effect. get, set and call reach the canvas's private members by reflection.
 */
package unnamed;

import Hunter.HunterMidlet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MicroEmulator without a window and starts the MIDlet the way its launcher does, then lets a
 * test press keys through the emulator's display, step frames and read the canvas's fields.
 * Surefire gives every test class its own JVM, so each class boots a fresh emulator.
 */
final class Emulator {
    static HunterCanvas canvas;
    /** The screen states the canvas went through while it booted, in order. */
    static final List<Integer> bootStates = new ArrayList<Integer>();
    private static Image frameImage;

    private Emulator() {
    }

    /** Boots once and waits until the render thread has brought the logo. */
    static synchronized HunterCanvas boot() throws Exception {
        if (canvas != null) return canvas;
        // Record stores live in memory and the MIDlet loads through the system class loader, the
        // one the test classes use.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Hunter.HunterMidlet" });
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (HunterMidlet.instance != null && current() instanceof HunterCanvas) {
                canvas = (HunterCanvas) current();
                int state = ((Integer) get("gameState")).intValue();
                // A state is recorded only when it differs from the last one, so bootStates holds
                // each screen once, in order.
                if (bootStates.isEmpty() || bootStates.get(bootStates.size() - 1).intValue() != state) bootStates.add(state);
                if (state == -2) break;
            }
            Thread.sleep(10);
        }
        // An off-screen image of the canvas's size, which frames paints into.
        frameImage = Image.createImage(canvas.width, canvas.height);
        return canvas;
    }

    static Displayable current() {
        return Display.getDisplay(HunterMidlet.instance).getCurrent();
    }

    /** Waits for the emulator to make a screen of that class current. */
    static Displayable awaitCurrent(Class<?> type) throws InterruptedException {
        // Waits at most 500 times 10 ms, then drains the event queue so the switch's own events
        // have run.
        for (int i = 0; i < 500 && !type.isInstance(current()); i++) Thread.sleep(10);
        onEventThread(null);
        return current();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(HunterMidlet.instance).getDisplayAccess();
    }

    /** Presses and releases a key on the emulated phone; it goes to the current screen. */
    static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        // Pressing and releasing together means no key stays held into later frames.
        display().keyReleased(keyCode);
        onEventThread(null);
    }

    /** Presses a key and keeps it held. */
    static void hold(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        onEventThread(null);
    }

    static void release(int keyCode) throws InterruptedException {
        display().keyReleased(keyCode);
        onEventThread(null);
    }

    /**
     * Runs the task on the emulator's event thread after the key, paint and screen events queued
     * before it, and waits for it.
     */
    static void onEventThread(final Runnable task) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(HunterMidlet.instance).callSerially(new Runnable() {
            public void run() {
                if (task != null) task.run();
                done.countDown();
            }
        });
        // Blocks the calling thread, so it must not be called from the event thread itself, where
        // the task would wait behind it.
        done.await();
    }

    /** Ends both canvas threads the way a game over does, so that a test steps frames itself. */
    static void stopThreads() throws InterruptedException {
        Thread render = canvas.renderThread;
        Thread fire = canvas.fireThread;
        canvas.renderThread = null;
        canvas.fireThread = null;
        // The joins wait until both threads have ended, so none of their steps overlaps the test's
        // own.
        if (render != null) render.join();
        if (fire != null) fire.join();
        // Runs any repaint the threads queued before they stopped, so it cannot land among the
        // test's frames.
        display().serviceRepaints();
    }

    /** Runs what the render thread's repaints run: paints of the canvas, on the event thread. */
    static Image frames(final int count) throws InterruptedException {
        onEventThread(new Runnable() {
            public void run() {
                // All count paints run in one event-thread task, back to back.
                for (int i = 0; i < count; i++) canvas.paint(frameImage.getGraphics());
            }
        });
        return frameImage;
    }

    /** Runs one tick of the fire thread. */
    static void fire() throws Exception {
        call("fireWeapons");
    }

    /**
     * A fresh game, stepped by the test: the menu's restart, the title, a key, the countdown and the
     * plane's climb-in, after which it fires. Enemies come 40 frames into play, so about 18 frames
     * stay quiet.
     */
    static void play() throws Exception {
        boot();
        // The threads that brought the logo stop, so the restart begins from a known point.
        stopThreads();
        // The menu's restart item, chosen while the menu is the current screen.
        onEventThread(() -> HunterCanvas.getMenu(canvas).show());
        awaitCurrent(Menu.class);
        // Item 1 is the restart, as MenuTest chooses it.
        onEventThread(() -> canvas.handleMenuCommand(1, ""));
        awaitCurrent(HunterCanvas.class);
        onEventThread(null);
        // Whatever threads the restart left running stop too, so only the test moves play on.
        stopThreads();
        frames(1);
        // 53 is MIDP's KEY_NUM5, which leaves the stage title for the countdown.
        key(53);
        frames(24 + 22);
    }

    /** Keeps the plane from being hit, for tests that run long scripts. */
    static void invincible() {
        set("invincible", Boolean.TRUE);
        set("invincibleFrames", Integer.valueOf(31));
    }

    static Object get(String field) {
        return get(canvas, field);
    }

    static Object get(Object target, String field) {
        try {
            return field(target, field).get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int getInt(String field) {
        return ((Integer) get(field)).intValue();
    }

    static void set(String field, Object value) {
        try {
            field(canvas, field).set(canvas, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields the runtime class declares itself, not inherited ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object call(String name) throws Exception {
        // Only methods without parameters can be called this way.
        Method m = HunterCanvas.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(canvas);
    }

    static Plane player() {
        return (Plane) get("player");
    }

    static Plane[] planes(String pool) {
        return (Plane[]) get(pool);
    }

    static Bullet[] bullets(String pool) {
        return (Bullet[]) get(pool);
    }
}
