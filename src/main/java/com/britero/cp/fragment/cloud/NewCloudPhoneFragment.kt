/*
 * The device list: a button per group over the devices of all groups or of the chosen one, then
 * the devices shared with the user. A row shows the device's screenshot (grey where it failed) and
 * its name; a tap on the name makes the device the current one; a remote-control device
 * (res_factory 2) fetches its connection data, then callBackRcDevice opens the screen of its mode,
 * and any other opens its engine play screen. "详情" opens the device screen, "上移" moves
 * the device one place up in its group, and a shared device's "释放" releases it, showing the
 * answer's code and message. With no device, it shows the no-device pictures and a button to buy
 * one.
 */
package com.britero.cp.fragment.cloud

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.utils.DeviceInfoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import third.activity.EnginePlayActivity

class NewCloudPhoneFragment : Fragment(), INewCloudPhoneView {
    lateinit var mContext: Context
    var mGroupId = 0
    private val mPresenter = NewCloudPhonePresenter()
    private lateinit var mGroups: LinearLayout
    private lateinit var mList: LinearLayout
    private lateinit var mMessage: TextView
    private lateinit var mShared: LinearLayout
    /** The screenshot view of each shown device, by serid. */
    private val mPics = mutableMapOf<Int, ImageView>()
    /** The devices of the chosen group, whose screenshots come back under the group's id. */
    private var mGroupDevices = listOf<DeviceStateInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mContext = requireContext()
        mGroups = LinearLayout(mContext)
        mList = LinearLayout(mContext).apply { orientation = LinearLayout.VERTICAL }
        mMessage = TextView(mContext)
        mShared = LinearLayout(mContext).apply { orientation = LinearLayout.VERTICAL }
        mPresenter.attachView(this)
        mPresenter.getUserServerGroup()
        mPresenter.getAllGroup()
        mPresenter.getAccreditList2()
        return ScrollView(mContext).apply {
            addView(LinearLayout(mContext).apply {
                orientation = LinearLayout.VERTICAL
                addView(mGroups)
                addView(mList)
                addView(mMessage)
                addView(mShared)
            })
        }
    }

    override fun userServerGroup(list: List<GroupDeviceBean>) {
        mGroups.removeAllViews()
        mGroups.addView(Button(mContext).apply {
            text = "全部"
            setOnClickListener { mPresenter.getAllGroup() }
        })
        for (group in list) {
            mGroups.addView(Button(mContext).apply {
                text = group.group_title
                setOnClickListener {
                    mGroupId = group.group_id
                    mPresenter.oneGroupList(group.group_id)
                }
            })
        }
    }

    override fun getAllGroupList(list: List<GroupDeviceBean>) {
        DeviceInfoManager.getInstance().setGroupList(list.toMutableList())
        mList.removeAllViews()
        val devices = mutableListOf<DeviceStateInfo>()
        for (group in list) {
            for (device in group.list) {
                mList.addView(deviceRow(device, group.group_id, true))
                devices.add(device)
            }
        }
        if (devices.isNotEmpty()) {
            mPresenter.getMoreServerDeviceCap(devices, serverList(devices), 0)
        } else {
            mList.addView(RecyclerView(mContext).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = NoDeviceAdapter(NewCloudPhoneFragmentImageList())
            })
            mList.addView(Button(mContext).apply {
                text = "购买"
                setOnClickListener { NewCloudPhoneFragmentPostBuyEvent() }
            })
        }
    }

    override fun oneUserServerGroup(list: List<GroupDeviceBean>?) {
        mList.removeAllViews()
        mGroupDevices = list.orEmpty().flatMap { it.list }
        for (device in mGroupDevices) mList.addView(deviceRow(device, mGroupId, true))
        if (mGroupDevices.isNotEmpty()) mPresenter.getServerDeviceCap(serverList(mGroupDevices), mGroupId)
    }

    override fun callbackPic(pics: List<String>, status: Int) {
        if (status == mGroupId) mGroupDevices.zip(pics).forEach { (device, pic) -> showPic(device, pic) }
    }

    override fun callBackPicError(status: Int) {
        if (status == mGroupId) mGroupDevices.forEach { showPic(it, null) }
    }

    override fun callbackMorePic(deviceList: MutableList<DeviceStateInfo>, pics: List<String>) {
        deviceList.zip(pics).forEach { (device, pic) -> showPic(device, pic) }
    }

    override fun callBackMorePicError(deviceList: MutableList<DeviceStateInfo>, status: Int) {
        deviceList.forEach { showPic(it, null) }
    }

    override fun getAccreditList(list: List<DeviceStateInfo>?) {
        mShared.removeAllViews()
        val shared = list.orEmpty().onEach { it.isShare = true }.toMutableList()
        DeviceInfoManager.getInstance().setAccreditList(shared)
        for (device in shared) {
            mShared.addView(deviceRow(device, 0, false).apply {
                addView(Button(mContext).apply {
                    text = "释放"
                    setOnClickListener { mPresenter.disconnectShared(device.server_sn.toString(), device.res_factory.toString()) }
                })
            })
        }
        if (shared.isNotEmpty()) mPresenter.getMoreServerDeviceCap(shared, serverList(shared), 1)
    }

    override fun setServerList(list: List<DeviceStateInfo>?) = getAccreditList(list)

    override fun callBackGroupControl(code: Int, msg: String?) {
        mMessage.text = "$code $msg"
        if (code == 200) mPresenter.getAccreditList()
    }

    private fun deviceRow(device: DeviceStateInfo, groupId: Int, own: Boolean): LinearLayout = LinearLayout(mContext).also { row ->
        row.tag = groupId
        row.addView(ImageView(mContext).also { mPics[device.serid] = it }, 90, 160)
        row.addView(Button(mContext).apply {
            text = device.server_title ?: device.server_sn
            setOnClickListener {
                mGroupId = groupId
                DeviceInfoManager.getInstance().setCurrentDevice(device)
                if (!EnginePlayActivity.launchPlay(mContext, device, groupId)) {
                    mPresenter.getRcConnectData(device.serid.toString(), device.server_mode)
                }
            }
        })
        row.addView(Button(mContext).apply {
            text = "详情"
            setOnClickListener {
                mGroupId = groupId
                NewCloudPhoneFragmentOpenDevice(device, this@NewCloudPhoneFragment)()
            }
        })
        if (own) row.addView(Button(mContext).apply {
            text = "上移"
            setOnClickListener {
                // The position is the device's new place in its group, counted from 0.
                val i = mList.indexOfChild(row)
                if (i > 0 && mList.getChildAt(i - 1).tag == row.tag) {
                    mList.removeView(row)
                    mList.addView(row, i - 1)
                    mPresenter.userServerSort(device.server_sn.toString(), (0 until i - 1).count { mList.getChildAt(it).tag == row.tag })
                }
            }
        })
    }

    private fun serverList(devices: List<DeviceStateInfo>) = devices.joinToString(",") { it.server_sn.toString() }

    /** Shows the screenshot at the address, or the grey placeholder where there is none. */
    private fun showPic(device: DeviceStateInfo, pic: String?) {
        val view = mPics[device.serid] ?: return
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = withContext(Dispatchers.IO) {
                runCatching { URL(pic).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
            if (bitmap != null) view.setImageBitmap(bitmap) else view.setImageDrawable(ColorDrawable(Color.GRAY))
        }
    }

    override fun callBackRcDevice(bean: RcConnectBean, mode: Int) {
        CoroutineScope(Dispatchers.Main).launch { callBackRcDevice(bean, mode, this@NewCloudPhoneFragment) }
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }
}
