/*
 * Lists the devices of each group to switch to. Picking one reports it with selectDevice, and the
 * switch button asks for the switch.
 */
package com.britero.cp.widget.dialog.switchdevice

import android.content.Context
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.widget.dialog.BaseFragmentDialog

class SwitchDeviceDialog(context: Context) : BaseFragmentDialog(context) {
    interface OneDeviceSelectClickListener {
        fun selectDevice(data: DeviceStateInfo)
        fun onSwitchDevice()
    }

    private var groups: List<GroupDeviceBean> = emptyList()
    private var listener: OneDeviceSelectClickListener? = null
    /**
     * Read only when build runs from onCreateView, so setOrientation has to be called before the
     * dialog is shown.
     */
    private var orientation = 0

    /**
     * The groups are read only when the view is built; setting them after the dialog is shown does
     * not change its rows.
     */
    fun setListData(list: List<GroupDeviceBean>) {
        groups = list
    }

    fun setView(l: OneDeviceSelectClickListener) {
        listener = l
    }

    /** 0 shows the list in rows, 1 side by side for landscape. */
    fun setOrientation(ori: Int) {
        orientation = ori
    }

    override fun build(root: LinearLayout) {
        title = "切换云机"
        // An orientation of 1 places the groups side by side; any other value stacks them.
        root.orientation = if (orientation == 1) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        for (group in groups) {
            root.addView(TextView(mContext).apply { text = group.group_title })
            // Each group gets its own RadioGroup, so a check in one group does not clear a check
            // in another.
            val devices = RadioGroup(mContext)
            group.list.forEach { device ->
                devices.addView(RadioButton(mContext).apply {
                    // When the title is null, the device is shown by its serial.
                    text = device.server_title ?: device.server_sn
                    // Sets selected only on the picked bean; the selected flags of the other beans
                    // are not touched here.
                    setOnClickListener { device.selected = true; listener?.selectDevice(device) }
                })
            }
            root.addView(devices)
        }
        // onSwitchDevice passes no device; only selectDevice reports which one was picked.
        root.button("切换") { listener?.onSwitchDevice() }
    }
}
