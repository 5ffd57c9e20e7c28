/*
 * Drives the game canvas directly through its ride steps and its key and pointer handlers, reading
 * and writing its fields by name through Phone. It checks menus, scoring, jumps, crashes, levels,
 * pause, touch input and saving a score. The class starts the MIDlet once, opens the game through
 * Play, then shows the main menu again so that only the test steps the ride. All tests share that
 * one canvas and LevelMenu's static progress, so most of them begin with newGame; the two that
 * need the timer or the event thread show the game screen only until the menu is back.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sensiblemobiles.CycleRace_3D.CycleRace_3D;
import com.sensiblemobiles.CycleRace_3D.LevelMenu;
import com.sensiblemobiles.CycleRace_3D.MainCanvas;
import com.sensiblemobiles.CycleRace_3D.ScoreRecord;

public class GameTest {

    /**
     * A single star, or a single trophy, in the first cell of a layout's bottom row, marked 1 and
     * 2 the same way as GameLoopTask's layouts.
     */
    private static final int[][] STAR = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 1, 0, 0, 0, 0 } };
    private static final int[][] TROPHY = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 2, 0, 0, 0, 0 } };

    private static RaceGameCanvas game;
    /**
     * The state right after Play, captured before any test changes it.
     */
    private static byte firstState;

    @BeforeClass
    public static void play() throws Exception {
        start();
        assertTrue(current() instanceof MainCanvas);
        menuKey(SELECT); // Play
        game = RaceGameCanvas.instance;
        firstState = game.state;
        assertSame(game, current());
        // The tests below drive the game screen themselves, behind the menu, so that neither the
        // timer nor the emulator's paints step it at the same time.
        CycleRace_3D.midlet.callMainCanvas();
        current();
    }

    /** Back to the main menu, which resets the game, then a level as the level menu starts it. */
    private static void newGame(int level) {
        // From the intro, one right soft key only reaches the level menu, so a second press is
        // needed to reach the main menu.
        if (game.state == RaceGameCanvas.STATE_INTRO) {
            game.keyPressed(RIGHT_SOFT);
        }
        game.keyPressed(RIGHT_SOFT);
        // One paint first, since the canvas finishes some of its transitions in its paints.
        paint(1);
        game.startLevel((byte) level);
    }

    /** Timer ticks of GameLoopTask's ride steps, each with a paint, until the condition holds. */
    private static void rideUntil(BooleanSupplier condition) {
        // Capped at 400 ticks, so a condition that never holds fails the assert below instead of
        // looping forever.
        for (int tick = 0; tick < 400 && !condition.getAsBoolean(); tick++) {
            paint(1);
            // The same steps in the same order as GameLoopTask, and only while a level runs, as
            // that task checks; the paint still comes on every tick so the timed banners count
            // down.
            if (game.state == RaceGameCanvas.STATE_MAIN_GAME) {
                game.adjustSpeed();
                game.scrollTrack();
                game.collectCoins();
                game.checkHurdles();
                game.handleCrash();
                game.checkLevelComplete();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int score() {
        // Phone.get reads the field by name, so an int field comes back boxed as an Integer.
        return (Integer) get("score");
    }

    private static Rider rider() {
        return (Rider) get("player");
    }

    private static Obstacle hurdle() {
        return (Obstacle) get("hurdle");
    }

    private static int roadY() {
        return ((Road) get("road")).scrollY;
    }

    @Test
    public void playOpensTheIntroAndSkipLeadsToTheLevelMenu() {
        // firstState was taken right after Play, before this test changed anything.
        assertEquals(RaceGameCanvas.STATE_INTRO, firstState);
        game.state = RaceGameCanvas.STATE_INTRO;
        game.keyPressed(RIGHT_SOFT);
        assertEquals(RaceGameCanvas.STATE_LEVEL_MENU, game.state);

        game.state = RaceGameCanvas.STATE_INTRO;
        // A tap in the bottom-right corner also skips the intro.
        game.pointerPressed(RaceGameCanvas.screenWidth - 2, RaceGameCanvas.screenHeight - 2);
        assertEquals(RaceGameCanvas.STATE_LEVEL_MENU, game.state);
    }

    @Test
    public void backFromTheLevelMenuBeforeAnyLevelReachesTheMainMenu() throws Exception {
        CycleRace_3D.display.setCurrent(game);
        onEventThread(() -> {
            set("road", null); // no level played yet
            game.state = RaceGameCanvas.STATE_LEVEL_MENU;
            game.keyPressed(RIGHT_SOFT);
        });
        awaitMainMenu();
    }

    @Test
    public void theLevelMenuStartsOnlyOpenLevels() throws Exception {
        newGame(1);
        game.state = RaceGameCanvas.STATE_LEVEL_MENU;
        // Recomputes LevelMenu's grid for two rows of five: cells a sixth of the width, centered
        // both ways.
        int cell = RaceGameCanvas.screenWidth / 6;
        int left = (RaceGameCanvas.screenWidth - 5 * cell) / 2;
        int top = (RaceGameCanvas.screenHeight - 2 * cell) / 2;
        // 4.5 cells across is the middle of the fifth cell in the first row, which is level 5.
        game.pointerPressed(left + 9 * cell / 2, top + cell / 2); // level 5, not reached
        assertEquals(RaceGameCanvas.STATE_LEVEL_MENU, game.state);

        // DOWN from level 1 aims at level 6, which is past levelReached, so the selection stays on
        // 1 and SELECT starts level 1.
        game.keyPressed(DOWN); // level 6 is not open
        game.keyPressed(SELECT);
        assertEquals(RaceGameCanvas.STATE_MAIN_GAME, game.state);
        assertEquals(1, ((Byte) get("level")).intValue());

        LevelMenu.setLevel(2);
        game.state = RaceGameCanvas.STATE_LEVEL_MENU;
        // The middle of the second cell, which setLevel(2) has just opened.
        game.pointerPressed(left + 3 * cell / 2, top + cell / 2);
        assertEquals(RaceGameCanvas.STATE_MAIN_GAME, game.state);
        assertEquals(2, ((Byte) get("level")).intValue());
    }

    @Test
    public void theRideStepsOnTheTimerOnlyWhileTheGameScreenIsShown() throws Exception {
        newGame(1);
        game.keyPressed(RIGHT);
        // The game screen is hidden, so the timer's step returns early and the speed stays at its
        // base of 2.
        Thread.sleep(300);
        assertEquals(2, game.scrollSpeed);

        // Now the timer steps the ride: holding RIGHT raises the speed up to 7, and releasing it
        // brings the speed back to 2, both waits sharing the same three seconds.
        CycleRace_3D.display.setCurrent(game);
        try {
            long end = System.currentTimeMillis() + 3000;
            while (game.scrollSpeed < 7 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(7, game.scrollSpeed);
            game.keyReleased(RIGHT);
            while (game.scrollSpeed > 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(2, game.scrollSpeed);
        } finally {
            // The menu is put back even on failure, so later tests never run alongside the timer.
            CycleRace_3D.midlet.callMainCanvas();
            current();
        }
    }

    @Test
    public void theOverlayShowsTheBannerInTheTopBandAndAFailedLoadClearsIt() throws Exception {
        // The banner loads in the background, so the test polls for it for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (AdsHelper.banner == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(RaceGameCanvas.screenWidth, AdsHelper.banner.getWidth());
        // Full screen width and a tenth of the screen height: the top band.
        assertEquals(RaceGameCanvas.screenHeight / 10, AdsHelper.banner.getHeight());

        // run is called on this thread rather than started, so its effect is complete when it
        // returns; afterwards both the banner and the requesting flag must be cleared.
        new LoadThread(new Loader("/res/game/road.png", 10, 10), true).run();
        assertNull(AdsHelper.banner);
        assertFalse(AdsHelper.requesting);
    }

    @Test
    public void aStarScoresFiftyAndGoesWhenItsPickupHasPlayed() throws Exception {
        newGame(1);
        game.spawnLayout(STAR);
        Obstacle2 star = ((Obstacle2[]) get("obstacles"))[0];
        // animating turns to 1 at the pickup, and the 50 points have already been added by then.
        rideUntil(() -> star.animating == 1);
        assertEquals(50, score());
        // The slot empties only once the pickup animation reaches frame 12, and nothing is scored
        // a second time.
        rideUntil(() -> star.getFrame() == 12);
        assertNull(((Obstacle2[]) get("obstacles"))[0]);
        assertEquals(50, score());
    }

    @Test
    public void aTrophyScoresAHundredAndCountsTowardTheLevel() throws Exception {
        newGame(1);
        game.spawnLayout(TROPHY);
        // Kept before riding, because the field is cleared once the trophy's animation ends.
        Bonus trophy = (Bonus) get("bonus");
        rideUntil(() -> trophy.getFrame() == 10);
        assertNull(get("bonus"));
        assertEquals(100, score());
        // collectedCount is a byte field, so Phone.get returns a Byte.
        assertEquals(1, ((Byte) get("collectedCount")).intValue());
    }

    @Test
    public void aJumpClearsAHurdleAndAHitCostsALifeAndRestartsTheLevel() throws Exception {
        newGame(1);
        game.spawnHurdle();
        // UP is pressed once the hurdle's x has come down to 120 or less.
        rideUntil(() -> hurdle().getX() <= 120);
        game.keyPressed(UP);
        rideUntil(() -> get("hurdle") == null);
        // State 2 is the one the crash below produces, so any other state means the jump cleared
        // the hurdle.
        assertNotEquals(2, rider().getState());
        rideUntil(() -> !(Boolean) get("scrolling"));
        // Once the jump's scroll stops, the road is back at half the screen height.
        assertEquals(RaceGameCanvas.screenHeight / 2, roadY());

        game.spawnHurdle();
        // No jump this time, so the rider reaches state 2 and the level stops for the crash.
        rideUntil(() -> rider().getState() == 2);
        rideUntil(() -> game.state != RaceGameCanvas.STATE_MAIN_GAME);
        assertEquals(2, ((Byte) get("lives")).intValue());
        // A crash with lives left waits in the level-complete state, with playerCrashed set, until
        // the level restarts.
        assertEquals(RaceGameCanvas.STATE_LEVEL_COMPLETE, game.state);
        assertTrue((Boolean) get("playerCrashed"));
        rideUntil(() -> game.state == RaceGameCanvas.STATE_MAIN_GAME);
        // After the restart the rider is back in state 0.
        assertEquals(0, rider().getState());
    }

    @Test
    public void aBlockStopsAJumpThatLandsOnItAndItsFrontCrashes() throws Exception {
        newGame(1);
        // The ground line: the road's rest position at half the height, plus 12 percent of the
        // height.
        int ground = RaceGameCanvas.screenHeight / 2 + RaceGameCanvas.screenHeight * 12 / 100;
        game.keyPressed(UP);
        // Waits until the jump has moved the road 30 px from rest, the same offset given to the
        // block below.
        rideUntil(() -> roadY() == RaceGameCanvas.screenHeight / 2 + 30);
        set("hurdle", new Obstacle(40, ground + 30, 8));
        // With the block at x 40, its base moved down by those same 30 px, checkHurdles ends the
        // scroll: the jump lands on the block.
        game.checkHurdles();
        assertFalse((Boolean) get("scrolling"));
        // Moving the block 200 px left takes it out from under the rider, so the scroll resumes
        // backward and nothing crashes.
        hurdle().move(200);
        game.checkHurdles();
        assertTrue((Boolean) get("scrolling") && (Boolean) get("scrollingBack"));
        assertNotEquals(2, rider().getState());

        rideUntil(() -> !(Boolean) get("scrolling"));
        set("hurdle", new Obstacle(40, ground, 8));
        // A block standing on the ground line at the rider's x: its front strip meets the rider,
        // who crashes, and the block is removed.
        game.checkHurdles();
        assertEquals(2, rider().getState());
        assertNull(get("hurdle"));
    }

    @Test
    public void theFifthTrophyOfLevelOneLeadsToLevelTwo() throws Exception {
        newGame(1);
        set("collectedCount", (byte) 4);
        // Four collected plus this trophy makes five, the 5 x 1 that level 1 needs; play then
        // resumes on level 2 with the count back at 0.
        game.spawnLayout(TROPHY);
        rideUntil(() -> game.state == RaceGameCanvas.STATE_LEVEL_COMPLETE);
        rideUntil(() -> game.state == RaceGameCanvas.STATE_MAIN_GAME);
        assertEquals(2, ((Byte) get("level")).intValue());
        assertEquals(0, ((Byte) get("collectedCount")).intValue());
    }

    @Test
    public void completingLevelTenCompletesTheGame() throws Exception {
        newGame(1);
        set("level", (byte) 10);
        set("collectedCount", (byte) 50);
        // Level 10 with 50 trophies meets 5 x 10, and this completes the game instead of setting
        // levelComplete.
        game.checkLevelComplete();
        assertEquals(RaceGameCanvas.STATE_GAME_COMPLETE, game.state);
        assertFalse((Boolean) get("levelComplete"));
    }

    @Test
    public void pauseShowsTheBannerAndSelectOrATapResumes() throws Exception {
        newGame(1);
        // The left soft key pauses: the pause uses the level-complete state with resumed false.
        game.keyPressed(LEFT_SOFT);
        assertEquals(RaceGameCanvas.STATE_LEVEL_COMPLETE, game.state);
        assertFalse(game.resumed);
        // 150 paints leave the game paused, so only input resumes it.
        paint(150);
        assertEquals(RaceGameCanvas.STATE_LEVEL_COMPLETE, game.state);
        game.keyPressed(SELECT);
        paint(1);
        assertEquals(RaceGameCanvas.STATE_MAIN_GAME, game.state);

        // The bottom-left corner holds the pause image; a tap anywhere else while paused resumes
        // the game.
        game.pointerPressed(2, RaceGameCanvas.screenHeight - 2); // the pause image
        assertEquals(RaceGameCanvas.STATE_LEVEL_COMPLETE, game.state);
        game.pointerPressed(RaceGameCanvas.screenWidth / 2, RaceGameCanvas.screenHeight / 2);
        paint(1);
        assertEquals(RaceGameCanvas.STATE_MAIN_GAME, game.state);
    }

    @Test
    public void theTouchImagesJumpAndSpeedUp() throws Exception {
        newGame(1);
        // Five pixels above 88 percent of the height, where the touch images sit: the right one
        // speeds up, the left one jumps.
        int above = RaceGameCanvas.screenHeight * 88 / 100 - 5;
        game.pointerPressed(RaceGameCanvas.screenWidth - 5, above);
        game.adjustSpeed();
        // While the right image is pressed, adjustSpeed raises the speed from 2 to 3; after
        // release it goes back to 2.
        assertEquals(3, game.scrollSpeed);
        game.pointerReleased(RaceGameCanvas.screenWidth - 5, above);
        game.adjustSpeed();
        assertEquals(2, game.scrollSpeed);

        game.pointerPressed(5, above);
        // Rider state 1 is the jump, and the road starts scrolling with it.
        assertEquals(1, rider().getState());
        assertTrue((Boolean) get("scrolling"));
    }

    @Test
    public void losingTheLastLifeEndsTheGameAndTheNameFormSavesTheScore() throws Exception {
        newGame(1);
        set("lives", (byte) 1);
        set("score", 1234);
        // One life left and a hurdle with no jump, so the crash ends the game.
        game.spawnHurdle();
        rideUntil(() -> game.state == RaceGameCanvas.STATE_GAME_OVER);

        // OK with a name saves Ann at 1234, and the main menu comes back.
        saveFromForm("Ann", "okCommand");
        String[] scores = new ScoreRecord(null).load();
        assertEquals("Ann  1234", scores[0]);
        assertSame(CycleRace_3D.midlet.mainCanvas, current());

        game.state = RaceGameCanvas.STATE_GAME_COMPLETE;
        // An empty name is saved as No Name, with a score of 0, and a cancel saves nothing, which
        // leaves two records, best first.
        saveFromForm("", "okCommand");
        game.state = RaceGameCanvas.STATE_GAME_OVER;
        saveFromForm("Bob", "cancelCommand");
        scores = new ScoreRecord(null).load();
        assertEquals(2, scores.length);
        assertEquals("Ann  1234", scores[0]);
        assertEquals("No Name  0", scores[1]);
    }

    private static void saveFromForm(String name, String command) throws Exception {
        // The left soft key in an end state opens the name form, whose first item is the name
        // field.
        game.keyPressed(LEFT_SOFT);
        Form form = (Form) current();
        ((TextField) form.get(0)).setString(name);
        // Sent as though the form's own command had been pressed, using the command object read
        // from the game canvas.
        game.commandAction((Command) get(command), form);
    }
}
