// Stand-in for Google sign-in: the device's first Google account counts as signed in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        // Play services would need a completed sign-in first.
        return accounts.length > 0 ? new GoogleSignInAccount() : null;
    }
}
