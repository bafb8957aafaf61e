/*
 * The PhoneRunning play mode of a device, on the engine: a camera request shows this screen's own
 * permission dialog, and a switch opens the remote-control screen through startRcDeviceActivity.
 */
package com.britero.cp.activity.phone

import android.content.Context
import com.britero.cp.bean.RcConnectBean
import third.activity.GamePlayActivity

class PhoneRunningActivity : GamePlayActivity() {
    companion object {
        fun launch(context: Context, groupId: Int) {
            context.startActivity(intent(context, PhoneRunningActivity::class.java, groupId))
        }
    }

    override fun showOwnCameraDialog() = true.also { showCameraPermissionDialog() }

    override suspend fun openRcDevice(bean: RcConnectBean?, mode: Int) = startRcDeviceActivity(bean, mode)
}
