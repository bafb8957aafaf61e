/*
 * The app's start screen: it shows the device list of NewCloudPhoneFragment.
 */
package com.britero.cp.activity.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.britero.cp.fragment.cloud.NewCloudPhoneFragment

class MainActivity : FragmentActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, NewCloudPhoneFragment()).commit()
        }
    }
}
