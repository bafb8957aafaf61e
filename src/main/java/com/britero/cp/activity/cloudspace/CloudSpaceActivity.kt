/*
 * Uploads a file to the open device: the chosen file is copied to the cache and sent over the
 * device's business websocket, a header from FileSender and then the file's blocks. The screen
 * opens that websocket itself from the given address, because the remote-control screen closes
 * its own while paused.
 */
package com.britero.cp.activity.cloudspace

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.Button
import app.filetransfer.FileBlockReader
import app.filetransfer.FileSender
import com.velnero.cloud.basevideo.socket.WebSocketHelper
import java.io.File
import toast.ToastUtil

class CloudSpaceActivity : Activity() {
    companion object {
        private const val PICK_FILE = 1
        private const val KEY_URL = "key_url"

        fun launch(context: Context, url: String? = null) {
            context.startActivity(Intent(context, CloudSpaceActivity::class.java).putExtra(KEY_URL, url))
        }
    }

    private var channel: WebSocketHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = intent.getStringExtra(KEY_URL)?.let { WebSocketHelper(it).apply { connect() } }
        setContentView(Button(this).apply {
            text = "选择文件"
            setOnClickListener {
                this@CloudSpaceActivity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK_FILE)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || uri == null) return
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment?.substringAfterLast('/')
        val file = File(cacheDir, name ?: "upload")
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        val sender = FileSender.getInstance()
        val connection = channel?.takeIf { it.client.isOpen } ?: sender.firstConnection ?: return ToastUtil.show("云机未连接")
        // The header names the file, then its blocks follow as checksummed frames.
        sender.sendFileTo(connection, file.path, "")
        FileBlockReader().takeIf { it.open(file.path, file.name, 1) }?.sendAll(connection)
    }

    override fun onDestroy() {
        super.onDestroy()
        channel?.release()
    }
}
