/*
 * Asks for a new name for the device.
 */
package com.britero.cp.widget.dialog

import android.content.Context
import android.widget.LinearLayout

class EditNameDialog(context: Context) : BaseFragmentDialog(context) {
    interface OnBtnClickListener {
        fun onLeftClick()
        fun onRightClick(content: String)
    }

    private var listener: OnBtnClickListener? = null

    fun setOnBtnClickListener(l: OnBtnClickListener) {
        listener = l
    }

    /**
     * Each button calls the listener first and then dismisses, so the name is read while the
     * dialog is still shown. The text is passed exactly as typed, with no trimming, and may be
     * empty.
     */
    override fun build(root: LinearLayout) {
        val name = root.edit("云机名称")
        root.button("取消") { listener?.onLeftClick(); dismiss() }
        root.button("确定") { listener?.onRightClick(name.text.toString()); dismiss() }
    }
}
