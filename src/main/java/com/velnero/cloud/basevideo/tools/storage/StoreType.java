/*
 * Three storage kinds as constants: configuration, file and database.
 */
package com.velnero.cloud.basevideo.tools.storage;

public enum StoreType {
    CONFIG, FILE, DATABASE
}
