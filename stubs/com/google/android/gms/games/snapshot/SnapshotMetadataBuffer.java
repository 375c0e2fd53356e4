// Stand-in for Play Games saved games (the game's server): the metadata of every snapshot.
package com.google.android.gms.games.snapshot;

import java.util.List;

public class SnapshotMetadataBuffer {
    private final List<SnapshotMetadata> metadata;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> metadata) {
        this.metadata = metadata;
    }

    public int getCount() {
        return metadata.size();
    }

    public SnapshotMetadata get(int position) {
        return metadata.get(position);
    }

    /** Frees the loaded metadata; what was frozen stays. */
    public void release() {
        metadata.clear();
    }
}
