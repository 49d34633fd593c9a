/*
 * Each test gets the live canvas at the menu from Phone.start, then drives it with taps, key
 * presses and Phone's helpers. The game's own thread changes MyCanvas.currentstate, so where a
 * change follows later, a test waits with Phone.waitFor instead of asserting at once. State, focus
 * flags and MyAnimation are static and carry from one test to the next; Phone.toMenu clears the
 * focus flags and returns to the menu before each test. Several tests record a level's layout with
 * Phone.layout and compare it after a replay.
 */
package com.obvovex.krishnathebuttereater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

/** One test a job of JOBS.md, played on the real MIDlet in MicroEmulator's headless phone. */
public class JobsTest {

    MyCanvas c;
    /**
     * The code the emulated phone's SOFT2 button sends, read from the device; here it exits the
     * menu, pauses and resumes play, and leads back to the menu from other screens.
     */
    int softKey;

    @Before
    public void start() throws Exception {
        c = Phone.start();
        softKey = Phone.keyCode(ButtonName.SOFT2);
    }

    @Test
    public void startShowsLogoThenSplashThenLoadsEveryImageIntoTheMenu() {
        // Phone keeps the first launch's states in a static list, each state recorded once as it
        // began, with the menu appended last; the times at indexes 1 and 2 are milliseconds from
        // launch.
        assertEquals("[0, 14, 1, 3]", Phone.startStates.toString());
        assertTrue(((Long) Phone.startTimes.elementAt(1)).longValue() >= 2900);
        assertTrue(((Long) Phone.startTimes.elementAt(2)).longValue() >= 5900);
        // The canvas must be what the display shows, not just built.
        assertSame(c, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertNotNull(MyCanvas.help);
        assertNotNull(MyCanvas.crabImages[7]);
        assertNotNull(c.mf.BIG_FONT_STRIP);
    }

    /**
     * A fresh level has 11 pots, 10 shots and score 0; items index held, so they must lie in 0 to
     * 3, and exactly one pot each holds butter, crab and bird.
     */
    static void assertNewLevel(MyCanvas c) {
        assertEquals(11, c.vec.size());
        assertEquals(10, c.no_shots);
        assertEquals(0, c.Score);
        int[] held = new int[4];
        for (int i = 0; i < 11; i++) {
            held[((Level_Data) c.vec.elementAt(i)).getItem()]++;
        }
        assertEquals("butter, crab, bird, empty", "[1, 1, 1, 8]", java.util.Arrays.toString(held));
    }

    @Test
    public void playByTouchOrFireBuildsARandomLevel() throws Exception {
        Phone.play(c);
        assertNewLevel(c);
        Phone.toMenu(c);
        // FIRE from the menu starts a level as the touch does; the level is built on the game
        // thread, hence the wait.
        Phone.key(c, c.getKeyCode(Canvas.FIRE));
        Phone.waitFor(Const.state_gameplay);
        assertNewLevel(c);
    }

    @Test
    public void draggingTheGripAimsTheOtherWayAndLiftingShootsThePot() throws Exception {
        Phone.play(c);
        // An empty pot is aimed at, so the shot scores 100, costs one of the 10 shots and takes
        // the pot out of vec.
        Level_Data pot = Phone.potHolding(c, Phone.EMPTY);
        Phone.shoot(c, pot);
        assertEquals(9, c.no_shots);
        assertFalse(c.vec.contains(pot));
        assertEquals(100, c.Score);
        assertEquals("the sling is back at rest", Const.cursor_y, c.cursor_y, 0);
        assertFalse(MyAnimation.explosionFinished);
        // The blast takes 6 steps of 4 paints each; 3 s leaves ample room before the loop gives
        // up.
        long end = System.currentTimeMillis() + 3000;
        while (!MyAnimation.explosionFinished && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("the blast ends", MyAnimation.explosionFinished);
        // A plain pot's blast leaves play going; only the butter's ends on the win screen.
        assertEquals(Const.state_gameplay, MyCanvas.currentstate);
    }

    @Test
    public void aHeldArrowPullsTheGripEveryFrameAndFireShoots() throws Exception {
        Phone.play(c);
        int down = c.getKeyCode(Canvas.DOWN);
        // Holding DOWN for 300 ms lets the loop move the grip a little each frame; pulling down
        // moves the target up, the other way.
        c.keyPressed(down);
        Thread.sleep(300);
        c.keyReleased(down);
        assertTrue(c.kattygrip_y > Const.kattygrip_y + 2);
        assertTrue("the target rises", c.cursor_y < Const.cursor_y);
        Phone.key(c, c.getKeyCode(Canvas.FIRE));
        assertEquals(9, c.no_shots);
        // Firing spends a shot and puts the grip back at rest.
        assertEquals(Const.kattygrip_y, c.kattygrip_y, 0);
    }

    @Test
    public void theButterWinsAndTheWinScreenOffersANewLevelTheSameLevelAndTheMenu() throws Exception {
        Phone.play(c);
        int stored = c.gs.getHighScore(0);
        Phone.shoot(c, Phone.potHolding(c, Phone.BUTTER));
        // Score starts at 0 and the butter adds 1100, and the stored high score grows by that
        // level score.
        assertEquals(stored + 1100, c.gs.getHighScore(0));
        Phone.waitFor(Const.state_gamewin);
        Phone.paint(c);
        assertEquals("Score : shows the stored score", stored + 1100, c.YourScore);

        // The first button of the win screen, at setting_first_pot_x/y, starts a new random level.
        Phone.tap(c, (int) c.setting_first_pot_x + 5, (int) c.setting_first_pot_y + 5);
        Phone.waitFor(Const.state_gameplay);
        assertNewLevel(c);

        Phone.shoot(c, Phone.potHolding(c, Phone.BUTTER));
        Phone.waitFor(Const.state_gamewin);
        Phone.key(c, softKey);
        assertEquals(Const.state_menu, MyCanvas.currentstate);
        // The same 60 ms pause that Phone.toMenu waits after going back to the menu.
        Thread.sleep(60);
        Phone.play(c);
        assertNewLevel(c);

        Vector played = Phone.layout(c);
        Phone.shoot(c, Phone.potHolding(c, Phone.BUTTER));
        Phone.waitFor(Const.state_gamewin);
        // DOWN moves focus to the second button, help_focus, and '5' then replays the layout
        // recorded before the win.
        Phone.key(c, c.getKeyCode(Canvas.DOWN));
        assertTrue(c.help_focus);
        Phone.key(c, '5');
        Phone.waitFor(Const.state_gameplay);
        assertNewLevel(c);
        assertEquals(played, Phone.layout(c));
    }

    @Test
    public void spendingTheTenShotsLosesAndTheLostScreenOffersTheSameButtons() throws Exception {
        Phone.play(c);
        Vector played = Phone.layout(c);
        // Firing at the resting target hits no pot, so all 11 stay and the tenth miss loses the
        // level.
        for (int shot = 0; shot < 10; shot++) {
            Phone.key(c, '5');
        }
        assertEquals(11, c.vec.size());
        Phone.waitFor(Const.state_gamelost);
        Phone.paint(c);
        int x = (int) c.setting_first_pot_x + 5;
        // One and a half strip heights below the first button lands on the second, which replays
        // the same layout.
        int y = (int) c.setting_first_pot_y + 3 * MyCanvas.buttonstrip.getHeight() / 2 + 5;
        Phone.tap(c, x, y);
        Phone.waitFor(Const.state_gameplay);
        assertEquals("the same layout again", played, Phone.layout(c));
        assertNewLevel(c);

        for (int shot = 0; shot < 10; shot++) {
            Phone.key(c, '5');
        }
        Phone.waitFor(Const.state_gamelost);
        // From keycount 1, UP wraps to the second button and DOWN moves to score_focus, whose
        // button starts a new level.
        c.keycount = 1;
        Phone.key(c, '2');
        assertTrue("UP wraps to the second button", c.help_focus);
        Phone.key(c, '8');
        assertTrue(c.score_focus);
        Phone.key(c, '5');
        Phone.waitFor(Const.state_gameplay);
        assertNewLevel(c);
        // Setting the shots to 0 by hand makes the loop end the level without any firing.
        c.no_shots = 0;
        Phone.waitFor(Const.state_gamelost);
        Phone.key(c, softKey);
        assertEquals(Const.state_menu, MyCanvas.currentstate);
    }

    @Test
    public void pauseResumesReplaysAndOpensHelp() throws Exception {
        Phone.play(c);
        int w = MyCanvas.screen_width, h = MyCanvas.screen_height;
        // The bottom-right corner of the play screen pauses; softKey resumes and then pauses
        // again.
        Phone.tap(c, w - 5, h - 5);
        assertEquals(Const.state_pause, MyCanvas.currentstate);
        Phone.key(c, softKey);
        assertEquals(Const.state_gameplay, MyCanvas.currentstate);
        Phone.key(c, softKey);
        assertEquals(Const.state_pause, MyCanvas.currentstate);

        // Focus moves in a ring: from keycount 1 LEFT wraps to exit, two RIGHTs go round to score,
        // LEFT comes back to sound_focus, and its button resumes play.
        c.keycount = 1;
        Phone.key(c, '4');
        assertTrue("LEFT wraps to exit", c.exit_focus);
        Phone.key(c, '6');
        Phone.key(c, '6');
        assertTrue(c.score_focus);
        Phone.key(c, '4');
        assertTrue(c.sound_focus);
        Phone.key(c, '5');
        assertEquals("resume", Const.state_gameplay, MyCanvas.currentstate);

        Vector played = Phone.layout(c);
        // One shot is fired first, so the replay has to bring the count back to 10.
        Phone.key(c, '5');
        Phone.key(c, softKey);
        Phone.paint(c);
        int bar = MyCanvas.buttonstrip.getHeight();
        int x = (int) c.setting_first_pot_x, y = (int) c.setting_first_pot_y;
        // Half a button width in and two strip heights down is the replay button; it keeps the
        // recorded layout.
        Phone.tap(c, x + Const.buttonstrip[0][1] / 2 + 5, y + 2 * bar + 5);
        Phone.waitFor(Const.state_gameplay);
        assertEquals("replay keeps the layout", played, Phone.layout(c));
        assertEquals(10, c.no_shots);

        Phone.key(c, softKey);
        // Two and a half button widths in on the first row is help, and opening it empties vec.
        Phone.tap(c, x + 5 * Const.buttonstrip[0][1] / 2 + 5, y + 5);
        assertEquals(Const.state_help, MyCanvas.currentstate);
        assertEquals("help resets the level", 0, c.vec.size());
    }

    @Test
    public void settingsOpenByTouchOrUpAndLeadToScoreAndBack() throws Exception {
        // On the menu, UP ('2') opens settings, and so does a tap at the bottom centre.
        Phone.key(c, '2');
        assertEquals(Const.state_setting, MyCanvas.currentstate);
        Phone.key(c, softKey);
        assertEquals(Const.state_menu, MyCanvas.currentstate);

        Phone.tap(c, MyCanvas.screen_width / 2, MyCanvas.screen_height - 5);
        assertEquals(Const.state_setting, MyCanvas.currentstate);
        // At most three RIGHT presses reach score_focus from wherever focus starts.
        for (int i = 0; i < 3 && !c.score_focus; i++) {
            Phone.key(c, '6');
        }
        Phone.key(c, '5');
        assertEquals(Const.state_score, MyCanvas.currentstate);

        MyCanvas.setCurrentState(Const.state_setting);
        Phone.paint(c);
        // The top-right corner of settings is the back button to the menu.
        Phone.tap(c, MyCanvas.screen_width - 5, 5);
        assertEquals("back", Const.state_menu, MyCanvas.currentstate);
    }

    /** The width of the white font strip's glyphs on the middle row of the score panel. */
    static int textSpan(Image screen) {
        // Only pixels whose red, green and blue are all 255 count; alpha is masked off. White from
        // x = 10 to 40 gives 31, and a row with no white returns 1 since first and last both stay
        // -1.
        int w = screen.getWidth(), y = screen.getHeight() / 2;
        int[] row = new int[w];
        screen.getRGB(row, 0, w, 0, y, w, 1);
        int first = -1, last = -1;
        for (int x = 0; x < w; x++) {
            if ((row[x] & 0xffffff) == 0xffffff) {
                last = x;
                if (first < 0) {
                    first = x;
                }
            }
        }
        return last - first + 1;
    }

    @Test
    public void scoreShowsTheFixedBestUntilTheStoredScoreReachesIt() throws Exception {
        MyCanvas.setCurrentState(Const.state_score);
        // The text ends on a glyph, without the 2 px gap that stringWidth counts after it.
        int best = c.mf.stringWidth("Best : 10000", 1) - 2;
        // A stored 9999 is below 10000, so the panel still shows the fixed best of 10000; once
        // 11111 is stored it shows that.
        c.gs.setHighScore(0, 9999, "");
        assertEquals(best, textSpan(Phone.paint(c)));
        c.gs.setHighScore(0, 11111, "");
        assertEquals(c.mf.stringWidth("Best : 11111", 1) - 2, textSpan(Phone.paint(c)));

        // The bottom-right corner of the score screen leads back to the menu.
        Phone.tap(c, MyCanvas.screen_width - 5, MyCanvas.screen_height - 5);
        assertEquals("back", Const.state_menu, MyCanvas.currentstate);
    }

    @Test
    public void helpOpensFromSettingsAndGoesBack() throws Exception {
        MyCanvas.setCurrentState(Const.state_setting);
        Phone.paint(c);
        // Four button widths along the first row of settings is the help button.
        Phone.tap(c, (int) c.setting_first_pot_x + 4 * Const.buttonstrip[0][1] + 5,
                (int) c.setting_first_pot_y + 5);
        assertEquals(Const.state_help, MyCanvas.currentstate);
        Phone.tap(c, MyCanvas.screen_width - 5, MyCanvas.screen_height - 5);
        assertEquals(Const.state_menu, MyCanvas.currentstate);
        Phone.key(c, '2');
        // Opening settings with UP and setting keycount to 3 puts focus on help, so '5' opens it
        // as the tap did.
        c.keycount = 3;
        Phone.key(c, '5');
        assertEquals(Const.state_help, MyCanvas.currentstate);
        Phone.key(c, softKey);
        assertEquals(Const.state_menu, MyCanvas.currentstate);
    }

    @Test
    public void anInterruptionStopsTheLoopAndComesBackPausedOrToTheMenu() throws Exception {
        Phone.play(c);
        Thread.sleep(100);
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // A Form on the display hides the canvas, as a call would; shots set to 0 while hidden
        // cause no loss, so the loop is not running.
        display.setCurrent(new Form("call"));
        Thread.sleep(100);
        c.no_shots = 0;
        Thread.sleep(200);
        assertEquals("the loop stopped", Const.state_gameplay, MyCanvas.currentstate);
        display.setCurrent(c);
        Thread.sleep(100);
        // Coming back mid-play gives the pause screen, and resuming lets the loop see no shots and
        // lose.
        assertEquals(Const.state_pause, MyCanvas.currentstate);
        Phone.key(c, softKey);
        Phone.waitFor(Const.state_gamelost);

        // An interruption during loading comes back to the menu rather than to pause.
        MyCanvas.setCurrentState(Const.state_loading);
        Phone.paint(c);
        display.setCurrent(new Form("call"));
        Thread.sleep(100);
        display.setCurrent(c);
        Thread.sleep(100);
        assertEquals(Const.state_menu, MyCanvas.currentstate);
    }
}
