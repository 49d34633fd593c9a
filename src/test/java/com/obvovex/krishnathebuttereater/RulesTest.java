/*
 * Tests call the canvas's level, collision and drawing methods straight from the test thread
 * instead of waiting on the game loop. newLevel repeats the loading steps in their order, shootAt
 * aims and fires as a shot does, and the animation tests call MyAnimation or paint one frame at a
 * time so each frame can be checked. Loops run 300 times over the random layout and item choices
 * to cover many draws.
 */
package com.obvovex.krishnathebuttereater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, run on the started MIDlet's canvas with its loop held still. */
public class RulesTest {

    MyCanvas c;

    @Before
    public void start() throws Exception {
        c = Phone.start();
        MyCanvas.setCurrentState(Const.state_exit);
    }

    /** What ButterThread's thread_loading does. */
    void newLevel() {
        // setLevel reads random_pot_x, random_pot_y, butter, crab and bird, so the calls before it
        // must fill those first.
        c.reset_leveldata();
        c.resetAll();
        c.random_pots_x();
        c.random_pots_Item();
        c.setLevel();
    }

    void shootAt(float x, float y) {
        // Check_Collision judges the shot from cursor_x and cursor_y, so these set where it lands.
        c.cursor_x = x;
        c.cursor_y = y;
        c.Check_Collision();
    }

    @Test
    public void eachPotScoresByWhatItHolds() {
        newLevel();
        int[] items = {Phone.EMPTY, Phone.BIRD, Phone.CRAB, Phone.BUTTER};
        // Scores are cumulative: the empty pot gives 100, the bird adds 200 to make 300, the crab
        // drops it to 0 and the butter then gives 1100.
        int[] scores = {100, 300, 0, 1100};
        for (int i = 0; i < items.length; i++) {
            Level_Data pot = Phone.potHolding(c, items[i]);
            shootAt(pot.getPosx(), pot.getPosy());
            assertEquals(scores[i], c.Score);
            assertFalse(c.vec.contains(pot));
            // Each hit starts a new blast from frame 0.
            assertEquals(0, MyAnimation.animationState);
            assertFalse(MyAnimation.explosionFinished);
        }
        assertTrue(MyCanvas.buttergot);
        assertEquals(7, c.vec.size());
        assertEquals(6, c.no_shots);
    }

    @Test
    public void aShotHitsOnlyStrictlyInsideThePotBoxAndMissesStillCost() {
        newLevel();
        Level_Data pot = Phone.potHolding(c, Phone.EMPTY);
        float x = pot.getPosx(), y = pot.getPosy();
        int half = Const.potstrip[0][1] / 2, high = MyCanvas.potstrip.getHeight() / 2;
        // A point on any edge of the box, half a pot width to each side and half the strip's
        // height up and down, misses; the four misses still cost shots, 10 down to 6.
        shootAt(x - half, y);
        shootAt(x + Const.potstrip[0][1] - half, y);
        shootAt(x, y - high);
        shootAt(x, y + high);
        assertEquals(11, c.vec.size());
        assertEquals(6, c.no_shots);
        // Half a pixel inside the corner is a hit.
        shootAt(x - half + 0.5f, y + high - 0.5f);
        assertEquals(10, c.vec.size());
        assertEquals(100, c.Score);
    }

    int px(int percent) {
        // Integer division: with a width of 360, px(10) is 36.
        return percent * MyCanvas.screen_width / 100;
    }

