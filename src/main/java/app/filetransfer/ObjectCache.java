/*
 * Holds one lazily created, process-wide HashMap of named objects, reached through getInstance
 * with double-checked creation, offering only key lookup, insertion and removal.
 */
package app.filetransfer;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ObjectCache {
    public static ObjectCache instance;

    public HashMap<String, Object> entries;

    public ObjectCache() {
        entries = new HashMap<>();
    }

    public static ObjectCache getInstance() {
        if (instance == null) {
            synchronized (ObjectCache.class) {
                if (instance == null) {
                    instance = new ObjectCache();
                }
            }
        }

        return instance;
    }

    public boolean containsKey(@NonNull String key) {
        return entries.containsKey(key);
    }

    public void put(@NonNull String key, Object entry) {
        entries.put(key, entry);
    }

    /**
     * Returns false both for a missing key and for a key stored with a null value.
     */
    public boolean remove(@NonNull String key) {
        return entries.remove(key) != null;
    }
}
