/*
 * A serializable message made of a type string and a data block that describes one pointer event.
 */
package com.velnero.cloud.basevideo.touch.entity;

import java.io.Serializable;

public class FingerControlEntity implements Serializable {

    public String type;
    public DataBean data;

    public static class DataBean implements Serializable {

        public int pointerId;
        public int action;
        /**
         * Coordinates are held as strings, not numbers, so callers must parse them.
         */
        public String x;
        public String y;
        public int internal;
        public int count;

        /**
         * The printed form leaves out count.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "x='" + x + '\'' +
                    ", y='" + y + '\'' +
                    ", pointerId=" + pointerId +
                    ", action=" + action +
                    ", internal=" + internal +
                    '}';
        }
    }
}
