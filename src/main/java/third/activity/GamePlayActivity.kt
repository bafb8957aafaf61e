/*
 * The game play mode of a device, and the base of the other play screens: it starts its engine
 * (the engine stand-in), whose notify events reach handleNotify on the main thread. Settings,
 * pushed messages, keys, camera and microphone go to that engine.
 */
package third.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.britero.cp.R
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.widget.dialog.BaseDialog
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import permission.PermissionHelper
import third.bean.DeviceKeyBoardBean
import third.bean.PushMsgCameraInfoBean
import third.utils.SdkUtils
import toast.ToastUtil

open class GamePlayActivity : EnginePlayActivity() {
    companion object {
        fun launch(context: Context, groupId: Int) {
            context.startActivity(intent(context, GamePlayActivity::class.java, groupId))
        }
    }

    val engine = EngineStandIn()
    var mScreenOrientation = 0
    var mPushMsgCameraInfoBean: PushMsgCameraInfoBean? = null
    @Volatile
    private var recording = false

    /** The camera dialog: its confirm starts the camera push. */
    val mPermissionDialog by lazy {
        object : BaseDialog(this) {
            override fun onRight() {
                dismiss()
                startPushCamera()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.ic_back).setOnClickListener { engine.sendKey(4) }
        findViewById<View>(R.id.ic_back_land).setOnClickListener { engine.sendKey(4) }
        engine.start(mDeviceBean?.server_sn) { event, value, buffer -> runOnUiThread { onNotify(event, value, buffer) } }
    }

    /** A screen with a camera dialog of its own shows it here and answers true; handleNotify shows its dialog otherwise. */
    open fun showOwnCameraDialog() = false

    private fun onNotify(event: Int, value: Int, buffer: ByteBuffer) {
        val info = if (event == 40) SdkUtils.getPushMsgExCameraInfo(SdkUtils.byteBufferToString(buffer.duplicate())) else null
        if (info?.typestr == "camera" && info.start != 0) {
            mPushMsgCameraInfoBean = info
            if (showOwnCameraDialog()) return
        }
        handleNotify(event, value, buffer)
    }

    override suspend fun openRcDevice(bean: RcConnectBean?, mode: Int) = callBackRcDevice(bean, mode)

    override fun onDestroy() {
        recording = false
        engine.stop()
        super.onDestroy()
    }

    fun setSetting() {
        engine.setOrientation(mScreenOrientation)
    }

    fun servicesPushMsg(value: Int) {
        engine.pushMessage(value)
    }

    fun stopCamera() {
        engine.stopCamera()
    }

    /** Asks for the camera permission, then starts the camera push that the device asked for. */
    fun startPushCamera() = PermissionHelper.request(this, Manifest.permission.CAMERA) { _, allGranted ->
        if (allGranted) mPushMsgCameraInfoBean?.let { engine.startCamera(it) } else ToastUtil.show("请开启相机权限")
    }

    /** Records the microphone on a thread and hands each block of PCM to the engine. */
    @SuppressLint("MissingPermission")
    fun startPushRecode() {
        if (recording) return
        val size = maxOf(AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        recording = true
        engine.startAudio()
        thread(name = "engine-audio") {
            val pcm = ByteArray(size)
            record.startRecording()
            while (recording) {
                val n = record.read(pcm, 0, size)
                if (n > 0) engine.pushAudio(pcm, n)
            }
            record.release()
        }
    }

    fun stopPushRecode() {
        recording = false
        engine.stopAudio()
    }

    /** Type 1 shows the phone's keyboard for the device's input field; any other hides it. */
    fun dealKeyBoardMsg(bean: DeviceKeyBoardBean) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = findViewById<View>(R.id.et_content)
        if (bean.type == 1) imm.showSoftInput(view, 0) else imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showTimeOutDialog() {
        ToastUtil.show("连接超时")
        finish()
    }
}
