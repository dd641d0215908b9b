// Stand-in for the phone's com.siemens.mp.game API (no registry serves it): the vibrator is a
// device, so this one only says how long it would run.
package com.siemens.mp.game;

public class Vibrator {
    public static void triggerVibrator(int ms) {
        System.out.println("Vibrator: " + ms + " ms");
    }
}
