/*
 * Asks to confirm that the device is replaced by a new one.
 */
package com.britero.cp.widget.dialog

import android.content.Context
import android.widget.LinearLayout

class NewServerDialog(context: Context) : BaseFragmentDialog(context) {
    interface OnClickListener {
        fun leftClick()
        fun rightClick()
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(l: OnClickListener) {
        listener = l
    }

    override fun build(root: LinearLayout) {
        title = "确定更换新云机？"
        root.button("取消") { listener?.leftClick() }
        root.button("确定") { listener?.rightClick() }
    }
}
