/*
 * A serializable message that pairs a type string with a key code string, such as
 * VideoConstant.KEY_BACK.
 */
package com.velnero.cloud.basevideo.touch.entity;

import java.io.Serializable;

public class KeyCodeEntity implements Serializable {

    public String type;
    public DataBean data;


    public static class DataBean implements Serializable {

        public String keyCode;

    }

}
