// Stand-in for Play Games saved games (the game's server): the bytes of a snapshot.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    byte[] bytes;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] readFully() throws IOException {
        // Hands back the held array, not a fresh read.
        return bytes;
    }

    public boolean writeBytes(byte[] content) {
        bytes = content;
        return true;
    }
}
