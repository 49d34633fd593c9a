/*
 * Tests write through GameScore's setters and its open and close calls, then read the record
 * stores straight through RecordStore and DataInputStream to check each record's layout.
 * forgetCaches clears GameScore's static caches, so a following read must come from the stores.
 * The @Before puts the shared game into state_exit first.
 */
package com.obvovex.krishnathebuttereater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The high score, level locks and top five in the phone's record stores. */
public class GameScoreTest {

    GameScore gs;

    @Before
    public void start() throws Exception {
        gs = Phone.start().gs;
        MyCanvas.setCurrentState(Const.state_exit);
    }

    /** What a fresh start of the MIDlet has: no cached values, every store read anew. */
    static void forgetCaches() {
        // The first cached entries are reset as well as the flags, so a stale static value cannot
        // make a later assertion pass.
        GameScore.highScoresHaveBeenInit = GameScore.LevellockHaveBeenInit = GameScore.TopFiveinit = false;
        GameScore.highScore[0] = 0;
        GameScore.level_flag[0] = false;
        GameScore.TopFive = new int[GameScore.MAX_FBSCORE];
        GameScore.highScoreName = new String[GameScore.MAX_FBSCORE];
    }

    static DataInputStream record(String store, int id) throws Exception {
        // The false flag opens only an existing store; a store that was never created makes
        // openRecordStore throw.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        return new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
    }

    @Test
    public void whatWasWrittenIsReadBackAfterAStart() throws Exception {
        // Adding 1000 to whatever an earlier run left makes the new score strictly higher, which
        // onlyAHigherScoreReplacesTheHighScore shows a write needs.
        int score = gs.getHighScore(0) + 1000;
        gs.setHighScore(0, score, "");
        GameScore.openLevelLock();
        // setlevelLock is called only between openLevelLock and closeLevellock, the order the
        // game's stores are used in here.
        gs.setlevelLock(0, true);
        GameScore.closeLevellock();
        GameScore.openTopFiveScores();
        GameScore.setTopFiveScore(2, 700, "ann");
        GameScore.closeTopFiveScore();

        forgetCaches();
        assertEquals(score, new GameScore().getHighScore(0));
        assertTrue(gs.getLevelLock(0));
        assertEquals(700, GameScore.getTopFiveScore(2));
        assertEquals("ann", GameScore.getHighScoreName(2));
        // Entry 3 was never set, so it reads back as 0.
        assertEquals(0, GameScore.getTopFiveScore(3));
    }

    @Test
    public void recordsHoldAShortOrIntScoreAndAName() throws Exception {
        int score = gs.getHighScore(0) + 1000;
        gs.setHighScore(0, score, "kr");
        DataInputStream high = record("HighScores", 1);
        // Record ids start at 1: level 0's score is record 1, a short followed by the name as UTF.
        assertEquals(score, high.readShort());
        assertEquals("kr", high.readUTF());

        GameScore.openLevelLock();
        gs.setlevelLock(0, true);
        assertTrue(record("Levellock", 1).readBoolean());
        // After the lock store is opened it holds MAX_LEVEL records, one for each level.
        assertEquals(GameScore.MAX_LEVEL, GameScore.rs.getNumRecords());
        GameScore.closeLevellock();

        GameScore.openTopFiveScores();
        assertEquals(GameScore.MAX_FBSCORE, GameScore.Tscore.getNumRecords());
        // Index 10 lands in record 11, and 99999 is too big for a short, so top-five scores are
        // stored as ints.
        GameScore.setTopFiveScore(10, 99999, "last");
        GameScore.closeTopFiveScore();
        DataInputStream last = record("TopFiveScore", 11);
        assertEquals(99999, last.readInt());
        assertEquals("last", last.readUTF());
    }

    @Test
    public void onlyAHigherScoreReplacesTheHighScore() throws Exception {
        int score = gs.getHighScore(0) + 1000;
        gs.setHighScore(0, score, "");
        // An equal score and a lower one are both ignored, so the stored name stays the empty one
        // written first.
        gs.setHighScore(0, score, "same");
        gs.setHighScore(0, 10, "lower");
        assertEquals(score, gs.getHighScore(0));
        DataInputStream high = record("HighScores", 1);
        assertEquals(score, high.readShort());
        assertEquals("", high.readUTF());
    }
}
