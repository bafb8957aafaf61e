/*
 * Enumerates six result shapes: text, byte array, byte or character stream, bitmap and JSON
 * object.
 */
package com.velnero.cloud.basevideo.tools.http;

public enum ResultType {

    TEXT_STR, BYTE_ARR, BYTE_STREAM, CHAR_STREAM, BITMAP, JSON_OBJECT
}
