/*
 * Looks up the Google account last signed in on the Unity activity, and isSignedIn reduces that
 * lookup to a yes or no.
 */
package com.hg.coreframework;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The player's Play Games sign-in.
 */
public final class PlayGamesManager {

    /**
     * The last Google account signed in on the main activity, or null when there is none.
     */
    public static GoogleSignInAccount getSignInAccount() {
        return GoogleSignIn.getLastSignedInAccount(Platform.getMainActivity());
    }

    public static boolean isSignedIn() {
        // Asks Play services afresh on every call, so a sign-in or sign-out is seen at once and
        // nothing is cached here.
        return getSignInAccount() != null;
    }
}
