/*
 * Requests of the device screen. They are the remote-control screens' requests: rc sends them, and
 * its answers reach NewDeviceActivity through INewDeviceView. A finished boot or reset comes back
 * as functionCallback; after the real-name info, the real-name state is checked.
 */
package com.britero.cp.activity.device

import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.bean.RenewalDeviceInfo
import com.britero.cp.net.IPresenter
import rcvideo.activity.IRcView
import rcvideo.activity.RcCloudPhonePresenter

class NewDevicePresenter : IPresenter<INewDeviceView>() {
    val rc = RcCloudPhonePresenter().also {
        it.attachView(object : IRcView {
            override fun getAccreditList(list: MutableList<DeviceStateInfo>?) { mView?.getAccreditList(list) }
            override fun callbackList() { mView?.callbackList() }
            override fun callbackFinish() { mView?.functionCallback() }
            override fun callBackAuthCheck(authBean: AuthBean) { mView?.callBackAuthCheck(authBean) }
            override fun callBackAuthInfo() = it.checkAuth("1")
            override fun callBackError(msg: String) { mView?.callBackError(msg) }
            override fun callBackRcDevice(connectBean: RcConnectBean, mode: Int) { mView?.callBackRcDevice(connectBean, mode) }
            override fun callBackAccreditSuccess() { mView?.callBackAccreditSuccess() }
            override fun callBackCodeSuccess() { mView?.callBackCodeSuccess() }
            override fun callBackTrade(tradeNo: String) { mView?.callBackTrade(tradeNo) }
            override fun callBackEditName(code: Int, msg: String, name: String) { mView?.callBackEditName(code, msg, name) }
            override fun callbackGoodsList(list: List<RenewalDeviceInfo>) {}
            override fun userServerGroup(serverGroup: MutableList<GroupDeviceBean>?) { mView?.userServerGroup(serverGroup) }
        })
    }
}
