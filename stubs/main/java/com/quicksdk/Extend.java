/*
 * Stand-in for QuickSDK (the channel's sign-in and billing service, not served and not rebuilt): plain.
 */
package com.quicksdk;

/** This channel offers no extra functions. */
public class Extend {

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int functionCode) {
        return false;
    }
}
