// Stand-in for Unity's native library: implements CloudSave's native callbacks by recording them.
package com.unity3d.player;

import com.hg.androidnative.CloudSave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CloudSave.class)
public class ShadowCloudSave {

    @Implementation
    protected static void onAccountStatusReceived(int resultCode, int nativeCode, String domain, int accountStatus) {
        UnityNative.receive("onAccountStatusReceived", resultCode, nativeCode, domain, accountStatus);
    }

    @Implementation
    protected static void onSlotsReceived(int resultCode, int nativeCode, String domain) {
        UnityNative.receive("onSlotsReceived", resultCode, nativeCode, domain);
    }

    @Implementation
    protected static void onSlotSaved(int slot, int resultCode, int nativeCode, String domain) {
        UnityNative.receive("onSlotSaved", slot, resultCode, nativeCode, domain);
    }

    @Implementation
    protected static void onSlotDeleted(int slot, int resultCode, int nativeCode, String domain) {
        UnityNative.receive("onSlotDeleted", slot, resultCode, nativeCode, domain);
    }
}
