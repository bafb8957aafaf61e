/*
 * Resolves the connection host on the IO dispatcher, then opens a remote-control activity with the
 * bean, the resolved address and the fragment's group id.
 */
package com.britero.cp.fragment.cloud

import com.britero.cp.bean.RcConnectBean
import com.britero.cp.utils.Tool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rcvideo.activity.NewCloudPhoneActivity
import rcvideo.activity.ProfessionRcActivity

internal suspend fun callBackRcDevice(bean: RcConnectBean?, mode: Int, fragment: NewCloudPhoneFragment) {
    // When bean or its connect is null, a fixed fallback host is resolved instead.
    val connectHost = if (bean?.connect != null) bean?.connect?.internetIp.toString() else "gd2.phonehost.example"
    val ip = withContext(Dispatchers.IO) {
        Tool.resolveDomainToLocalIP(connectHost)
    }
    // A null result launches nothing; mode 0 opens NewCloudPhoneActivity and any other value opens
    // ProfessionRcActivity.
    ip?.let {
        when (mode) {
            0 -> NewCloudPhoneActivity.launch(fragment.mContext, bean, it, fragment.mGroupId)
            else -> ProfessionRcActivity.launch(fragment.mContext, bean, it, fragment.mGroupId)
        }
    }
}
