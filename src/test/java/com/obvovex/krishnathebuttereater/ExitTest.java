/*
 * Each test gets the running game at its menu from Phone.start, takes one way out by soft key or
 * touch, and then assertEnded checks that ButterEater is no longer the emulator's current MIDlet.
 */
package com.obvovex.krishnathebuttereater;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

/** Each way out shows the end-ad stand-in and ends the MIDlet; the phone then starts it anew. */
public class ExitTest {

    /**
     * The 200 ms pause gives the end of the MIDlet time to take effect before the current MIDlet
     * is read.
     */
    static void assertEnded() throws InterruptedException {
        Thread.sleep(200);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ButterEater);
    }

    @Test
    public void theRightSoftKeyInTheMenuEndsTheMidlet() throws Exception {
        MyCanvas c = Phone.start();
        Phone.key(c, Phone.keyCode(ButtonName.SOFT2));
        assertEnded();
    }

    @Test
    public void theSettingsExitButtonEndsTheMidlet() throws Exception {
        MyCanvas c = Phone.start();
        MyCanvas.setCurrentState(Const.state_setting);
        Phone.paint(c);
        Phone.tap(c, (int) c.setting_first_pot_x + 5, (int) c.setting_first_pot_y + 5);
        assertEnded();
    }

    @Test
    public void thePauseExitButtonEndsTheMidlet() throws Exception {
        MyCanvas c = Phone.start();
        Phone.play(c);
        Phone.key(c, Phone.keyCode(ButtonName.SOFT2));
        // As JobsTest shows, from keycount 1 the LEFT key ('4') wraps focus round to the exit
        // button, and '5' then presses it.
        c.keycount = 1;
        Phone.key(c, '4');
        Phone.key(c, '5');
        assertEnded();
    }
}
