/*
 * A pushed request from the device to start (start 1) or stop (start 0) the phone's camera or
 * microphone, named by typestr.
 */
package third.bean

class PushMsgCameraInfoBean {
    var typestr: String? = null
    var start: Int = 0
}
