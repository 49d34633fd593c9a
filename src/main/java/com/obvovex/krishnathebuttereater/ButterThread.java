/*
 * Background worker that runs one job, chosen by the shared static Const.thread_value, then stops
 * its loop and sets the next screen state. The splash job loads resources and moves to the menu.
 * The two loading jobs rebuild the canvas's level data in a fixed order and move to gameplay.
 */
package com.obvovex.krishnathebuttereater;

import java.io.IOException;

public class ButterThread extends Thread {

    boolean isRun = true;
    MyCanvas mMyCanvas;
    public ButterThread(MyCanvas mMyCanvas) {
        this.mMyCanvas = mMyCanvas;
    }

    @Override
    public void run() {
        // Reset on every run so that a reused instance loops again; each listed case clears it
        // after a single pass.
        isRun = true;
        while (isRun) {
            switch (Const.thread_value) {
                case Const.thread_splash:
                     {
                        try {
                            // An IOException from load_res is ignored, so the state still switches
                            // to the menu.
                            MyCanvas.load_res();
                        } catch (IOException ex) {
                        }
                        isRun = false;
                        MyCanvas.currentstate = Const.state_menu;                    
                    }
                    break;

                case Const.thread_loading:
                   {

                        // A fresh level clears level data before resetAll and randomises pot x
                        // positions.
                        mMyCanvas.reset_leveldata();
                        mMyCanvas.resetAll();
                        mMyCanvas.random_pots_x();
                        mMyCanvas.random_pots_Item();
                        mMyCanvas.setLevel();
                        isRun = false;
                        MyCanvas.setCurrentState(Const.state_gameplay);
                    }
                    break;
                case Const.thread_loading_replay:
                     {
                        // Replay runs resetAll first, then replay_level_data in place of
                        // random_pots_x. Both paths then randomise pot items and call setLevel
                        // last.
                        mMyCanvas.resetAll();
                        mMyCanvas.reset_leveldata();
                        mMyCanvas.replay_level_data();
                        mMyCanvas.random_pots_Item();
                        mMyCanvas.setLevel();
                        isRun = false;
                        MyCanvas.setCurrentState(Const.state_gameplay);
                    }
                    break;


            }

        }
    }
}
