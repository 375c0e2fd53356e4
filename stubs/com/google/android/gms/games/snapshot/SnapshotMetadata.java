// Stand-in for Play Games saved games (the game's server): what is known of a snapshot.
package com.google.android.gms.games.snapshot;

/**
 * A class here; Play Games declares SnapshotMetadata as an interface.
 */
public class SnapshotMetadata {
    private final String uniqueName;
    private final String description;
    private final long lastModifiedTimestamp;

    public SnapshotMetadata(String uniqueName, String description, long lastModifiedTimestamp) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDescription() {
        return description;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    /** A copy that outlives the buffer it was loaded in. */
    public SnapshotMetadata freeze() {
        return new SnapshotMetadata(uniqueName, description, lastModifiedTimestamp);
    }
}
