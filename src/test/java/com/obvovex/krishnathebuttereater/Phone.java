package com.obvovex.krishnathebuttereater;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;

/**
 * Runs the real MIDlet in MicroEmulator's headless phone inside the test's JVM, and drives its
 * canvas as a player does: touches, keys, and a look at what a paint draws.
 */
class Phone {

    /** What a pot holds, as setLevel gives it. */
    static final int BUTTER = 0, CRAB = 1, BIRD = 2, EMPTY = 3;

    /** Each state the start-up went through, in order, with the milliseconds it began at. */
    static final Vector startStates = new Vector();
    static final Vector startTimes = new Vector();

    static MyCanvas start() throws Exception {
        if (!(MIDletBridge.getCurrentMIDlet() instanceof ButterEater)) {
            long t0 = System.currentTimeMillis();
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "360",
                    "640", ButterEater.class.getName()});
            int last = -1;
            while (canvas() == null || MyCanvas.currentstate != Const.state_menu) {
                if (canvas() != null && MyCanvas.currentstate != last) {
                    last = MyCanvas.currentstate;
                    startStates.addElement(new Integer(last));
                    startTimes.addElement(new Long(System.currentTimeMillis() - t0));
                }
                if (System.currentTimeMillis() - t0 > 20000) {
                    throw new AssertionError("the menu never showed; states " + startStates);
                }
                Thread.sleep(5);
            }
            startStates.addElement(new Integer(Const.state_menu));
            startTimes.addElement(new Long(System.currentTimeMillis() - t0));
        }
        MyCanvas c = canvas();
        toMenu(c);
        return c;
    }

    static MyCanvas canvas() {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        return midlet instanceof ButterEater ? ((ButterEater) midlet).myCanvas : null;
    }

    /** Back to the menu from wherever the last test left the game. */
    static void toMenu(MyCanvas c) throws InterruptedException {
        waitWhile(c, Const.state_loading);
        MyCanvas.setCurrentState(Const.state_menu);
        c.press = c.sound_focus = c.score_focus = c.help_focus = c.exit_focus = false;
        c.back_focus = c.kattygrip_touch = c.keypressed = false;
        Thread.sleep(60);
    }

    /** Waits until the state leaves the given one; fails after five seconds. */
    static void waitWhile(MyCanvas c, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (MyCanvas.currentstate == state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still in state " + state);
            }
            Thread.sleep(5);
        }
    }

    /** Waits for the state; fails after five seconds. */
    static void waitFor(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (MyCanvas.currentstate != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + MyCanvas.currentstate + ", not " + state);
            }
            Thread.sleep(5);
        }
    }

    static void tap(MyCanvas c, int x, int y) {
        c.pointerPressed(x, y);
        c.pointerReleased(x, y);
    }

    static void key(MyCanvas c, int keyCode) {
        c.keyPressed(keyCode);
        c.keyReleased(keyCode);
    }

    /** The code that the phone's own button sends. */
    static int keyCode(ButtonName name) {
        Vector buttons = DeviceFactory.getDevice().getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            J2SEButton b = (J2SEButton) buttons.elementAt(i);
            if (b.getFunctionalName() == name) {
                return b.getKeyCode();
            }
        }
        throw new AssertionError("no button " + name);
    }

    /** Paints the canvas as the phone does and returns the screen. */
    static Image paint(MyCanvas c) {
        Image screen = Image.createImage(MyCanvas.screen_width, MyCanvas.screen_height);
        c.paint(screen.getGraphics());
        return screen;
    }

    static Level_Data potHolding(MyCanvas c, int item) {
        for (int i = 0; i < c.vec.size(); i++) {
            Level_Data pot = (Level_Data) c.vec.elementAt(i);
            if (pot.getItem() == item) {
                return pot;
            }
        }
        throw new AssertionError("no pot holds " + item);
    }

    /** Touches the grip, drags it until the game loop has moved the target onto the pot, lifts. */
    static void shoot(MyCanvas c, Level_Data pot) throws InterruptedException {
        int gx = Math.round(Const.kattygrip_x + (Const.cursor_x - pot.getPosx()) / 2);
        int gy = Math.round(Const.kattygrip_y + (Const.cursor_y - pot.getPosy()) / c.dt);
        c.pointerPressed((int) Const.kattygrip_x, (int) Const.kattygrip_y);
        c.pointerDragged(gx, gy);
        long end = System.currentTimeMillis() + 2000;
        while (Math.abs(c.cursor_x - pot.getPosx()) > 2 || Math.abs(c.cursor_y - pot.getPosy()) > 5) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the target never reached the pot");
            }
            Thread.sleep(5);
        }
        c.pointerReleased(gx, gy);
    }

    /** Where each pot of the level stands. */
    static Vector layout(MyCanvas c) {
        Vector places = new Vector();
        for (int i = 0; i < c.vec.size(); i++) {
            Level_Data pot = (Level_Data) c.vec.elementAt(i);
            places.addElement(pot.getPosx() + "," + pot.getPosy());
        }
        return places;
    }

    /** Plays from the menu: touches the play button and waits for the level. */
    static void play(MyCanvas c) throws InterruptedException {
        int x = MyCanvas.screen_width / 2;
        int y = MyCanvas.screen_height - MyCanvas.settingdown.getHeight()
                - MyCanvas.playbutton.getHeight();
        tap(c, x, y);
        waitFor(Const.state_gameplay);
    }
}
