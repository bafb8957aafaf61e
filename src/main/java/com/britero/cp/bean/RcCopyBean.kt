/*
 * Clipboard text sent by the device over the business websocket.
 */
package com.britero.cp.bean

class RcCopyBean {
    var data: Data? = null

    class Data {
        var text: String? = null
    }
}
