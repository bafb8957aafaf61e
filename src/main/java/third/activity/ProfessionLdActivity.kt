/*
 * The Ld play mode of a device, on the engine stand-in.
 */
package third.activity

import android.content.Context

class ProfessionLdActivity : EnginePlayActivity() {
    companion object {
        fun launch(context: Context, groupId: Int) {
            context.startActivity(intent(context, ProfessionLdActivity::class.java, groupId))
        }
    }
}
