// Stand-in for Play Games saved games (the game's server): keeps the named snapshots in memory.
// Every task is complete when returned; with no signed-in account each one fails with status 4.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SnapshotsClient {
    /** Play Games status: no snapshot has that name. */
    private static final int SNAPSHOT_NOT_FOUND = 26570;
    /**
     * One store serves every account and client for the JVM's lifetime, whereas Play Games keeps
     * saves per player.
     */
    private static final Map<String, Snapshot> saved = new LinkedHashMap<>();

    private final GoogleSignInAccount account;

    SnapshotsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    private static <T> Task<T> failed(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }

    /**
     * forceReload is ignored, whereas the real load may answer from a cache.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        if (account == null) return failed(CommonStatusCodes.SIGN_IN_REQUIRED);
        List<SnapshotMetadata> all = new ArrayList<>();
        for (Snapshot snapshot : saved.values()) {
            all.add(snapshot.getMetadata());
        }
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(all)));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata, int conflictPolicy) {
        return open(metadata.getUniqueName(), false, conflictPolicy);
    }

    /** Opens a working copy: nothing is stored until it is committed. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        if (account == null) return failed(CommonStatusCodes.SIGN_IN_REQUIRED);
        Snapshot snapshot = saved.get(name);
        if (snapshot == null && !createIfNotFound) return failed(SNAPSHOT_NOT_FOUND);
        if (snapshot == null) snapshot = new Snapshot(new SnapshotMetadata(name, "", 0), new SnapshotContents(new byte[0]));
        // conflictPolicy is ignored in both open methods.
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(snapshot.getMetadata(), snapshot.getSnapshotContents())));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        if (account == null) return failed(CommonStatusCodes.SIGN_IN_REQUIRED);
        // An unset description is stored as null, whereas Play Games keeps the old one.
        SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(),
                change.getDescription(), System.currentTimeMillis());
        saved.put(metadata.getUniqueName(), new Snapshot(metadata, snapshot.getSnapshotContents()));
        return Tasks.forResult(metadata);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        if (account == null) return failed(CommonStatusCodes.SIGN_IN_REQUIRED);
        return Tasks.forResult(null);
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        if (account == null) return failed(CommonStatusCodes.SIGN_IN_REQUIRED);
        saved.remove(metadata.getUniqueName());
        return Tasks.forResult(metadata.getUniqueName());
    }

    /** The opened snapshot; this store never has conflicting versions. */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }
    }
}
