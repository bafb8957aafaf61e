/*
 * Resolves the device's host to an IP on a background thread. It then closes this screen and opens
 * one of two remote-control screens with that IP, picked by mode.
 */
package com.britero.cp.activity.phone

import com.britero.cp.bean.RcConnectBean
import com.britero.cp.utils.Tool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rcvideo.activity.NewCloudPhoneActivity
import rcvideo.activity.ProfessionRcActivity

suspend fun ProfessionBdActivity.callBackRcDevice(bean: RcConnectBean?, mode: Int) {
    // Without connection info a fixed default server address is resolved instead
    val domain = if (bean?.connect != null) bean?.connect?.internetIp.toString() else "203.0.113.10"
    val ip = withContext(Dispatchers.IO) { Tool.resolveDomainToLocalIP(domain) }
    // When resolution returns null nothing happens: this screen stays open and nothing is
    // launched.
    if (ip != null) {
        finish()
        // Mode 0 opens NewCloudPhoneActivity, and any other value, such as 1, opens
        // ProfessionRcActivity.
        if (mode == 0) {
            NewCloudPhoneActivity.launch(mContext, bean, ip, mGroupId)
        } else {
            ProfessionRcActivity.launch(mContext, bean, ip, mGroupId)
        }
        // Zero for both animations switches screens without a transition.
        overridePendingTransition(0, 0)
    }
}
