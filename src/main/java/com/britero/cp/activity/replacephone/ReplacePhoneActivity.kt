/*
 * Replacement of a device by another one; resFactory is the device's factory-reset state.
 */
package com.britero.cp.activity.replacephone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class ReplacePhoneActivity : Activity() {
    companion object {
        fun launch(context: Context, serverSn: String, resFactory: Int) {
            val intent = Intent(context, ReplacePhoneActivity::class.java)
            intent.putExtra("server_sn", serverSn)
            intent.putExtra("res_factory", resFactory)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "更换云机 ${intent.getStringExtra("server_sn")}" })
    }
}
