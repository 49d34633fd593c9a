/*
 * Stand-in for the Vserv ad SDK's VservManager, which can't be had. It shows no ads: where the SDK
 * shows its start ad it hands straight over to the app, and where it shows its exit ad it ends the
 * MIDlet.
 */
package com.obvovex.krishnathebuttereater;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    static boolean startMainApp = false;
    private final MIDlet midlet;

    /**
     * The config table (zone, ad template, screens) is only read by the real SDK.
     */
    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((ButterEater) midlet).startMainApp();
    }

    public void showAtEnd() {
        ((ButterEater) midlet).destroyApp(true);
        midlet.notifyDestroyed();
    }
}
