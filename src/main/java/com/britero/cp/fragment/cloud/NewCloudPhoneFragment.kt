/*
 * The device list: every device of the user's groups, one button each. A tap makes the device the
 * current one; a remote-control device (res_factory 2) fetches its connection data, then
 * callBackRcDevice opens the screen of its mode, and any other opens its engine play screen.
 * With no device, it shows the no-device pictures and a button to buy one.
 */
package com.britero.cp.fragment.cloud

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.utils.DeviceInfoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import third.activity.EnginePlayActivity

class NewCloudPhoneFragment : Fragment(), INewCloudPhoneView {
    lateinit var mContext: Context
    var mGroupId = 0
    private val mPresenter = NewCloudPhonePresenter()
    private lateinit var mList: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mContext = requireContext()
        mList = LinearLayout(mContext).apply { orientation = LinearLayout.VERTICAL }
        mPresenter.attachView(this)
        mPresenter.getAllGroup()
        return ScrollView(mContext).apply { addView(mList) }
    }

    override fun getAllGroupList(list: List<GroupDeviceBean>) {
        DeviceInfoManager.getInstance().setGroupList(list.toMutableList())
        mList.removeAllViews()
        for (group in list) {
            for (device in group.list) {
                mList.addView(Button(mContext).apply {
                    text = device.server_title ?: device.server_sn
                    setOnClickListener {
                        mGroupId = group.group_id
                        DeviceInfoManager.getInstance().setCurrentDevice(device)
                        if (!EnginePlayActivity.launchPlay(mContext, device, mGroupId)) {
                            mPresenter.getRcConnectData(device.serid.toString(), device.server_mode)
                        }
                    }
                })
            }
        }
        if (mList.childCount == 0) {
            mList.addView(RecyclerView(mContext).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = NoDeviceAdapter(NewCloudPhoneFragmentImageList())
            })
            mList.addView(Button(mContext).apply {
                text = "购买"
                setOnClickListener { NewCloudPhoneFragmentInitListener6() }
            })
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
