package unnamed;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import com.sensiblemobiles.CycleRace_3D.CycleRace_3D;

/**
 * Starts the real MIDlet once in MicroEmulator's headless mode, and reaches what a player's keys
 * and the screen's paint calls reach.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * Synchronized with a null check, so the MIDlet is started only once however many tests call
     * this.
     */
    static synchronized void start() {
        if (CycleRace_3D.midlet == null) {
            Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
                    CycleRace_3D.class.getName() });
        }
    }

    /** A key on the main menu, which is shown first. */
    static void menuKey(int keyCode) throws Exception {
        // keyPressed is protected in Canvas, so it is reached by reflection; invoke still runs
        // mainCanvas's override, on the calling thread.
        Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        keyPressed.invoke(CycleRace_3D.midlet.mainCanvas, keyCode);
    }

    /** Runs the action on the emulator's event thread, between its key and paint events. */
    static void onEventThread(final Runnable action) {
        final Object done = new Object();
        // done is locked before the action is queued, so its notify cannot come before wait starts
        // and be missed.
        synchronized (done) {
            CycleRace_3D.display.callSerially(new Runnable() {
                public void run() {
                    action.run();
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            try {
                // Returns after 5 s even if the action never ran or threw before notifying.
                done.wait(5000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen shown, once the screen changes asked for so far have been made. */
    static Displayable current() {
        // The empty action only waits out the events queued ahead of it.
        onEventThread(new Runnable() {
            public void run() {
            }
        });
        return CycleRace_3D.display.getCurrent();
    }

    /** Waits for the emulator's own paints and events to bring up the main menu. */
    static void awaitMainMenu() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        // Polls every 20 ms for up to 3 s.
        while (current() != CycleRace_3D.midlet.mainCanvas && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Fails the test if the menu did not appear before the deadline.
        assertSame(CycleRace_3D.midlet.mainCanvas, current());
    }

    /** Paints the game screen the given number of times, as the timer's repaints do. */
    static void paint(int frames) {
        // One off-screen image is reused for every frame, and paint is called directly, not
        // through the emulator.
        Image image = Image.createImage(RaceGameCanvas.screenWidth, RaceGameCanvas.screenHeight);
        for (int i = 0; i < frames; i++) {
            RaceGameCanvas.instance.paint(image.getGraphics());
        }
    }

    static Object get(String name) {
        try {
            return field(name).get(RaceGameCanvas.instance);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        try {
            field(name).set(RaceGameCanvas.instance, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Any RaceGameCanvas field, private ones too; an unknown name fails the test with an
     * AssertionError.
     */
    private static Field field(String name) {
        try {
            Field field = RaceGameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
