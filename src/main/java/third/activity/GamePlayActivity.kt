/*
 * The game play mode of a device, on the engine stand-in: the engine would report its events to
 * handleNotify. Settings, pushed messages, camera and microphone go through that engine, so those
 * calls do nothing here.
 */
package third.activity

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.britero.cp.R
import third.bean.DeviceKeyBoardBean
import third.bean.PushMsgCameraInfoBean
import toast.ToastUtil

class GamePlayActivity : EnginePlayActivity() {
    companion object {
        fun launch(context: Context, groupId: Int) {
            context.startActivity(intent(context, GamePlayActivity::class.java, groupId))
        }
    }

    var mScreenOrientation = 0
    var mPushMsgCameraInfoBean: PushMsgCameraInfoBean? = null

    fun setSetting() {}

    fun servicesPushMsg(value: Int) {}

    fun stopCamera() {}

    fun startPushRecode() {}

    fun stopPushRecode() {}

    /** Type 1 shows the phone's keyboard for the device's input field; any other hides it. */
    fun dealKeyBoardMsg(bean: DeviceKeyBoardBean) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = findViewById<android.view.View>(R.id.et_content)
        if (bean.type == 1) imm.showSoftInput(view, 0) else imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showTimeOutDialog() {
        ToastUtil.show("连接超时")
        finish()
    }
}
