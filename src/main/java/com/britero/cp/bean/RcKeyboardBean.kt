/*
 * Input state of the device: the edit type and the selection, sent over the business websocket.
 */
package com.britero.cp.bean

class RcKeyboardBean {
    var data: Data? = null

    class Data {
        var type: Int = 0
        var selection: Int = 0
    }
}
