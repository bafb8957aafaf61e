/*
 * Resolves the remote host off the main thread, then sets up ProfessionRcActivity and starts the
 * video connection. Any mode other than 1 just closes the activity.
 */
package rcvideo.activity

import com.velnero.cloud.basevideo.connect.ConnectManager
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.utils.Tool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfessionRcConnector(
    private val mode: Int,
    private val bean: RcConnectBean?,
    private val owner: ProfessionRcActivity
) {

    suspend fun connect() {
        if (mode != 1) {
            owner.finish()
            owner.isNormal = true
            return
        }
        // Fall back to the default server address when no connect info or address is present
        val domain = bean?.connect?.internetIp ?: "203.0.113.10"
        // The lookup runs on Dispatchers.IO, and control returns to the caller's context for the
        // activity calls below.
        val ip = withContext(Dispatchers.IO) { Tool.resolveDomainToLocalIP(domain) }
        // A null lookup result skips all setup, which leaves the activity open but not connected.
        ip?.let {
            owner.setConnectData(it)
            owner.init()
            // This runs before connect, so owner is already the decoder image observer when the
            // stream starts.
            ConnectManager.getInstance().setDecoderImageObserver(owner)
            ConnectManager.getInstance()
                .connect(
                    it,
                    owner.videoPort,
                    owner.netFramt, owner.streamFramt, owner.decodeMode, owner.token,
                    owner.aesKey
                )
        }
    }
}