    @Test
    public void potsInARowStandAtLeastAPotApart() {
        for (int run = 0; run < 300; run++) {
            c.random_pots_x();
            int[] x = c.random_pot_x;
            for (int i = 0; i < 11; i++) {
                // Pots stand from 10 to 92 percent across; each pair 0-1 to 8-9 shares a row and
                // must be at least one pot width apart.
                assertTrue(x[i] >= 10 && x[i] <= 92);
            }
            for (int i = 0; i < 10; i += 2) {
                assertTrue(Math.abs(px(x[i]) - px(x[i + 1])) >= Const.potstrip[0][1]);
            }
            // Pot 10 joins the row of check_row and must keep a pot width from both pots of that
            // row.
            int row = c.check_row;
            assertEquals(c.random_pot_y[row], c.random_pot_y[10]);
            assertTrue(Math.abs(px(x[row]) - px(x[10])) >= Const.potstrip[0][1]);
            assertTrue(Math.abs(px(x[row - 1]) - px(x[10])) >= Const.potstrip[0][1]);
        }
    }

    @Test
    public void theButterCrabAndBirdGoToThreeDifferentPots() {
        for (int run = 0; run < 300; run++) {
            c.random_pots_Item();
            assertTrue(c.butter != c.crab && c.butter != c.bird && c.crab != c.bird);
            // Butter, crab and bird go to three different pots among indexes 0 to 10.
            assertTrue(c.butter >= 0 && c.butter <= 10 && c.crab <= 10 && c.bird <= 10);
        }
    }

    @Test
    public void setLevelPlacesEachPotByPercentAndGivesItsItem() {
        newLevel();
        for (int i = 0; i < 11; i++) {
            Level_Data pot = (Level_Data) c.vec.elementAt(i);
            assertEquals(px(c.random_pot_x[i]), pot.getPosx(), 0);
            // With a height of 640, y 50 gives 320 plus half the wood image's height.
            assertEquals(c.random_pot_y[i] * MyCanvas.screen_height / 100
                    + MyCanvas.woodImage[0].getHeight() / 2, pot.getPosy(), 0);
            assertTrue(pot.getID() >= 0 && pot.getID() <= 5);
            // The three indexes are distinct, so each pot gets at most one special item; all
            // others hold 3.
            int item = i == c.butter ? 0 : i == c.crab ? 1 : i == c.bird ? 2 : 3;
            assertEquals(item, pot.getItem());
        }
    }

    @Test
    public void theBlastsPlayOnceAndTheButterBlastEndsOnTheWinScreen() {
        MyAnimation.animationState = 0;
        MyAnimation.explosionFinished = false;
        int frames = 0;
        while (!MyAnimation.explosionFinished) {
            // The counter is not reset, so the first step comes within 4 calls and five more steps
            // of 4 follow: 21 to 24 calls in all.
            MyAnimation.animationStep();
            assertTrue(MyAnimation.animationState < MyCanvas.potblast.length);
            assertTrue(++frames < 100);
        }
        assertEquals(5, MyAnimation.animationState);
        // A plain blast leaves the state alone; state_exit from @Before is still set.
        assertEquals(Const.state_exit, MyCanvas.currentstate);

        MyAnimation.animationState = 0;
        MyAnimation.explosionFinished = false;
        while (!MyAnimation.explosionFinished) {
            MyAnimation.butter_anim();
            assertTrue(MyAnimation.animationState < MyCanvas.potblast.length);
            // frames keeps counting from the first loop, so 200 bounds both blasts together.
            assertTrue(++frames < 200);
        }
        assertEquals(Const.state_gamewin, MyCanvas.currentstate);
    }

