/*
 * One device of the list: its name over its function grid. The grid's list follows the device:
 * the Rc* lists for a professional device (server_mode != 0); among them UnRenewal* where renewal
 * is closed (trade_no set or sub_status 1), Renewal* for a subscribed plan (sub_status 2, the plan
 * that BuyActivity renews as type 2), the plain list otherwise. Each item sends its request
 * through the presenter, after a confirmation where it changes the device, or opens its screen.
 */
package com.britero.cp.activity.device

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britero.cp.R
import com.britero.cp.activity.buy.BuyActivity
import com.britero.cp.activity.cloudspace.CloudSpaceActivity
import com.britero.cp.activity.newserver.NewServerActivity
import com.britero.cp.activity.replacephone.ReplacePhoneActivity
import com.britero.cp.activity.web.WebViewActivity
import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.FunctionBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.bean.businessChannelUrl
import com.britero.cp.base.BaseActivity
import com.britero.cp.utils.Constant
import com.britero.cp.utils.DeviceInfoManager
import com.britero.cp.utils.SpHelper
import com.britero.cp.widget.dialog.AccreditCodeDialog
import com.britero.cp.widget.dialog.AccreditDialog
import com.britero.cp.widget.dialog.RealNameAuthDialog
import com.britero.cp.widget.dialog.RestartDialog
import com.britero.cp.widget.dialog.RootDialog
import hardware.adapter.FunctionItemAdapter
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
    private var mDevice = DeviceStateInfo()
    private var mStatus = ""
    private var mTradeNo = ""
    private val mRestartDialog by lazy { RestartDialog(this) }
    private val mRootDialog by lazy { RootDialog(this) }
    private val mRealNameAuthDialog by lazy { RealNameAuthDialog(this) }
    private val mAccreditDialog by lazy { AccreditDialog(this) }
    private val mAccreditCodeDialog by lazy { AccreditCodeDialog(this) }

    override fun getLayoutId() = R.layout.activity_new_device

    override fun initImmersionBar() {}

    override fun initView() {
        mGroupId = intent.getIntExtra(KEY_GROUP_ID, 0)
        mDevice = DeviceInfoManager.getInstance().getCurrentDevice() ?: return finish()
        findViewById<TextView>(R.id.tv_device_title).text = mDevice.server_title ?: mDevice.server_sn
        val closed = !TextUtils.isEmpty(mDevice.trade_no) || mDevice.sub_status == 1
        val renewal = mDevice.sub_status == 2
        val datas: () -> ArrayList<FunctionBean> = if (mDevice.server_mode != 0) {
            if (closed) RcUnRenewalDatas else if (renewal) RcRenewalDatas else RcDatas
        } else {
            if (closed) UnRenewalDatas else if (renewal) RenewalDatas else FunctionItemDatas
        }
        val list = datas()
        findViewById<RecyclerView>(R.id.rv_function)?.apply {
            layoutManager = GridLayoutManager(mContext, 4)
            adapter = FunctionItemAdapter(list).apply {
                setOnItemClickListener { _, _, position -> onFunction(list[position].bottomStr) }
            }
        }
        setDialogListeners()
    }

    private fun onFunction(name: String) {
        mStatus = name
        val rc = mPresenter?.rc ?: return
        when (name) {
            "重启" -> mRestartDialog.showDialog(getString(R.string.ensure_restart_phone),
                getString(R.string.restart_phone_content), getString(R.string.cancel), getString(R.string.ensure))
            "恢复出厂" -> mRestartDialog.showDialog(getString(R.string.ensure_refactory_phone),
                getString(R.string.ensure_refactory_phone_content), getString(R.string.cancel), getString(R.string.ensure))
            "进入云机", "文件上传" -> rc.getRcConnectData(mDevice.serid.toString(), mDevice.server_mode)
            "授权" -> if (TextUtils.isEmpty(mDevice.trade_no)) {
                mAccreditDialog.showDialog(supportFragmentManager, "授权云机${mDevice.server_title}", "accredit")
            }
            "续费" -> when {
                !TextUtils.isEmpty(mDevice.trade_no) -> {}
                mDevice.sub_status == 1 -> ToastUtil.show(getString(R.string.string_sub_status))
                else -> rc.getGoodsList(mDevice.product_id)
            }
            "更换云机" -> ReplacePhoneActivity.launch(this, mDevice.server_sn.toString(), mDevice.res_factory)
            "强化真机" -> mRootDialog.showDialog(name, "", getString(R.string.cancel), getString(R.string.ensure))
            "一键新机" -> NewServerActivity.launch(this, 1)
        }
    }

    private fun setDialogListeners() {
        mRestartDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onRightClick() {
                if (mStatus == "重启") {
                    mPresenter?.rc?.rcBoot(mDevice.serid.toString())
                } else {
                    mPresenter?.rc?.rcReset(mDevice.serid.toString())
                    SpHelper.saveFactoryReset(mContext, "${mDevice.order_sn}_${mDevice.serid}")
                }
                mRestartDialog.dismiss()
            }

            override fun onLeftClick() = mRestartDialog.dismiss()
        })
        mRootDialog.setOnRightClickListener(object : RootDialog.OnRightClickListener {
            override fun onRightClick() {
                mPresenter?.rc?.serverRoot(mDevice.server_sn.toString(), 1)
                mDevice.root = 1
                ToastUtil.show(getString(R.string.string_root_success))
                mRootDialog.dismiss()
                mPresenter?.rc?.getAuthenticate()
            }

            override fun onLeftClick() = mRootDialog.dismiss()
        })
        mRealNameAuthDialog.setOnBtnClickListener(object : RealNameAuthDialog.OnBtnClickListener {
            override fun onRightClick() {
                mRealNameAuthDialog.dismiss()
                WebViewActivity.launch(mContext, Constant.domainName + "/authentication?hideHeader=true", "实名认证")
            }

            override fun onLeftClick() = mRealNameAuthDialog.dismiss()
        })
        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener {
            override fun setPhone(phone: String, type: String, num: String) {
                mPresenter?.rc?.serverShare(mDevice.server_sn.toString(), phone, num, type)
            }
        })
        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener {
            override fun onGetCodeClick() {
                mPresenter?.rc?.sendCode()
            }

            override fun onEnsureClick() {
                mPresenter?.rc?.enSureAccredit(mTradeNo, mAccreditCodeDialog.code)
            }

            override fun onClose() = mAccreditCodeDialog.dismiss()
        })
    }

    /** A boot or reset of the device was accepted. */
    override fun functionCallback() {
        ToastUtil.show(getString(if (mStatus == "重启") R.string.string_ok_goods else R.string.string_refactory_ok))
    }

    override fun callBackTrade(trade: String) {
        mTradeNo = trade
        mAccreditCodeDialog.show(supportFragmentManager, "accredit_code")
    }

    override fun callBackCodeSuccess() {
        ToastUtil.show(getString(R.string.string_send_yes))
    }

    override fun callBackAccreditSuccess() {
        mAccreditCodeDialog.dismiss()
        ToastUtil.show(getString(R.string.accredit_success_content, "1"))
    }

    override fun callBackAuthCheck(data: AuthBean) {
        if (data.status == 1) mRealNameAuthDialog.showDialog(data)
    }

    override fun callbackList() {
        BuyActivity.launch(mContext, mDevice.serid.toString(), 1, mDevice.product_id,
            mDevice.product_name_txt.toString(), if (mDevice.sub_status == 2) 2 else 1)
    }

    override fun callBackRcDevice(data: RcConnectBean, machinColum: Int) {
        // The upload opens the device's business channel itself, at the address the screens use.
        if (mStatus == "文件上传") return CloudSpaceActivity.launch(this, data.businessChannelUrl(data.connect?.cardToken))
        CoroutineScope(Dispatchers.Main).launch { launchRcConnect(data, machinColum, this@NewDeviceActivity) }
    }

    override fun callBackError(code: String) {
        ToastUtil.show(code)
    }
}
