/*
 * Hardware identity of a cloud device.
 */
package com.britero.cp.bean

class CloudDeviceBean {
    var name: String? = null
    var brand: String? = null
    var model: String? = null
    var serialno: String? = null
    var android_id: String? = null
}
