/*
 * Maps numbered notify events onto this play activity's UI and lifecycle. The event number picks
 * the branch and value carries its status. The buffer is decoded only for event 40, which stores
 * pushed camera info in mPushMsgCameraInfoBean before a permission request. Unlisted event numbers
 * are ignored.
 */
package third.activity

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import com.britero.cp.R
import com.britero.cp.utils.SpHelper
import com.britero.cp.widget.view.ProFloatMenuView
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.KLog
import permission.PermissionHelper
import third.utils.SdkUtils
import toast.ToastUtil

fun GamePlayActivity.handleNotify(event: Int, value: Int, buffer: ByteBuffer) {
    when (event) {
        0 -> {
            findViewById<ProFloatMenuView>(R.id.float_menu).onPingChanged(value)
        }
        // Value 0 means the picture connected, so the loading view is hidden and the float menu is
        // shown with mDeviceBean. Any other value toasts a failure and closes the activity.
        1 -> {
            if (value == 0) {
                findViewById<View>(R.id.loading_ll).visibility = View.GONE
                findViewById<ProFloatMenuView>(R.id.float_menu).visibility = View.VISIBLE
                findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
            } else {
                ToastUtil.show("画面连接失败")
                finish()
            }
        }
        // Both outcomes close the activity; value only chooses between the abnormal and the normal
        // disconnect toast.
        2 -> {
            if (value != 0) {
                ToastUtil.show("画面异常断开")
                finish()
            } else {
                ToastUtil.show("画面正常关闭")
                finish()
            }
        }
        // In Android's constants, requestedOrientation 1 is portrait and 0 is landscape, so value
        // 0 gives portrait while mScreenOrientation stores the opposite number. setSetting runs
        // after both are set.
        3 -> {
            if (value == 0) {
                mScreenOrientation = 0
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                mScreenOrientation = 1
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            setSetting()
        }
        4 -> servicesPushMsg(value)

        // The idle toast always shows, but finish happens only when the stored LD_DIS_CONNECT flag
        // is true; it reads false if it was never saved.
        5 -> {
            ToastUtil.show("画面长时间未操作")
            val isdis = SpHelper.get("LD_DIS_CONNECT", false)
            if (isdis) {/*该状态为true时表示该板断开连接*/
                finish()
            }
        }

        // The text is decoded once and parsed both as camera or microphone info and as keyboard
        // info, so one message can act on both.
        40 -> {
            val msg = SdkUtils.byteBufferToString(buffer)
            val cameraInfo =
                SdkUtils.getPushMsgExCameraInfo(msg)
            KLog().log(cameraInfo)
            // A null parse, a null typestr or any other typestr does nothing here. Start 0 stops
            // the feature; any other start requests access.
            cameraInfo?.let {
                when {
                    it.typestr != null -> {
                        when (it.typestr) {
                            "camera" -> {
                                if (it.start == 0) {
                                    stopCamera()
                                } else {
                                    mPushMsgCameraInfoBean = cameraInfo
                                    // The dialog is posted to the main dispatcher in a new scope,
                                    // so handleNotify returns before it shows.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        mPermissionDialog.showDialog(
                                            "相机权限申请",
                                            "相机权限\n1.用于APP内拍照后，在APP内上传头像；\n2.用于APP扫码登录其他客户端；",
                                            getString(R.string.cancel),
                                            getString(R.string.ensure)
                                        )
                                    }
                                }
                            }
                            "microphone" -> {
                                if (it.start == 0) {
                                    stopPushRecode()
                                } else {
                                    mPushMsgCameraInfoBean = cameraInfo
                                    // mContext must be an Activity or this cast throws; recording
                                    // starts only when all requested permissions are granted.
                                    PermissionHelper.request(mContext as Activity, Manifest.permission.RECORD_AUDIO) { _, allGranted ->
                                        if (allGranted) {
                                            startPushRecode()
                                        } else {
                                            ToastUtil.show("请开启录音权限")
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
            val keyBoardInfoBean =
                SdkUtils.getDeviceKeyBoardInfo(msg)
            keyBoardInfoBean?.let { dealKeyBoardMsg(it) }
        }

        108 -> {/*丢包率，不做处理*/
        }

        109 -> {
            showTimeOutDialog()
        }
    }
}
