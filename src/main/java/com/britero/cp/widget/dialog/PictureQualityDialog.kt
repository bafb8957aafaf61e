/*
 * Lets the user pick the picture quality of the device: a list of levels, the device's
 * current one marked.
 */
package com.britero.cp.widget.dialog

import android.content.Context
import android.widget.RadioButton
import android.widget.RadioGroup
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.utils.SpHelper

class PictureQualityDialog(context: Context) : BaseDialog(context) {
    interface OnItemClickListener {
        fun onQuality(quality: Int)
    }

    private val levels = listOf("1080P", "720P", "480P", "360P")
    private val group = RadioGroup(context).also { root.addView(it, 1) }
    private var listener: OnItemClickListener? = null
    private var device: DeviceStateInfo? = null

    init {
        levels.forEachIndexed { i, label -> group.addView(RadioButton(context).apply { id = i + 1; text = label }) }
        group.setOnCheckedChangeListener { _, id ->
            if (id > 0) listener?.onQuality(id)
            dismiss()
        }
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    fun setData(device: DeviceStateInfo) {
        this.device = device
    }

    /** Marks the quality stored for the device, 3 when none was chosen. */
    fun updateStatus() {
        val quality = SpHelper.get(device?.server_sn, 3)
        group.setOnCheckedChangeListener(null)
        group.check(quality)
        group.setOnCheckedChangeListener { _, id ->
            if (id > 0) listener?.onQuality(id)
            dismiss()
        }
    }
}
