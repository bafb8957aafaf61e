/*
 * Sends the cloud-phone screen's HTTP requests and hands the parsed results to an
 * INewCloudPhoneView. Each method builds a string map of form parameters and passes the mCenterApi
 * call to addHttpSubscribe together with an anonymous CommonSubscriber. That subscriber then
 * forwards data from requestComplete or onError to mView. Every override runs the base handler
 * first and reaches mView through a safe call, so nothing is delivered while the view is null.
 * Several methods hit the same endpoint and differ only in their parameters or in which view
 * method receives the result.
 */
package com.britero.cp.fragment.cloud

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.DlyBaseResponse
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.net.IPresenter

class NewCloudPhonePresenter : IPresenter<INewCloudPhoneView>() {

    /**
     * Sends an empty parameter map, so the endpoint is not filtered by group. Non-null data goes
     * to getAllGroupList, and a missing response or missing data sends nothing.
     */
    fun getAllGroup() {
        val map = mutableMapOf<String, String>()
        addHttpSubscribe(mCenterApi.getUserServerGroup(map), object :
            CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {

            override fun requestComplete(response: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.getAllGroupList(it)
                }
            }
        })
    }

    /**
     * This is the same request as getAllGroup, but its non-null data goes to userServerGroup
     * instead.
     */
    fun getUserServerGroup() {
        val map = mutableMapOf<String, String>()
        addHttpSubscribe(mCenterApi.getUserServerGroup(map), object :
            CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {

            override fun requestComplete(response: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.userServerGroup(it)
                }
            }
        })
    }


    /**
     * Sends the server serial and its new position, with the Int turned into a string (3 becomes
     * "3"). Both overrides only call their base handlers, so the view never hears the outcome.
     */
    fun userServerSort(serverSn: String, position: Int) {
        val map = mutableMapOf<String, String>()
        map["server_sn"] = serverSn
        map["position"] = position.toString()
        addHttpSubscribe(mCenterApi.userServerSort(map), object :
            CommonSubscriber<DlyBaseResponse<Any>>() {

            override fun onError(e: Throwable) {
                super.onError(e)

            }

            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)

            }
        })
    }

    /**
     * Asks for screenshots of the listed servers at width 600, height 800 and quality 40, all sent
     * as strings. The caller's status value is handed back unchanged on both success and error, so
     * the view can tell requests apart.
     */
    fun getServerDeviceCap(server_list: String, status: Int) {
        val map = mutableMapOf<String, String>()
        map["server_list"] = server_list
        map["width"] = "600"
        map["height"] = "800"
        map["quality"] = "40"
        addHttpSubscribe(mCenterApi.getServerDeviceCap(map), object :
            CommonSubscriber<DlyBaseResponse<List<String>>>() {

            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.callBackPicError(status)
            }

            override fun requestComplete(response: DlyBaseResponse<List<String>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.callbackPic(it, status)
                }
            }
        })
    }

    /**
     * This uses the same screenshot request, but it returns the caller's deviceList to the view so
     * that the image URLs can be matched to those devices. The success callback does not receive
     * status; only the error callback does.
     */
    fun getMoreServerDeviceCap(
        deviceList: MutableList<DeviceStateInfo>,
        server_list: String, status: Int
    ) {
        val map = mutableMapOf<String, String>()
        map["server_list"] = server_list
        map["width"] = "600"
        map["height"] = "800"
        map["quality"] = "40"
        addHttpSubscribe(mCenterApi.getServerDeviceCap(map), object :
            CommonSubscriber<DlyBaseResponse<List<String>>>() {

            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.callBackMorePicError(deviceList, status)
            }

            override fun requestComplete(response: DlyBaseResponse<List<String>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.callbackMorePic(deviceList, it)
                }
            }
        })
    }

    /**
     * Filters by group_id. Unlike the other group requests, it checks only that the response is
     * non-null, so oneUserServerGroup can receive null data.
     */
    fun oneGroupList(groupId: Int) {
        val map = mutableMapOf<String, String>()
        map["group_id"] = groupId.toString()
        addHttpSubscribe(mCenterApi.getUserServerGroup(map), object :
            CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    mView?.oneUserServerGroup(response.data)
                }
            }
        })
    }

    /**
     * Forwards response?.data without a null check, so getAccreditList on the view must accept
     * null.
     */
    fun getAccreditList2() {
        addHttpSubscribe(mCenterApi.getAccreditList(), object :
            CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<DeviceStateInfo>>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.getAccreditList(response?.data)
            }
        })
    }

    /**
     * This is the same request as getAccreditList2, but possibly null data goes to setServerList
     * instead.
     */
    fun getAccreditList() {
        addHttpSubscribe(mCenterApi.getAccreditList(), object :
            CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<DeviceStateInfo>>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.setServerList(response?.data)
            }
        })
    }

    /**
     * A transport error reports code 101 with a fixed failure message. A completed response passes
     * the server's own code and msg through callBackGroupControl.
     */
    fun disconnectShared(sessionIds: String, paas: String) {
        val map = mutableMapOf<String, String>()
        map["sessionIds"] = sessionIds
        map["paas"] = paas
        addHttpSubscribe(mCenterApi.disconnectShared(map), object :
            CommonSubscriber<DlyBaseResponse<Any>>() {

            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.callBackGroupControl(101, "释放失败，请重试")
            }

            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    mView?.callBackGroupControl(it.code, it.msg)
                }
            }
        })
    }

    /**
     * The mode value is passed through unchanged to callBackRcDevice together with the non-null
     * RcConnectBean.
     */
    fun getRcConnectData(serid: String, mode: Int) {
        val map = mutableMapOf<String, String>()
        map["serid"] = serid
        addHttpSubscribe(mCenterApi.getRcConnectData(map), object :
            CommonSubscriber<DlyBaseResponse<RcConnectBean>>() {
            override fun requestComplete(response: DlyBaseResponse<RcConnectBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.callBackRcDevice(it, mode)
                }
            }
        })
    }

    companion object {
        private const val TAG = "CloudPhonePresenter"
    }
}
