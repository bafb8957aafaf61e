/*
 * Where the app stores its files: the chosen StoreDir and option, and file creation with parents.
 */
package app.storage;

import com.velnero.cloud.basevideo.tools.storage.StoreDir;

import java.io.File;
import java.io.IOException;

public final class StorageConfig {
    public static final int DEFAULT_OPTION = 0;
    private static final StorageConfig INSTANCE = new StorageConfig();
    private StoreDir storeDir = StoreDir.INNER;
    private int option = DEFAULT_OPTION;

    public static StorageConfig getInstance() {
        return INSTANCE;
    }

    public void setStoreDir(StoreDir storeDir) {
        this.storeDir = storeDir;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.exists() || file.createNewFile();
    }
}
