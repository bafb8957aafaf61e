/*
 * Collects shared constants. Android key codes are kept as strings, integer codes mark UI actions,
 * and integer bitrates run from 200 (BITRATE_AUTO) up to 7500000 (BITRATE_SUP_HD). String names
 * cover events and file-type tags.
 */
package com.velnero.cloud.basevideo.touch.util;

/**
 * Every member is public static final with a constant value, so the compiler inlines it into
 * callers; after changing a value, the callers must be recompiled.
 */
public class VideoConstant {

    //key_back :返回键，keycode:4
    public static final String KEY_BACK = "4";
    //key_home :返回home键，keycode:3
    public static final String KEY_HOME = "3";
    //key_menu :menu键，keycode:187
    public static final String KEY_MENU = "187";
    //key_volume_down ：音量调小键，keycode:25
    public static final String KEY_VOLUME_DOWN = "25";
    //key_volume_up ： 音量调大键，keycode: 24
    public static final String KEY_VOLUME_UP = "24";


    /**
     * 断网了直接关闭会话界面
     */
    public static final int CONNECT_DISCONNECT = 200;

    /**
     * 点击了悬浮键中的退出 按键
     */
    public static final int BTN_EXIT = 2000;

    /**
     * 切换横竖屏幕
     */
    public static final int SWITCH_PATTERN = 1700;


    /**
     * 点击了悬浮键中的截图 按键
     */
    public static final int BTN_CUTTING = 2500;
    /**
     * 点击了设备中的多指触控
     */
    public static final int APP_FINGER_CONTROL = 2400;

    /**
     * 点击了选择设备的关闭按钮
     */
    public static final int APP_SELECT_DEVICES = 3000;
    /**
     * 点击了应用程序中的音量下
     */
    public static final int APP_VOLUME_DOWN = 1500;

    /**
     * 点击了应用程序中的音量上
     */
    public static final int APP_VOLUME_UP = 1600;

    /**
     * It has no description of its own. Like the other int action codes, its value is unique
     * within that group, so a switch over these codes can tell each apart.
     */
    public static final int OPEN_DIALOG_CONTROL = 101;


    /**
     * 标清
     */
    public static final int BITRATE_STANDARD_CLEARING = 3276800;
    /**
     * 省流
     */
    public static final int BITRATE_AUTO = 200;
    /**
     * 高清
     */
    public static final int BITRATE_HD = 5276800;
    /**
     * 超清
     */
    public static final int BITRATE_SUP_HD = 7500000;
    /**
     * 极速
     */
    public static final int BITRATE_EXTREME_SPEED = 600000;
    /**
     * 高流畅
     */
    public static final int BITRATE_HIGH_SPEED = 1276800;

    /**
     * 点击设置虚拟键切换动画标记
     */
    public static final String BOTTOM_SWITCH = "bottom_switch";
    /**
     * Its value differs from BOTTOM_SWITCH, so the two keys never collide.
     */
    public static final String BOTTOM_LEFT_SWITCH = "bottom_left_switch";
    /**
     * H5 透传事件
     */
    public static final String PASS_THROUGH = "passthrough";

    /**
     * 搜索事件
     */
    public static final String EVENT_SEARCH = "search";

    /**
     * cpu和内存采集上报事件
     */
    public static final String EVENT_CPU_MEM_INFO = "reportCpuMemInfoCut";
    /**
     * VPN状态上报事件
     */
    public static final String EVENT_VPN_STATUS = "reportVpnStatusCut";


    /**
     * 云手机文件操作
     */
    public static final String CLOUD_PHONE_FILE_TYPE_JPG = "jpg";
    /**
     * Like jpg, this and the following file-type tags are distinct lower-case strings, compared by
     * value.
     */
    public static final String CLOUD_PHONE_FILE_TYPE_AUDIO = "audio";
    public static final String CLOUD_PHONE_FILE_TYPE_APK = "apk";
    public static final String CLOUD_PHONE_FILE_TYPE_OTHER = "other";
    public static final String CLOUD_PHONE_FILE_TYPE_DOC = "doc";


    /**
     * 获取应用列表事件
     */
    public final static String EVENT_GET_APP_LIST = "huntAppList";
    /**
     * 获取云手机的设置 宽高事件
     */
    public final static String EVENT_GET_SCREEN_SIZE = "getPhoneSize";
    /**
     * 点击脚本执行事件
     */
    public final static String EVENT_SCRIPT_EXECUTE = "scriptExecute";

    /**
     * 设置云手机的宽高事件
     */
    public final static String EVENT_SET_SCREEN_SIZE = "setPhoneSize";

    /**
     * 获取云手机的设置 码率事件
     */
    public final static String EVENT_BIT_RATE = "getBitRate";

    /**
     * 获取云手机的设置 音量事件
     */
    public final static String EVENT_GET_VOLUME = "getVolume";


    /**
     * 获取GPS 定位的事件
     */
    public final static String EVENT_GET_GPS = "getGps";

    /**
     * GPS 定位的事件
     */
    public final static String EVENT_GPS_LOCATION = "location";

    /**
     * 设置云手机的码率事件
     */
    public final static String EVENT_SET_BIT_RATE = "bitRate";

    /**
     * 设置云手机的宽高事件
     */
    public final static String EVENT_PHONE_SIZE = "setPhoneSize";

    /**
     * Holds the same text as EVENT_GET_SCREEN_SIZE, and EVENT_PHONE_SIZE matches
     * EVENT_SET_SCREEN_SIZE, so the two names in each pair compare equal in any string match.
     */
    public final static String EVENT_GET_PHONE_SIZE = "getPhoneSize";
    /**
     * 购买完成时的结算结果
     */
    public final static String PAY_RESULT = "payResult";


}
