/*
 * The application: hands its context to the stream library once, at start.
 */
package com.britero.cp

import android.app.Application
import com.velnero.cloud.basevideo.connect.ConnectManager

class CpApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ConnectManager.getInstance().init(this)
    }
}
