/*
 * Results that NewCloudPhonePresenter hands to the device list. Each has an empty default, so the
 * list overrides only those it uses.
 */
package com.britero.cp.fragment.cloud

import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.core.network.callback.IView

interface INewCloudPhoneView : IView {
    fun getAllGroupList(list: List<GroupDeviceBean>) {}

    fun userServerGroup(list: List<GroupDeviceBean>) {}

    fun oneUserServerGroup(list: List<GroupDeviceBean>?) {}

    fun callbackPic(pics: List<String>, status: Int) {}

    fun callBackPicError(status: Int) {}

    fun callbackMorePic(deviceList: MutableList<DeviceStateInfo>, pics: List<String>) {}

    fun callBackMorePicError(deviceList: MutableList<DeviceStateInfo>, status: Int) {}

    fun getAccreditList(list: List<DeviceStateInfo>?) {}

    fun setServerList(list: List<DeviceStateInfo>?) {}

    fun callBackGroupControl(code: Int, msg: String?) {}

    fun callBackRcDevice(bean: RcConnectBean, mode: Int) {}
}
