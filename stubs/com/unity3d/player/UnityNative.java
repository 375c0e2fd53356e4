// Stand-in for Unity's native library: what it receives from the plug-in's native callbacks.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public final class UnityNative {
    /** Every callback received, in order, as "name(arg, ...)". */
    public static final List<String> received = new ArrayList<>();

    static void receive(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; ++i) {
            // Arguments print via String.valueOf, so a null domain reads "null".
            call.append(i > 0 ? ", " : "").append(args[i]);
        }
        System.out.println(call.append(')'));
        received.add(call.toString());
    }
}
