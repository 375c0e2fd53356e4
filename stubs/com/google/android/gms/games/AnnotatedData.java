// Stand-in for Play Games (the game's server): a loaded value, stale when it came from a cache.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }

    /** Never: the in-memory store is always current. */
    public boolean isStale() {
        return false;
    }
}
