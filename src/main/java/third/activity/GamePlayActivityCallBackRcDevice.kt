/*
 * Resolves the bean's connection host. On success, it closes this play screen and opens one of two
 * remote-control screens, chosen by mode.
 */
package third.activity

import com.britero.cp.bean.RcConnectBean
import rcvideo.activity.NewCloudPhoneActivity
import rcvideo.activity.ProfessionRcActivity

suspend fun GamePlayActivity.callBackRcDevice(bean: RcConnectBean?, mode: Int) {
    // A missing bean or connect falls back to a fixed address.
    val internetIp = if (bean?.connect != null) bean.connect?.internetIp else "203.0.113.10"
    val ip = resolveDomainIp(internetIp.toString())

    // A null lookup leaves this activity open and launches nothing.
    if (ip != null) {
        finish()
        if (mode == 0) {
            NewCloudPhoneActivity.launch(mContext, bean, ip, mGroupId)
        } else {
            ProfessionRcActivity.launch(mContext, bean, ip, mGroupId)
        }
        // Zero animation ids switch screens with no visible transition.
        overridePendingTransition(0, 0)
    }
}
