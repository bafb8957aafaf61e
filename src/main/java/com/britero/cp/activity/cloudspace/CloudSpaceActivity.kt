/*
 * Uploads a file to the open device: the chosen file is copied to the cache and FileSender sends
 * it over the device's file connection.
 */
package com.britero.cp.activity.cloudspace

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import app.filetransfer.FileSender
import java.io.File

class CloudSpaceActivity : Activity() {
    companion object {
        private const val PICK_FILE = 1

        fun launch(context: Context) {
            context.startActivity(Intent(context, CloudSpaceActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            text = "选择文件"
            setOnClickListener {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK_FILE)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || uri == null) return
        val file = File(cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: "upload")
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        FileSender.getInstance().sendFile(file.path, "")
    }
}
