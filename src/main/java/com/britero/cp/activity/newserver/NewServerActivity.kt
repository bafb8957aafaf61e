/*
 * Screen that shows the current cloud device's details and lets the user confirm a new-server
 * request. initView reads the launch tag and the current device from DeviceInfoManager, then asks
 * the presenter for device info using its server_sn. The presenter answers through
 * callBackCloudDevice, callBackError and callBackNewServer. The confirm dialog's right button
 * sends the new-server request. The launch tag decides where the user goes after success.
 */
package com.britero.cp.activity.newserver

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.britero.cp.R
import com.britero.cp.activity.main.MainActivity
import com.britero.cp.base.BaseActivity
import com.britero.cp.bean.CloudDeviceBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.utils.ViewExtension.onClick
import com.britero.cp.utils.DeviceInfoManager
import com.britero.cp.widget.dialog.NewServerDialog
import immersion.ImmersionBar
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_new_server.*
import toast.ToastUtil

class NewServerActivity :BaseActivity<NewServerPresenter>(),INewServerView{

    companion object {
        private const val KEY_TAG = "key_tag"

        /**
         * The tag decides what happens after success: 0 closes this screen, and any other value
         * opens MainActivity.
         */
        fun launch(context: Context, tag: Int) {
            val intent = Intent(context, NewServerActivity::class.java)
            intent.putExtra(KEY_TAG, tag)
            context.startActivity(intent)
        }
    }

    /**
     * Launch tag, read once in initView; it defaults to 0 when the extra is absent.
     */
    private var mStatus = 0

    /**
     * Built once on first access; initListener touches it to attach the listener, so it is created
     * during initView.
     */
    private val mNewServerDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NewServerDialog(this) }

    /**
     * Null when DeviceInfoManager has no current device; then no fetch runs, the confirm button
     * sends nothing, and copy places null text on the clipboard.
     */
    private var mDeviceInfo: DeviceStateInfo?= null

    override fun callBackCloudDevice(info: CloudDeviceBean) {

        tv_device_name.text = info.name
        tv_brand.text = info.brand
        tv_model.text = info.model

        tv_serial_no.text = info.serialno
        tv_android_id.text = info.android_id
    }

    override fun callBackError(msg: String) {
        ToastUtil.show(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_server
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fullScreen(false).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init()
    }

    override fun initView() {
        initImmersionBar()
        new_server_titleBar.setTitle(getString(R.string.new_server))
        new_server_titleBar.onClick { finish() }

        mStatus = intent.getIntExtra(KEY_TAG,0)
        mDeviceInfo = DeviceInfoManager.getInstance().getCurrentDevice()

        tv_uid.text = "云机编号：${mDeviceInfo?.server_sn}"

        // Details are requested only when a serial exists; otherwise the detail views keep their
        // layout defaults.
        mDeviceInfo?.server_sn?.let { mPresenter?.getCloudDeviceInfo(it) }

        initListener()
    }

    private fun initListener(){

        btn_new_server.onClick {
            mNewServerDialog.showDialog(supportFragmentManager, "NewServer")
        }

        tv_copy.onClick {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText(null, mDeviceInfo?.server_sn))
            ToastUtil.show("云机编号复制成功!")
        }

        mNewServerDialog.setOnClickListener(object : NewServerDialog.OnClickListener{
            override fun leftClick() {
                dismissDialog()
            }

            override fun rightClick() {
                // The request is sent only if a serial exists, but the dialog is dismissed either
                // way.
                mDeviceInfo?.server_sn?.let{
                    mPresenter?.newServer(it)
                }
                dismissDialog()
            }
        })
    }

    private fun dismissDialog() {
        // Avoids touching the dialog once the activity is finishing or destroyed, for example when
        // a response arrives late.
        if (isFinishing || isDestroyed) return
        mNewServerDialog.dismiss()
    }

    override fun callBackNewServer() {
        ToastUtil.show("一键新机成功")
        // For example, tag 1 opens MainActivity and does not finish this activity in this method.
        if (mStatus == 0) {
            finish()
        }else{
            MainActivity.launch(this)
        }
    }

}
