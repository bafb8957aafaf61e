/*
 * One cloud device as the API lists it, with its settings and subscription state.
 */
package com.britero.cp.bean

import java.io.Serializable

class DeviceStateInfo : Serializable {
    var server_sn: String? = null
    var serid: Int = 0
    var server_title: String? = null
    var isShare: Boolean = false
    var voice: Int = 0
    var keyboard: Int = 0
    var root: Int = 0
    var home_hide: Int = 0
    var repair_status: Int = 0
    var res_factory: Int = 0
    var server_mode: Int = 0
    var selected: Boolean = false
    var trade_no: String? = null
    var sub_status: Int = 0
    var product_id: Int = 0
    var product_name_txt: String? = null
    var order_sn: String? = null
}
