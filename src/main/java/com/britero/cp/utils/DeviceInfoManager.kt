/*
 * The devices of the session in memory: the current one, the user's list, the groups and the
 * devices shared with the user.
 */
package com.britero.cp.utils

import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean

class DeviceInfoManager private constructor() {
    private var currentDevice: DeviceStateInfo? = null
    private var deviceList: MutableList<DeviceStateInfo> = mutableListOf()
    private var accreditList: MutableList<DeviceStateInfo> = mutableListOf()
    private var groupList: MutableList<GroupDeviceBean> = mutableListOf()

    companion object {
        private val instance = DeviceInfoManager()
        @JvmStatic
        fun getInstance() = instance
    }

    fun getCurrentDevice() = currentDevice

    fun setCurrentDevice(device: DeviceStateInfo?) {
        currentDevice = device
    }

    fun saveDeviceInfo(device: DeviceStateInfo?) = setCurrentDevice(device)

    /** Puts the device in place of the one with its serial in the lists, and makes it current. */
    fun updateDevice(device: DeviceStateInfo?) {
        if (device == null) return
        currentDevice = device
        for (list in listOf(deviceList, accreditList) + groupList.map { it.list }) {
            val i = list.indexOfFirst { it.server_sn == device.server_sn }
            if (i >= 0) list[i] = device
        }
    }

    fun getDeviceList(): MutableList<DeviceStateInfo> = deviceList

    fun setDeviceList(list: MutableList<DeviceStateInfo>) {
        deviceList = list
    }

    fun getAccreditList(): MutableList<DeviceStateInfo> = accreditList

    fun setAccreditList(list: MutableList<DeviceStateInfo>) {
        accreditList = list
    }

    fun getGroupList(): MutableList<GroupDeviceBean> = groupList

    fun setGroupList(list: MutableList<GroupDeviceBean>) {
        groupList = list
    }
}
