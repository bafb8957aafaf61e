/*
 * Fetches a device's connection data for NewDeviceActivity; mode is handed back unchanged.
 */
package com.britero.cp.activity.device

import com.britero.cp.bean.DlyBaseResponse
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.net.IPresenter
import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber

class NewDevicePresenter : IPresenter<INewDeviceView>() {
    fun getRcConnectData(serid: String, mode: Int) {
        addHttpSubscribe(mCenterApi.getRcConnectData(mutableMapOf("serid" to serid)), object :
            CommonSubscriber<DlyBaseResponse<RcConnectBean>>() {
            override fun requestComplete(response: DlyBaseResponse<RcConnectBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let { mView?.callBackRcDevice(it, mode) }
            }
        })
    }
}
