/*
 * Upgrade of the current device's plan.
 */
package com.britero.cp.activity.upgradepackage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.britero.cp.utils.DeviceInfoManager

class UpgradePackageActivity : Activity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, UpgradePackageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val device = DeviceInfoManager.getInstance().getCurrentDevice()
        setContentView(TextView(this).apply { text = "升级套餐 ${device?.product_name_txt ?: ""}" })
    }
}
