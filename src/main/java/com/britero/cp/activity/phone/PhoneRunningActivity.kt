/*
 * The PhoneRunning play mode of a device, on the engine stand-in.
 */
package com.britero.cp.activity.phone

import android.content.Context
import third.activity.EnginePlayActivity

class PhoneRunningActivity : EnginePlayActivity() {
    companion object {
        fun launch(context: Context, groupId: Int) {
            context.startActivity(intent(context, PhoneRunningActivity::class.java, groupId))
        }
    }
}
