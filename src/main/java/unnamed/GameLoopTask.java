package unnamed;

import java.util.TimerTask;

import com.sensiblemobiles.CycleRace_3D.CycleRace_3D;

/**
 * The game canvas's timer task. While a level runs on the screen shown, each tick steps the ride
 * and now and then sends a hurdle or a layout of stars (1) and trophies (2). Every tick asks for a
 * repaint, since the banners count painted frames. The step runs through Display.callSerially, so
 * it never meets a paint or a key event half done.
 */
public final class GameLoopTask extends TimerTask {

    /**
     * A hurdle comes every 120 ticks, at 120, 240 and so on; a layout comes at 60, 180 and so on.
     */
    private static final int SPAWN_TICKS = 120;

    /**
     * Three rows of five slots each; 0 is an empty slot.
     */
    private static final int[][][] LAYOUTS = {
        { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 1, 1, 2, 1, 1 } },
        { { 1, 1, 1, 1, 1 }, { 0, 0, 0, 0, 0 }, { 0, 0, 2, 0, 0 } },
        { { 0, 0, 1, 0, 0 }, { 0, 1, 0, 1, 0 }, { 1, 0, 2, 0, 1 } },
        { { 0, 0, 2, 0, 0 }, { 0, 1, 1, 1, 0 }, { 0, 0, 0, 0, 0 } },
    };

    private final RaceGameCanvas canvas;
    private int ticks;

    private final Runnable step = new Runnable() {
        public void run() {
            // Stepping stays off while paused, in any other state, or behind another screen.
            if (canvas.state != RaceGameCanvas.STATE_MAIN_GAME || CycleRace_3D.display.getCurrent() != canvas) {
                return;
            }
            canvas.adjustSpeed();
            canvas.scrollTrack();
            canvas.collectCoins();
            canvas.checkHurdles();
            canvas.handleCrash();
            canvas.checkLevelComplete();

            ticks++;
            if (ticks % SPAWN_TICKS == 0) {
                canvas.spawnHurdle();
            }
            // Half way between two hurdles
            if (ticks % SPAWN_TICKS == SPAWN_TICKS / 2) {
                // randomInt excludes its bound, so any of the four layouts can be picked.
                canvas.spawnLayout(LAYOUTS[ImageUtils.randomInt(0, LAYOUTS.length)]);
            }
        }
    };

    public GameLoopTask(RaceGameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        CycleRace_3D.display.callSerially(step);
        canvas.requestRedraw();
    }
}
