/*
 * Keeps one lazily created instance holding two HashMaps, one for string values and one for object
 * values, where storing a value first drops an earlier entry holding an equal value.
 */
package app.filetransfer;

import java.util.HashMap;

public class KeyValueCache {
    public static KeyValueCache instance;

    public HashMap<String, String> keyStringValueSet;
    public HashMap<String, Object> keyObjectValueSet;

    public KeyValueCache() {
        keyStringValueSet = new HashMap<>();
        keyObjectValueSet = new HashMap<>();
    }

    public static KeyValueCache getInstance() {
        if (instance == null) {
            synchronized (KeyValueCache.class) {
                if (instance == null) {
                    instance = new KeyValueCache();
                }
            }
        }
        return instance;
    }

    public String randomKey() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // 97 plus a value in [0, 26) truncates to a code from 'a' to 'z', giving six random
            // lowercase letters.
            buf.append((char) (97 + 26 * Math.random()));
        }
        return buf.toString();
    }

    public Object getObject(String key) {
        return keyObjectValueSet.get(key);
    }

    public void putObject(String key, Object object) {
        // values().remove deletes only the first matching entry, so at most one older key for this
        // object is dropped per call.
        if (keyObjectValueSet.containsValue(object)) {
            keyObjectValueSet.values().remove(object);
        }
        keyObjectValueSet.put(key, object);
    }


    public void putString(String key, String value) {
        if (keyStringValueSet.containsValue(value)) {
            keyStringValueSet.values().remove(value);
        }
        keyStringValueSet.put(key, value);
    }


}
