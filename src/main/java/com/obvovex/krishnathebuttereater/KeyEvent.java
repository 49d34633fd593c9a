package com.obvovex.krishnathebuttereater;

import javax.microedition.lcdui.Canvas;

/**
 * Soft-key codes differ between handsets; this finds the platform and the right soft key's code.
 */
public class KeyEvent {

    public static String PLATFORM_NAME = "";

    public static void init(Canvas canvas) {
        String platform = System.getProperty("microedition.platform");
        PLATFORM_NAME = platform == null ? "" : platform;
    }

    /**
     * Motorola handsets send -22 for the right soft key; most others, MicroEmulator's default
     * device among them, send -7.
     */
    public static int getRightSoftkeyCode(Canvas canvas) {
        return PLATFORM_NAME.toLowerCase().startsWith("moto") ? -22 : -7;
    }
}
