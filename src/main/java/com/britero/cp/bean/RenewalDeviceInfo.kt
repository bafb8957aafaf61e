/*
 * A product that devices can be renewed under, with the devices it holds.
 */
package com.britero.cp.bean

class RenewalDeviceInfo {
    var product_id: Int = 0
    var product_name_txt: String? = null
    var list: List<DeviceStateInfo> = listOf()
}
