/*
 * Two storage locations, INNER and OUTER; DeviceInfoUtil passes INNER to StorageManager.init.
 */
package com.velnero.cloud.basevideo.tools.storage;

public enum StoreDir {
    INNER, OUTER
}
