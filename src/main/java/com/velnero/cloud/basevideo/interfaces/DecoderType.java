/*
 * Enumerates decoder choices: hardware H.264, hardware H.265, or software H.264.
 */
package com.velnero.cloud.basevideo.interfaces;

public enum DecoderType {

    //硬解h264
    HardH264,

    //硬解h265
    HardH265,

    //软解h264
    SoftH264
}
