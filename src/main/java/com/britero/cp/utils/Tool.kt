/*
 * Helpers: host name resolution and the clipboard.
 */
package com.britero.cp.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.velnero.cloud.basevideo.touch.util.ShareData
import java.net.InetAddress

object Tool {
    /** The IP address of the host, or null when it does not resolve. */
    fun resolveDomainToLocalIP(domain: String?): String? =
        try { InetAddress.getByName(domain).hostAddress } catch (e: Exception) { null }

    private fun clipboard() = ShareData.sAppContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun copyToClipboard(text: String) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun getClipboardContent(): String {
        val clip = clipboard().primaryClip
        return if (clip != null && clip.itemCount > 0) clip.getItemAt(0).text?.toString() ?: "" else ""
    }
}
