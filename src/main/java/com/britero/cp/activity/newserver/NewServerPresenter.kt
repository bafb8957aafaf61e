/*
 * Sends the two requests behind the new-server screen through mCenterApi and reports results to
 * the view, which may be null. Each request builds a LinkedHashMap of string fields and registers
 * a CommonSubscriber with addHttpSubscribe. The subscriber calls super.requestComplete before
 * inspecting the response.
 */
package com.britero.cp.activity.newserver

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.britero.cp.bean.CloudDeviceBean
import com.britero.cp.bean.DlyBaseResponse
import com.britero.cp.net.IPresenter
import java.util.LinkedHashMap

class NewServerPresenter: IPresenter<INewServerView>() {

    fun getCloudDeviceInfo(server_sn: String) {
        val params = LinkedHashMap<String, String>()
        params["server_sn"]  = server_sn
        val subscriber = object :  CommonSubscriber<DlyBaseResponse<CloudDeviceBean>>() {
            override fun requestComplete(response: DlyBaseResponse<CloudDeviceBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Only a non-null data payload reaches the view; otherwise nothing is reported
                // here beyond what the base subscriber does.
                response?.data?.let {
                    mView?.callBackCloudDevice(it)
                }
            }
        }
        addHttpSubscribe(mCenterApi.getCloudDeviceInfo(params), subscriber)
    }

    /**
     * 一键新机
     */
    fun newServer(serverList: String){
        val params = LinkedHashMap<String,String>()
        // server_list carries the one serial passed in; the other three fields are fixed values.
        params["server_list"] = serverList
        params["app_op"] = "none"
        params["reboot"] = "1"
        params["clear_sd_card"] = "0"
        addHttpSubscribe(mCenterApi.newArmServer(params), object : CommonSubscriber<DlyBaseResponse<Any>>(){
            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Success means code exactly 200. Otherwise the error reaches the view only when
                // both the response and its msg are non-null, so a null response reports nothing.
                if (response != null && response.code == 200){
                    mView?.callBackNewServer()
                }else{
                    response?.let {
                        it.msg?.let {
                            mView?.callBackError(it)
                        }
                    }
                }
            }
        })
    }
}
