/*
 * Stream helpers for the storage code.
 */
package com.velnero.cloud.basevideo.tools.system;

import java.io.Closeable;

public final class StorageUtil {
    /**
     * Returns a new instance on every call, because the class keeps no state.
     */
    public static StorageUtil create() {
        return new StorageUtil();
    }

    /**
     * A null argument does nothing, and any exception from close is swallowed, so callers never
     * see a close failure.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
