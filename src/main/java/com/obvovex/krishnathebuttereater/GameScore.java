/*
 * Persists three sets of data in MIDP record stores and caches each in static arrays: one high
 * score per level, one lock flag per level, and eleven score and name slots. Each open method
 * opens or creates its store. If the store is empty it writes default records; otherwise it reads
 * records 1..N into the array. It then sets an init flag. The getters load lazily by opening and
 * then closing the store. The setters write record index+1, need their store already open, and
 * update the cache even when the write fails.
 */
package com.obvovex.krishnathebuttereater;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScore {

    /**
     * With a value of 1, highScore and level_flag each have a single slot, so 0 is the only valid
     * level index.
     */
    static int MAX_LEVEL = 1;                    // maximum no of levels/stages/states in the game
    /**
     * Sizes TopFive and highScoreName to 11 slots, kept in records 1 to 11.
     */
    static int MAX_FBSCORE = 11;
    public static short[] highScore = new short[MAX_LEVEL];
    public static int[] TopFive = new int[MAX_FBSCORE];
    public static boolean[] level_flag = new boolean[MAX_LEVEL];
    public static String[] highScoreName = new String[MAX_FBSCORE];
    public static RecordStore myStore;
    public static RecordStore rs;
    public static RecordStore Tscore;
    /**
     * Set once the cache is loaded or the defaults are written; after that the open methods only
     * reopen the store.
     */
    public static boolean highScoresHaveBeenInit = false;
    public static boolean LevellockHaveBeenInit = false;
    public static boolean TopFiveinit = false;
    static final String REC_STORE = "ReadWriteRMS";

    /**
     * Leaves myStore open, which setHighScore depends on.
     */
    public GameScore() {
        openHighScores();
    }

    /**
     * Writes one false record per level. On failure it closes the store, so rs becomes null.
     */
    private static void initializeLock() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            byte b[];
            try {
                dos.writeBoolean(false);
                b = baos.toByteArray();
                dos.close();
            } catch (IOException ioe) {
                // Turns the IOException into a RecordStoreException so that one outer handler
                // closes the store.
                throw new RecordStoreException();
            }
            for (int i = 0; i < MAX_LEVEL; i++) {
                rs.addRecord(b, 0, b.length);
            }
        } catch (RecordStoreException rse) {
            closeLevellock();
        }
    }

    static void openLevelLock() {
        try {
            rs = RecordStore.openRecordStore("Levellock", true);

            // Already cached: return with rs left open so that setlevelLock can write.
            if (LevellockHaveBeenInit) {
                return;
            }
            if (rs.getNumRecords() == 0) {
                initializeLock();
            } else {
                for (int i = 0; i < MAX_LEVEL; i++) {
                    byte data[];

                    // Record IDs in a RecordStore start at 1, so slot i reads record i+1; this
                    // assumes the records were added in order.
                    data = rs.getRecord(i + 1);
                    if (data != null) {
                        try {
                            ByteArrayInputStream bais = new ByteArrayInputStream(data);
                            DataInputStream dis = new DataInputStream(bais);
                            // If a read fails, the slot keeps its default of false.
                            level_flag[i] = dis.readBoolean();
                            dis.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
            }
            LevellockHaveBeenInit = true;
        } catch (RecordStoreException rse) {
        }
    }

    private static void initializeTopFiveScores() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            byte b[];
            try {
                // Default slot: score 0 and an empty name.
                dos.writeInt(0);
                dos.writeUTF("");
                b = baos.toByteArray();
                dos.close();
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }
            for (int i = 0; i < MAX_FBSCORE; i++) {
                Tscore.addRecord(b, 0, b.length);
            }
        } catch (RecordStoreException rse) {
            closeTopFiveScore();
        }
    }

    private static void initializeScores() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            byte b[];
            try {
                // The name written here is never read back; openHighScores reads only the leading
                // short.
                dos.writeShort(0);
                dos.writeUTF("");
                b = baos.toByteArray();
                dos.close();
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }
            for (int i = 0; i < MAX_LEVEL; i++) {
                myStore.addRecord(b, 0, b.length);
            }
        } catch (RecordStoreException rse) {
            closeHighScores();
        }
    }

    static void openHighScores() {
        try {
            myStore = RecordStore.openRecordStore("HighScores", true);

            if (highScoresHaveBeenInit) {
                return;
            }
            if (myStore.getNumRecords() == 0) {
                initializeScores();
            } else {
                for (int i = 0; i < MAX_LEVEL; i++) {
                    byte data[];

                    data = myStore.getRecord(i + 1);
                    if (data != null) {
                        try {
                            ByteArrayInputStream bais = new ByteArrayInputStream(data);
                            DataInputStream dis = new DataInputStream(bais);
                            highScore[i] = dis.readShort();
                            dis.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
            }
            highScoresHaveBeenInit = true;
        } catch (RecordStoreException rse) {
        }
    }

    static void openTopFiveScores() {
        try {
            Tscore = RecordStore.openRecordStore("TopFiveScore", true);

            if (TopFiveinit) {
                return;
            }
            if (Tscore.getNumRecords() == 0) {
                initializeTopFiveScores();
            } else {
                for (int i = 0; i < MAX_FBSCORE; i++) {
                    byte data[];

                    data = Tscore.getRecord(i + 1);
                    if (data != null) {
                        try {
                            ByteArrayInputStream bais = new ByteArrayInputStream(data);
                            DataInputStream dis = new DataInputStream(bais);
                            TopFive[i] = dis.readInt();
                            highScoreName[i] = dis.readUTF();
                            dis.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
            }
            TopFiveinit = true;
        } catch (RecordStoreException rse) {
        }
    }

    /**
     * Close errors are ignored. The field is set to null either way, so a later setter needs the
     * store reopened first.
     */
    static void closeHighScores() {
        if (myStore != null) {
            try {
                myStore.closeRecordStore();
            } catch (RecordStoreException frse) {
            }
            myStore = null;
        }
    }

    static void closeTopFiveScore() {
        if (Tscore != null) {
            try {
                Tscore.closeRecordStore();
            } catch (RecordStoreException frse) {
            }
            Tscore = null;
        }
    }

    static void closeLevellock() {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException frse) {
            }
            rs = null;
        }
    }

    /**
     * Needs rs open, for example via openLevelLock; getLevelLock's lazy load leaves it null.
     */
    public void setlevelLock(int level, boolean lvl_lock) {
        try {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream das = new DataOutputStream(baos);
                das.writeBoolean(lvl_lock);
                byte Score[];
                Score = baos.toByteArray();
                das.close();
                rs.setRecord(level + 1, Score, 0, Score.length);
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }
        } catch (RecordStoreException rse) {
        }
        level_flag[level] = lvl_lock;
    }

    /**
     * Overwrites slot count (0 to 10) without comparing or sorting. The cache changes even if the
     * write fails.
     */
    static void setTopFiveScore(int count, int newScore, String name) {

        try {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream das = new DataOutputStream(baos);
                das.writeInt(newScore);
                das.writeUTF(name);
                byte Score[];
                Score = baos.toByteArray();
                das.close();
                Tscore.setRecord(count + 1, Score, 0, Score.length);
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }
        } catch (RecordStoreException rse) {
        }


        TopFive[count] = newScore;
        highScoreName[count] = name;

    }

    public void setHighScore(int level, int newScore, String name) {
        // Only a strictly higher score is saved: with 120 stored, 120 returns here and 121 is
        // written.
        if (newScore <= highScore[level]) {
            return;
        }

        try {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream das = new DataOutputStream(baos);
                // writeShort keeps the low 16 bits, matching the cast below, so 40000 is stored
                // and cached as -25536.
                das.writeShort(newScore);
                das.writeUTF(name);
                byte Score[];
                Score = baos.toByteArray();
                das.close();
                myStore.setRecord(level + 1, Score, 0, Score.length);
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }
        } catch (RecordStoreException rse) {
        }

        highScore[level] = (short) newScore;
    }

    /**
     * The first call loads the cache by opening and immediately closing the store. Later calls
     * read only the array.
     */
    public boolean getLevelLock(int Level) {
        if (!LevellockHaveBeenInit) {
            openLevelLock();
            closeLevellock();
        }
        return (level_flag[Level]);
    }

    public short getHighScore(int level) {
        if (!highScoresHaveBeenInit) {
            openHighScores();
            closeHighScores();
        }
        return (highScore[level]);
    }

    /**
     * Shares TopFiveinit with getHighScoreName, so one lazy load fills both scores and names.
     */
    static int getTopFiveScore(int count) {
        if (!TopFiveinit) {
            openTopFiveScores();
            closeTopFiveScore();
        }
        return (TopFive[count]);
    }

    static String getHighScoreName(int count) {
        if (!TopFiveinit) {
            openTopFiveScores();
            closeTopFiveScore();
        }
        return (highScoreName[count]);
    }
}
