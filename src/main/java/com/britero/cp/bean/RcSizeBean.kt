/*
 * Screen size of the device, sent over the business websocket.
 */
package com.britero.cp.bean

class RcSizeBean {
    var data: Data? = null

    class Data {
        var width: Int = 0
        var height: Int = 0
        var dpi: Int = 0
    }
}
