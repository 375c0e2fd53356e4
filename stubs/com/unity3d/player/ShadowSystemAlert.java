// Stand-in for Unity's native library: implements SystemAlert's native callbacks by recording them.
package com.unity3d.player;

import com.hg.androidnative.SystemAlert;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SystemAlert.class)
public class ShadowSystemAlert {

    @Implementation
    protected static void OnAlertClosed() {
        UnityNative.receive("OnAlertClosed");
    }

    @Implementation
    protected static void OnYesNoAlertClosed(boolean a_OkButtonPressed) {
        UnityNative.receive("OnYesNoAlertClosed", a_OkButtonPressed);
    }
}
