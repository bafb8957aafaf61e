/*
 * Prepares the app's storage root for the chosen StoreDir.
 */
package storage;

import com.velnero.cloud.basevideo.tools.storage.StoreDir;

import app.storage.StorageConfig;

public final class StorageManager {
    public static StorageManager create() {
        return new StorageManager();
    }

    public void init(StoreDir dir) {
        StorageConfig.getInstance().setStoreDir(dir);
    }
}
