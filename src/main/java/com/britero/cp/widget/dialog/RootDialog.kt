/*
 * Asks to confirm turning root on or off on the device.
 */
package com.britero.cp.widget.dialog

import android.content.Context

class RootDialog(context: Context) : BaseDialog(context) {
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