    @Test
    public void theBirdFliesAndTheCrabSlidesOffTheScreen() {
        newLevel();
        Level_Data bird = Phone.potHolding(c, Phone.BIRD);
        Level_Data crab = Phone.potHolding(c, Phone.CRAB);
        MyCanvas.setCurrentState(Const.state_gameplay);
        shootAt(crab.getPosx(), crab.getPosy());
        // a new level while the crab still slides
        newLevel();
        bird = Phone.potHolding(c, Phone.BIRD);
        crab = Phone.potHolding(c, Phone.CRAB);
        shootAt(bird.getPosx(), bird.getPosy());
        for (int frame = 0; !MyAnimation.explosionFinished; frame++) {
            Phone.paint(c);
            assertTrue(MyAnimation.animationState < MyCanvas.birdImages.length);
            // Frames stay within the bird's height in pixels; the bird ends with one blast
            // coordinate below 0 and bird_hit cleared.
            assertTrue(frame <= bird.getPosy());
        }
        assertTrue(c.blast_bird_x < 0 || c.blast_bird_y < 0);
        assertFalse(MyCanvas.bird_hit);

        shootAt(crab.getPosx(), crab.getPosy());
        for (int frame = 0; !MyAnimation.explosionFinished; frame++) {
            Phone.paint(c);
            assertTrue(MyAnimation.animationState < MyCanvas.crabImages.length);
            // Frames stay within half the crab's x plus one, and it ends left of the screen with
            // crab_hit cleared.
            assertTrue(frame <= crab.getPosx() / 2 + 1);
        }
        assertTrue(c.blast_crab_x < 0);
        assertFalse(MyCanvas.crab_hit);
        MyCanvas.setCurrentState(Const.state_exit);
    }

    @Test
    public void theButterFoundWhileTheBirdStillFliesPlaysItsBlastAndWins() {
        newLevel();
        Level_Data butter = Phone.potHolding(c, Phone.BUTTER);
        Level_Data bird = Phone.potHolding(c, Phone.BIRD);
        MyCanvas.setCurrentState(Const.state_gameplay);
        shootAt(bird.getPosx(), bird.getPosy());
        Phone.paint(c);
        Phone.paint(c);
        assertFalse(MyAnimation.explosionFinished);
        // The butter is hit while the bird still flies; its blast must still reach frame 5 within
        // 30 paints and win.
        shootAt(butter.getPosx(), butter.getPosy());
        for (int frame = 0; !MyAnimation.explosionFinished; frame++) {
            Phone.paint(c);
            assertTrue(frame < 30);
        }
        assertEquals(5, MyAnimation.animationState);
        assertEquals(Const.state_gamewin, MyCanvas.currentstate);
    }

    @Test
    public void randomNumbersCoverTheWholeInclusiveRange() {
        boolean[] seen = new boolean[7];
        for (int i = 0; i < 2000; i++) {
            // 2000 draws from 1 to 6 are enough to see both ends of the range.
            int n = MyRandom.GenerateRandomNumber(1, 6);
            assertTrue(n >= 1 && n <= 6);
            seen[n] = true;
        }
        assertTrue(seen[1] && seen[6]);
        Random kept = MyRandom.random;
        // A generator whose nextInt always gives Integer.MIN_VALUE, the one int whose negation
        // overflows; the result must still land from 10 to 92.
        MyRandom.random = new Random() {
            public int nextInt() {
                return Integer.MIN_VALUE;
            }
        };
        int n = MyRandom.GenerateRandomNumber(10, 92);
        MyRandom.random = kept;
        assertTrue(n >= 10 && n <= 92);
    }

    @Test
    public void fontWidthsAddATwoPixelGapAndEightForASpace() {
        // In the big font 'A' is 16 and 'B' 14 wide, each followed by a 2 px gap: 34; a space is 8
        // and ':' takes no width.
        assertEquals(16 + 2 + 14 + 2, c.mf.stringWidth("AB", 1));
        assertEquals(8, c.mf.stringWidth(" ", 1));
        assertEquals(0, c.mf.stringWidth(":", 1));
        assertEquals(18, c.mf.charWidth('A', 1));
        assertEquals(0, c.mf.charWidth(':', 1));
    }

    @Test
    public void theSmallFontDrawsEachDigitFromItsOwnSlice() {
        Image digits = Image.createImage(100, 40);
        Graphics g = digits.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 100, 40);
        // The small font is drawn white on black so textSpan can find it; its width for "10", 18
        // plus 29, matches the span that is drawn.
        c.mf.drawString(g, "10", 0, 0, 0, 0);
        assertEquals(18 + 29, c.mf.stringWidth("10", 0));
        assertEquals(18 + 29, JobsTest.textSpan(digits));
    }
}
