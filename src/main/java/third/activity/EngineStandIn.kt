/*
 * Stand-in for the streaming engine of the play screens, a renderer and device link that this
 * build does not have. It shows no picture. Started by a screen, it connects on its own thread to
 * the peer that plays a run's input, at the address of the system property cp.engine (host:port,
 * 127.0.0.1:8363 by default), and both sides write UTF-8 lines:
 *   peer to stand-in, one notify event a line: "event value [message]", reported to the listener;
 *   stand-in to peer, one line for each thing the screen tells it: "device <server_sn>" when it
 *   starts, "orientation <n>", "message <value>", "key <code>", "camera start <info as JSON>",
 *   "camera stop", "microphone start", "microphone stop" and "audio <bytes>" for the recorded
 *   audio that it was handed since the last such line.
 * If it cannot connect, no event arrives and the screen stays on its loading view.
 */
package third.activity

import com.alibaba.fastjson.JSON
import java.io.IOException
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread
import third.bean.PushMsgCameraInfoBean

class EngineStandIn {
    fun interface Listener {
        fun onNotify(event: Int, value: Int, buffer: ByteBuffer)
    }

    private val address = System.getProperty("cp.engine", "127.0.0.1:8363")
    /** Connects, writes and closes in order, off the main thread. */
    private val writer = Executors.newSingleThreadExecutor()
    private var socket: Socket? = null
    /** Recorded audio not yet reported: one audio line at most waits to be written. */
    private val audio = AtomicLong()
    @Volatile
    private var listener: Listener? = null

    fun start(serverSn: String?, listener: Listener) {
        this.listener = listener
        writer.execute {
            try {
                val s = Socket(address.substringBeforeLast(':'), address.substringAfterLast(':').toInt())
                socket = s
                thread(isDaemon = true, name = "engine-stand-in") { read(s) }
            } catch (e: IOException) {
            }
        }
        send { "device $serverSn" }
    }

    private fun read(s: Socket) {
        try {
            s.getInputStream().bufferedReader().forEachLine { line ->
                val part = line.trim().split(" ", limit = 3)
                if (part.size >= 2) {
                    listener?.onNotify(part[0].toInt(), part[1].toInt(), ByteBuffer.wrap(part.getOrElse(2) { "" }.toByteArray()))
                }
            }
        } catch (e: IOException) {
        }
    }

    @Synchronized
    private fun send(line: () -> String) {
        if (writer.isShutdown) return
        writer.execute {
            try {
                socket?.getOutputStream()?.run { write("${line()}\n".toByteArray()); flush() }
            } catch (e: IOException) {
            }
        }
    }

    @Synchronized
    fun stop() {
        listener = null
        writer.execute { socket?.close() }
        writer.shutdown()
    }

    fun setOrientation(orientation: Int) = send { "orientation $orientation" }

    fun pushMessage(value: Int) = send { "message $value" }

    fun sendKey(keyCode: Int) = send { "key $keyCode" }

    fun startCamera(info: PushMsgCameraInfoBean) = send { "camera start " + JSON.toJSONString(info) }

    fun stopCamera() = send { "camera stop" }

    fun startAudio() = send { "microphone start" }

    fun pushAudio(pcm: ByteArray, length: Int) {
        if (audio.getAndAdd(length.toLong()) == 0L) send { "audio ${audio.getAndSet(0)}" }
    }

    fun stopAudio() = send { "microphone stop" }
}
