package com.obvovex.krishnathebuttereater;

/**
 * The hit animations that state_gameplay draws, one frame per paint. animationState is the frame
 * shown; each picture stays up for 4 paints (the loop paints about every 20 ms).
 */
public class MyAnimation {

    public static boolean explosionFinished = true;
    public static int animationState;
    public static int counter, butter_counter, bird_counter, crab_counter;

    /**
     * Plays the plain pot's blast once through potblast[0..5], then ends it.
     */
    public static void animationStep() {
        if (++counter % 4 == 0) {
            if (animationState < 5) {
                animationState++;
            } else {
                explosionFinished = true;
            }
        }
    }

    /**
     * Plays the butter pot's blast once, then shows the win screen.
     */
    public static void butter_anim() {
        if (++butter_counter % 4 == 0) {
            if (animationState < 5) {
                animationState++;
            } else {
                explosionFinished = true;
                MyCanvas.setCurrentState(Const.state_gamewin);
            }
        }
    }

    /**
     * Cycles the bird's 6 frames until state_gameplay sees it leave the screen.
     */
    public static void bird_anim() {
        if (++bird_counter % 4 == 0) {
            animationState = (animationState + 1) % 6;
        }
    }

    /**
     * Cycles the crab's 8 frames until state_gameplay sees it leave the screen.
     */
    public static void crab_anim() {
        if (++crab_counter % 4 == 0) {
            animationState = (animationState + 1) % 8;
        }
    }
}
