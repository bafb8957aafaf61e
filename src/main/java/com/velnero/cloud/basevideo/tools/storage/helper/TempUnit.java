/*
 * Three constants for a temperature unit: NONE, CEN and FAH.
 */
package com.velnero.cloud.basevideo.tools.storage.helper;

public enum TempUnit {
    TEMP_UNIT_NONE, TEMP_UNIT_CEN, TEMP_UNIT_FAH;
}
