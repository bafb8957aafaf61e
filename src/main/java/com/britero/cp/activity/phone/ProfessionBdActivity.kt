/*
 * The ProfessionBd play mode of a device, on the engine: a camera request shows this screen's own
 * permission dialog, and a switch opens the remote-control screen through callBackRcDevice.
 */
package com.britero.cp.activity.phone

import android.content.Context
import com.britero.cp.bean.RcConnectBean
import java.nio.ByteBuffer
import third.activity.GamePlayActivity
import third.utils.SdkUtils

class ProfessionBdActivity : GamePlayActivity() {
    companion object {
        fun launch(context: Context, groupId: Int) {
            context.startActivity(intent(context, ProfessionBdActivity::class.java, groupId))
        }
    }

    override fun onNotify(event: Int, value: Int, buffer: ByteBuffer) {
        val info = if (event == 40) SdkUtils.getPushMsgExCameraInfo(SdkUtils.byteBufferToString(buffer.duplicate())) else null
        if (info?.typestr == "camera" && info.start != 0) {
            mPushMsgCameraInfoBean = info
            showCameraPermissionDialog()
        } else {
            super.onNotify(event, value, buffer)
        }
    }

    override suspend fun openRcDevice(bean: RcConnectBean?, mode: Int) = callBackRcDevice(bean, mode)
}
