/*
 * Holds one string key and one string value, and turns the stored text back into a typed value.
 * The type of the default the caller passes chooses the parser.
 */
package com.velnero.cloud.basevideo.tools.storage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public final class StoreDBItem implements Serializable {
    public String key = null;
    public String value = null;

    /**
     * Valid only when both key and value are non-null and non-empty.
     */
    public boolean checkValid() {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value);
    }

    /**
     * The runtime class of defaultVal picks the parser. For example, a default of 0 with value
     * "42" yields Integer 42. Non-numeric text makes the numeric valueOf calls throw
     * NumberFormatException.
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getTypeValue(T defaultVal) {
        if (TextUtils.isEmpty(value)) return defaultVal;
        if (defaultVal instanceof Integer) return (T) Integer.valueOf(value);
        if (defaultVal instanceof Long) return (T) Long.valueOf(value);
        if (defaultVal instanceof Short) return (T) Short.valueOf(value);
        if (defaultVal instanceof Byte) return (T) Byte.valueOf(value);

        if (defaultVal instanceof Double) return (T) Double.valueOf(value);
        if (defaultVal instanceof Float) return (T) Float.valueOf(value);

        // Boolean.valueOf gives true only for "true" in any case, and false for any other text.
        if (defaultVal instanceof Boolean) return (T) Boolean.valueOf(value);
        // Only the first character is kept, so "yes" with a Character default gives 'y'.
        if (defaultVal instanceof Character) return (T) Character.valueOf(value.charAt(0));
        if (defaultVal instanceof String) return (T) value;
        //其他对象用fastjson从json串解析
        if (defaultVal instanceof Serializable)
            return (T) JSON.parseObject(value, defaultVal.getClass());
        // Reached only when defaultVal is null, because any non-null T is Serializable.
        return defaultVal;
    }
}
