/*
 * Callbacks that a remote-control view implements, on top of IView, to receive the results of
 * device, authorization, payment, renaming and connection requests.
 */
package rcvideo.activity

import com.core.network.callback.IView
import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.bean.RenewalDeviceInfo

interface IRcView: IView {

    /**
     * The list is nullable, so implementations must handle null as well as an empty list.
     */
    fun getAccreditList(list: MutableList<DeviceStateInfo>?)

    fun callbackList()

    fun callbackFinish()


    fun callBackAuthCheck(authBean: AuthBean)

    fun callBackAuthInfo()

    fun callBackError(msg: String)

    fun callBackRcDevice(connectBean: RcConnectBean, mode: Int)

    fun callBackAccreditSuccess()

    fun callBackCodeSuccess()

    fun callBackTrade(tradeNo: String)

    fun callBackEditName(code: Int, msg: String, name: String)

    fun callbackGoodsList(list: List<RenewalDeviceInfo>)

    fun userServerGroup(serverGroup: MutableList<GroupDeviceBean>?)

}
