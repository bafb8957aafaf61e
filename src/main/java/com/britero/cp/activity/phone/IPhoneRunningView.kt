/*
 * Callbacks through which results reach the phone-running screen: authorization and code-exchange
 * outcomes, device and group lists, goods and product lists, trade numbers, remote-connection
 * data, stream tokens and rename results.
 */
package com.britero.cp.activity.phone

import com.core.network.callback.IView
import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.PlugFlowBean
import com.britero.cp.bean.ProductBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.bean.RenewalDeviceInfo

interface IPhoneRunningView : IView {

    /** 成功获取权限后状态 */
    fun callBackAccreditSuccess()

    /** 成功换码成功状态 */
    fun callBackCodeSuccess()

    /** 新版本换码成功状态 */
    fun callBackAuthCheck(item: AuthBean)

    /** 刷新授权信息 */
    fun callBackAuthInfo()

    /** 请求列表成功状态 **/
    fun callbackList()

    /** 获取商品列表 **/
    fun callbackGoodsList(list: MutableList<RenewalDeviceInfo>)

    /** 请求收费连接成功状态 **/
    fun callBackRcDevice(info: RcConnectBean, position: Int)

    /** 请求云机列表成功状态 */
    fun userServerGroup(list: MutableList<GroupDeviceBean>?)

    /**
     * 云手机列表
     */
    fun getAccreditList(list: MutableList<DeviceStateInfo>?)

    /**
     * 商品列表
     */
    fun callBackProductList(list: List<ProductBean>?)

    /**
     * 交易号
     */
    fun callBackTrade(msg: String)

    fun callBackError(msg: String)

    /**
     * The bean may be null; fetchFlowTokenError is the separate failure path.
     */
    fun fetchFlowToken(bean: PlugFlowBean?)

    fun fetchFlowTokenError()

    /**
     * Carries the list position, android id and new name of the renamed device.
     */
    fun callBackEditName(position: Int, androidId: String, name: String)
}
