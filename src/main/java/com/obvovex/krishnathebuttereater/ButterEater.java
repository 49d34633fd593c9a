/*
 * MIDlet entry point. startApp either launches the game canvas directly or, on its first entry,
 * fills a table of string settings and hands control to VservManager.showAtStart. The static flag
 * VservManager.startMainApp decides which path startApp takes and whether pauseApp does anything.
 */
package com.obvovex.krishnathebuttereater;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ButterEater extends MIDlet {

    MyCanvas myCanvas;

    /**********************************Vserv Code**************************************/
    static Hashtable configHashTable;
    /**
     * Stops repeated startApp calls from building the table and manager again while
     * VservManager.startMainApp is still false; nothing here resets it.
     */
    static boolean isStartInstanceRunning = false;

    /**
     * Makes the canvas the current Displayable, then runs it on its own thread. Any exception is
     * dropped silently.
     */
    public void startMainApp() {
        try {
            myCanvas = new MyCanvas(this);
            Display.getDisplay(this).setCurrent(myCanvas);
            Thread myThread = new Thread(myCanvas);
            myThread.start();
        } catch (Exception ee) {
        }
    }
 public void pauseMainApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
        // Until the main app has been started there is nothing to pause.
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }

    public void constructorMainApp() {
    }

     protected void startApp() {
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        if (isStartInstanceRunning) {
            return;
        }
        isStartInstanceRunning = true;
        // Every value is stored as a String, including the numeric and boolean settings.
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        configHashTable.put("zoneId", "9727");
        configHashTable.put("viewMandatory", "false");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("showAt", "both");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds", "true");

        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtStart();
    }
    /* ******************************Vserv Code end********************************************/
}
