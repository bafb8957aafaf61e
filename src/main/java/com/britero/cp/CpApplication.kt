/*
 * The application: hands its context to the stream library once, at start, and through OpenSdkKit
 * the screen size that the video renderer measures surfaces against.
 */
package com.britero.cp

import android.app.Application
import com.velnero.cloud.basevideo.connect.ConnectManager
import com.velnero.cloud.basevideo.connect.OpenSdkKit

class CpApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ConnectManager.getInstance().init(this)
        OpenSdkKit.getKit().init(this)
    }
}
