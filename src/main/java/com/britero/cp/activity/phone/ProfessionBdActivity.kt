/*
 * The ProfessionBd play mode of a device, on the engine stand-in.
 */
package com.britero.cp.activity.phone

import android.content.Context
import third.activity.EnginePlayActivity

class ProfessionBdActivity : EnginePlayActivity() {
    companion object {
        fun launch(context: Context, groupId: Int) {
            context.startActivity(intent(context, ProfessionBdActivity::class.java, groupId))
        }
    }
}
