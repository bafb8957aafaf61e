/*
 * Resolves the connection's host name to an IP on the IO dispatcher, then opens one of two
 * cloud-machine screens with that IP and the host's group id.
 */
package com.britero.cp.activity.device

import com.britero.cp.bean.RcConnectBean
import com.britero.cp.utils.Tool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rcvideo.activity.NewCloudPhoneActivity
import rcvideo.activity.ProfessionRcActivity

/**
 * 解析目标域名并根据 [machineType] 跳转到对应的云机界面。
 */
internal suspend fun launchRcConnect(
    data: RcConnectBean,
    machineType: Int,
    host: NewDeviceActivity
) {
    // 没有连接信息时使用默认域名
    val domain = if (data.connect != null) data.connect?.internetIp.toString() else "gateway.example"
    val ipString = withContext(Dispatchers.IO) {
        Tool.resolveDomainToLocalIP(domain)
    }
    // If resolution fails, the function ends here without opening any screen.
    if (ipString == null) return

    val appContext = host.mContext
    // A type of 0 opens NewCloudPhoneActivity, and every other value opens ProfessionRcActivity.
    if (machineType == 0) {
        NewCloudPhoneActivity.launch(appContext, data, ipString, host.mGroupId)
    } else {
        ProfessionRcActivity.launch(appContext, data, ipString, host.mGroupId)
    }
}
