// Stand-in for Play Games (the game's server): hands out the in-memory saved-games client.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        // The activity argument is ignored here.
        return new SnapshotsClient(account);
    }
}
