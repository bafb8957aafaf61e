/*
 * The Ld play mode of a device, on the engine, as the game play mode.
 */
package third.activity

import android.content.Context

class ProfessionLdActivity : GamePlayActivity() {
    companion object {
        fun launch(context: Context, groupId: Int) {
            context.startActivity(intent(context, ProfessionLdActivity::class.java, groupId))
        }
    }
}
