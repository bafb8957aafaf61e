/*
 * A user-defined group of cloud devices.
 */
package com.britero.cp.bean

import java.io.Serializable

data class GroupDeviceBean(
    var list: MutableList<DeviceStateInfo> = mutableListOf(),
    var group_id: Int = 0,
    var num: Int = 0,
    var group_title: String? = null
) : Serializable
