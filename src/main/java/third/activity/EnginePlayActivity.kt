/*
 * Base of the play screens that show a device through a streaming engine (the Bd, Ld, game and
 * running modes): the loading view over the float menu, whose switch, previous/next and close act
 * as on the remote-control screens. launchPlay opens the play screen that a device's res_factory
 * and mode pick.
 */
package third.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.britero.cp.R
import com.britero.cp.activity.phone.PhoneRunningActivity
import com.britero.cp.activity.phone.ProfessionBdActivity
import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.bean.RenewalDeviceInfo
import com.britero.cp.net.SPUtilsUser
import com.britero.cp.utils.DeviceInfoManager
import com.britero.cp.widget.view.ProFloatMenuView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rcvideo.activity.IRcView
import rcvideo.activity.RcCloudPhonePresenter
import toast.ToastUtil

/**
 * Subclasses supply openRcDevice. The presenter answers through the IRcView callbacks below, and
 * the device lists it returns set the previous and next devices for the menu.
 */
abstract class EnginePlayActivity : FragmentActivity(), IRcView {
    companion object {
        const val KEY_GROUP_ID = "key_group_id"

        fun intent(context: Context, target: Class<*>, groupId: Int) =
            Intent(context, target).putExtra(KEY_GROUP_ID, groupId)

        /** Opens the play screen of a res_factory 3 (Ld) or other device; false for a remote-control one (2). */
        fun launchPlay(context: Context, device: DeviceStateInfo, groupId: Int): Boolean {
            // The branches are checked in order, so factory 3 wins over mode. Factory 3 with mode
            // 0 opens the game screen, and factory 3 otherwise opens the Ld screen. Any other
            // factory except 2 opens the running screen with mode 0 and the Bd screen with any
            // other mode. For example, factory 1 with mode 5 opens Bd. Factory 2 opens nothing and
            // returns false.
            when {
                device.res_factory == 2 -> return false
                device.res_factory == 3 && device.server_mode == 0 -> GamePlayActivity.launch(context, groupId)
                device.res_factory == 3 -> ProfessionLdActivity.launch(context, groupId)
                device.server_mode == 0 -> PhoneRunningActivity.launch(context, groupId)
                else -> ProfessionBdActivity.launch(context, groupId)
            }
            return true
        }
    }

    lateinit var mContext: Context
    var mGroupId = 0
    var mDeviceBean: DeviceStateInfo? = null
    private var mPreviousDevice: DeviceStateInfo? = null
    private var mNextDevice: DeviceStateInfo? = null
    /**
     * False while a remote-control connect request is pending; startJoin ignores clicks until
     * callBackRcDevice sets it back to true.
     */
    private var isJoin = true
    private val mPresenter = RcCloudPhonePresenter()

    /** Each play screen opens the remote-control screen of the mode through its own extension function. */
    abstract suspend fun openRcDevice(bean: RcConnectBean?, mode: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mGroupId = intent.getIntExtra(KEY_GROUP_ID, 0)
        // Reads the device stored by whoever opened this screen; startJoin updates both this field
        // and the stored device.
        mDeviceBean = DeviceInfoManager.getInstance().getCurrentDevice()
        setContentView(R.layout.activity_auth_loading)
        mPresenter.attachView(this)
        val menu = findViewById<ProFloatMenuView>(R.id.float_menu)
        // The menu starts hidden, and nothing in this class makes it visible.
        menu.visibility = View.GONE
        menu.setOnFunctionItemClickListener(object : ProFloatMenuView.onFunctionAdapterItemClick {
            override fun onItemStatusClick(status: String) {
                // The previous, next and close items are matched by their menu text. Previous and
                // next act only after a suspension click has loaded a list through prepareData.
                // Until then both are null and a toast is shown instead.
                when (status) {
                    "上一台" -> mPreviousDevice?.let { startJoin(it) } ?: ToastUtil.show(getString(R.string.string_join_preview))
                    "下一台" -> mNextDevice?.let { startJoin(it) } ?: ToastUtil.show(getString(R.string.string_join_next))
                    "界面关闭" -> finish()
                }
            }
        })
        menu.setSuspensionClick(object : ProFloatMenuView.OnSuspensionClick {
            override fun showClick() {}

            override fun onClick() {
                // A shared device loads the accredit list, and any other device loads the user's
                // groups. Both answers end in prepareData.
                if (mDeviceBean?.isShare == true) mPresenter.getAccreditList() else mPresenter.getUserServerGroup(mGroupId)
            }
        })
    }

    /** The previous and next device around this one, without shared, main and repairing devices. */
    private fun prepareData(list: List<DeviceStateInfo>) {
        // Leaves out devices in the stored more-list, the main device, and devices in repair
        // states 2, 3 and 4.
        val data = list.filter {
            it.server_sn !in SPUtilsUser.moreListDevice && it.server_sn != SPUtilsUser.mainDevice && it.repair_status !in listOf(2, 3, 4)
        }
        // The index is -1 when the current device is missing from the filtered list or unset, and
        // then both neighbours are null.
        val i = data.indexOfFirst { it.server_sn == mDeviceBean?.server_sn }
        mPreviousDevice = if (i >= 1) data[i - 1] else null
        // Example: with the current device at index 0 of three, previous is null and next is
        // data[1]. At index 2, next is null because getOrNull runs past the end.
        mNextDevice = if (i >= 0) data.getOrNull(i + 1) else null
    }

    private fun startJoin(bean: DeviceStateInfo) {
        if (!isJoin) return
        mDeviceBean = bean
        // The device is stored before launching, so the screen that launchPlay opens reads it in
        // its onCreate.
        DeviceInfoManager.getInstance().setCurrentDevice(bean)
        if (launchPlay(this, bean, mGroupId)) {
            finish()
            // A zero transition lets the new play screen replace this one without animation.
            overridePendingTransition(0, 0)
        } else {
            isJoin = false
            // Remote-control devices need connect data first; the answer comes back in
            // callBackRcDevice.
            mPresenter.getRcConnectData(bean.serid.toString(), bean.server_mode)
        }
    }

    override fun callBackRcDevice(connectBean: RcConnectBean, mode: Int) {
        isJoin = true
        // openRcDevice is a suspend function, so it runs in a coroutine on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch { openRcDevice(connectBean, mode) }
    }

    /**
     * Flattens the groups into one device list, in group order.
     */
    override fun userServerGroup(serverGroup: MutableList<GroupDeviceBean>?) = prepareData(serverGroup.orEmpty().flatMap { it.list })

    override fun getAccreditList(list: MutableList<DeviceStateInfo>?) = prepareData(list.orEmpty())

    override fun callBackError(msg: String) = ToastUtil.show(msg)

    override fun callbackList() {}

    override fun callbackFinish() {}

    override fun callBackAuthCheck(authBean: AuthBean) {}

    override fun callBackAuthInfo() {}

    override fun callBackAccreditSuccess() {}

    override fun callBackCodeSuccess() {}

    override fun callBackTrade(tradeNo: String) {}

    override fun callBackEditName(code: Int, msg: String, name: String) {}

    override fun callbackGoodsList(list: List<RenewalDeviceInfo>) {}

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
