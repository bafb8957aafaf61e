/*
 * One device of the list: its name and the button that connects to it. The presenter fetches the
 * connection data, and launchRcConnect opens the screen of the device's mode.
 */
package com.britero.cp.activity.device

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.britero.cp.R
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.base.BaseActivity
import com.britero.cp.utils.DeviceInfoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toast.ToastUtil

class NewDeviceActivity : BaseActivity<NewDevicePresenter>(), INewDeviceView {
    companion object {
        private const val KEY_GROUP_ID = "key_group_id"

        fun launch(context: Context, groupId: Int) {
            context.startActivity(Intent(context, NewDeviceActivity::class.java).putExtra(KEY_GROUP_ID, groupId))
        }
    }

    var mGroupId = 0

    override fun getLayoutId() = R.layout.activity_new_device

    override fun initImmersionBar() {}

    override fun initView() {
        mGroupId = intent.getIntExtra(KEY_GROUP_ID, 0)
        val device = DeviceInfoManager.getInstance().getCurrentDevice()
        findViewById<TextView>(R.id.tv_device_title).text = device?.server_title ?: device?.server_sn
        findViewById<Button>(R.id.btn_enter).setOnClickListener {
            device?.let { mPresenter?.getRcConnectData(it.serid.toString(), it.server_mode) }
        }
    }

    override fun callBackRcDevice(data: RcConnectBean, machinColum: Int) {
        CoroutineScope(Dispatchers.Main).launch { launchRcConnect(data, machinColum, this@NewDeviceActivity) }
    }

    override fun callBackError(code: String) {
        ToastUtil.show(code)
    }
}
