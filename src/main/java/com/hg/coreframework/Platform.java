/*
 * Hands the rest of the code the Android activity that Unity's player currently runs the game in.
 */
package com.hg.coreframework;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The platform the game runs on.
 */
public final class Platform {

    /**
     * The activity the game runs in.
     */
    public static Activity getMainActivity() {
        return UnityPlayer.currentActivity;
    }
}
