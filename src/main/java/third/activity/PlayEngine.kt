/*
 * The streaming engine that plays a device on the play screens, a renderer and device link that
 * this build does not have. The program that loads an engine hands it in as GamePlayActivity.engine;
 * a screen starts it with a listener, to which it reports its numbered notify events, and tells it
 * the orientation, pushed messages, keys, camera and microphone.
 */
package third.activity

import java.nio.ByteBuffer
import third.bean.PushMsgCameraInfoBean

interface PlayEngine {
    fun interface Listener {
        fun onNotify(event: Int, value: Int, buffer: ByteBuffer)
    }

    fun start(serverSn: String?, listener: Listener)

    fun stop()

    fun setOrientation(orientation: Int)

    fun pushMessage(value: Int)

    fun sendKey(keyCode: Int)

    fun startCamera(info: PushMsgCameraInfoBean)

    fun stopCamera()

    fun startAudio()

    fun pushAudio(pcm: ByteArray, length: Int)

    fun stopAudio()
}
