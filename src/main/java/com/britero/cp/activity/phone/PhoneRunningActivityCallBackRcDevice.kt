/*
 * Suspending extension that resolves the connection host to an IP on the IO dispatcher. It then
 * closes the current screen and opens one of two remote-control activities with that IP and
 * mGroupId.
 */
package com.britero.cp.activity.phone

import com.britero.cp.bean.RcConnectBean
import com.britero.cp.utils.Tool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rcvideo.activity.NewCloudPhoneActivity
import rcvideo.activity.ProfessionRcActivity

suspend fun PhoneRunningActivity.startRcDeviceActivity(item: RcConnectBean?, status: Int) {
    // Falls back to a fixed address when item or its connect is null.
    val ip = (if (item?.connect != null) {
        item.connect?.internetIp.toString()
    } else {
        "203.0.113.10"
    }).let {
        withContext(Dispatchers.IO) {
            Tool.resolveDomainToLocalIP(it)
        }
    }
    // If resolution returns null, the screen stays open. Status 0 picks NewCloudPhoneActivity, and
    // any other value picks ProfessionRcActivity.
    ip?.let { 
        finish()
        if (status == 0) {
            NewCloudPhoneActivity.launch(mContext, item, it, mGroupId)
        }else{
            ProfessionRcActivity.launch(mContext, item, it, mGroupId)
        }
        overridePendingTransition(0, 0)
    }
}
