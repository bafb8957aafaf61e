/*
 * Stand-in for the play screens that show a device through a streaming engine this build does not
 * have (the Bd, Ld, game and running modes). It keeps what their split-off pieces use and shows
 * the loading view over the float menu; no picture arrives.
 */
package third.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.britero.cp.R
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.utils.DeviceInfoManager
import com.britero.cp.widget.dialog.BaseDialog

open class EnginePlayActivity : FragmentActivity() {
    companion object {
        const val KEY_GROUP_ID = "key_group_id"

        fun intent(context: Context, target: Class<*>, groupId: Int) =
            Intent(context, target).putExtra(KEY_GROUP_ID, groupId)
    }

    lateinit var mContext: Context
    var mGroupId = 0
    var mDeviceBean: DeviceStateInfo? = null
    val mPermissionDialog by lazy { BaseDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mGroupId = intent.getIntExtra(KEY_GROUP_ID, 0)
        mDeviceBean = DeviceInfoManager.getInstance().getCurrentDevice()
        setContentView(R.layout.activity_auth_loading)
    }
}
