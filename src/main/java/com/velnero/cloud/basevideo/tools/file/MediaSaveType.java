/*
 * Lists three media categories as enum constants: video, picture and audio.
 */
package com.velnero.cloud.basevideo.tools.file;

public enum MediaSaveType {
    VIDEO, PICTURE, AUDIO
}
