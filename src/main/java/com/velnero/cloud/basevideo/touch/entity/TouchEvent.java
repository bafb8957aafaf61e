/*
 * A plain holder for one touch sample: timestamp, action, pointer id and float coordinates.
 */
package com.velnero.cloud.basevideo.touch.entity;

public class TouchEvent {
    public long timeStap;
    public int action;
    public int id;
    public float x;
    public float y;
}
