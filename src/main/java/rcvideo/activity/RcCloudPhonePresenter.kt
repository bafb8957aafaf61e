/*
 * Requests of the remote-control screens. Device settings post one field through serverSetting;
 * a failed request reaches the view as callBackError with the server's message.
 */
package rcvideo.activity

import com.britero.cp.bean.DlyBaseResponse
import com.britero.cp.net.IPresenter
import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import io.reactivex.Observable

/**
 * Each public method builds a call on mCenterApi and passes it through addHttpSubscribe, mostly
 * via request. On success it calls one view method; on failure the view gets callBackError.
 */
class RcCloudPhonePresenter : IPresenter<IRcView>() {

    /**
     * Success means a non-null response with code 200, and only then does success receive the
     * data, which may still be null. Otherwise the view gets the response's msg, or the
     * ApiException message when no response arrived. A non-200 response with a null msg and no
     * error sends the text "null".
     */
    private fun <T> request(observable: Observable<DlyBaseResponse<T>>, success: (T?) -> Unit) {
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<T>>() {
            override fun requestComplete(response: DlyBaseResponse<T>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response != null && response.code == 200) success(response.data)
                else mView?.callBackError(response?.msg ?: e?.message.toString())
            }
        })
    }

    fun getAccreditList() = request(mCenterApi.getAccreditList()) { mView?.getAccreditList(it?.toMutableList()) }

    fun getUserServerGroup(groupId: Int) =
        request(mCenterApi.getUserServerGroup(mapOf("group_id" to groupId.toString()))) { mView?.userServerGroup(it?.toMutableList()) }

    /**
     * Uses the same endpoint as getUserServerGroup but with an empty map, so no group_id is sent;
     * results go to the same view method.
     */
    fun getServerList2() = request(mCenterApi.getUserServerGroup(mapOf())) { mView?.userServerGroup(it?.toMutableList()) }

    /**
     * The view is called only when the data is non-null.
     */
    fun checkAuth(type: String) = request(mCenterApi.checkAuth(mapOf("type" to type))) { it?.let { mView?.callBackAuthCheck(it) } }

    fun getAuthenticate() = request(mCenterApi.getAuthenticate()) { mView?.callBackAuthInfo() }

    /**
     * Each call posts one field: server_sn plus the given key. The success lambda is empty, so the
     * view hears only failures; for example, serverRoot("A1", 1) posts server_sn=A1 and root="1".
     */
    private fun setting(serverSn: String, key: String, value: String) =
        request(mCenterApi.serverSetting(mapOf("server_sn" to serverSn, key to value))) {}

    fun serverVoice(serverSn: String, voice: String) = setting(serverSn, "voice", voice)

    fun serverKeyboard(serverSn: String, keyboard: String) = setting(serverSn, "keyboard", keyboard)

    fun serverRoot(serverSn: String, root: Int) = setting(serverSn, "root", root.toString())

    fun serverHomeHide(serverSn: String, hide: String) = setting(serverSn, "home_hide", hide)

    fun switchServerMode(serverSn: String, mode: String) = setting(serverSn, "server_mode", mode)

    /**
     * Bypasses request, so the view receives every outcome, along with the name. A response passes
     * its code and msg; with no response it passes -1 and the error text.
     */
    fun editDeviceName(name: String, serverSn: String) {
        addHttpSubscribe(mCenterApi.editDeviceName(mapOf("server_sn" to serverSn, "server_title" to name)),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    mView?.callBackEditName(response?.code ?: -1, response?.msg ?: e?.message.toString(), name)
                }
            })
    }

    fun serverShare(serverSn: String, phone: String, num: String, type: String) =
        request(mCenterApi.serverShare(mapOf("server_sn" to serverSn, "phone" to phone, "num" to num, "type" to type))) {
            // Null data becomes the text "null" here, not a null value.
            mView?.callBackTrade(it.toString())
        }

    fun sendCode() = request(mCenterApi.sendCode()) { mView?.callBackCodeSuccess() }

    fun enSureAccredit(tradeNo: String, code: String) =
        request(mCenterApi.enSureAccredit(mapOf("trade_no" to tradeNo, "code" to code))) { mView?.callBackAccreditSuccess() }

    fun getGoodsList(productId: Int) =
        request(mCenterApi.getGoodsList(mapOf("product_id" to productId.toString()))) {
            // A null list becomes empty before it reaches the view, and callbackList is then
            // called.
            mView?.callbackGoodsList(it ?: listOf())
            mView?.callbackList()
        }

    /**
     * Boot and reset differ only in the command value, and both report success through
     * callbackFinish.
     */
    fun rcBoot(serid: String) = request(mCenterApi.rcCommand(mapOf("serid" to serid, "command" to "boot"))) { mView?.callbackFinish() }

    fun rcReset(serid: String) = request(mCenterApi.rcCommand(mapOf("serid" to serid, "command" to "reset"))) { mView?.callbackFinish() }

    /**
     * The mode is not sent to the server. It is handed back with the device data, and only when
     * that data is non-null.
     */
    fun getRcConnectData(serid: String, mode: Int) =
        request(mCenterApi.getRcConnectData(mapOf("serid" to serid))) { it?.let { mView?.callBackRcDevice(it, mode) } }
}
