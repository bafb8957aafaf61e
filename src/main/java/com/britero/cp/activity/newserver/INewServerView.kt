/*
 * Callbacks the presenter uses to deliver device details, error text and new-server success.
 */
package com.britero.cp.activity.newserver

import com.core.network.callback.IView
import com.britero.cp.bean.CloudDeviceBean

interface INewServerView : IView {

    fun callBackCloudDevice(info: CloudDeviceBean)

    fun callBackError(msg: String)

    fun callBackNewServer()
}
