/*
 * Asks to confirm a restart or a factory reset of the device.
 */
package com.britero.cp.widget.dialog

import android.content.Context

class RestartDialog(context: Context) : BaseDialog(context) {
    interface OnRightClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    private var listener: OnRightClickListener? = null

    fun setOnRightClickListener(l: OnRightClickListener) {
        listener = l
    }

    override fun onLeft() = listener?.onLeftClick() ?: dismiss()

    override fun onRight() = listener?.onRightClick() ?: dismiss()
}
