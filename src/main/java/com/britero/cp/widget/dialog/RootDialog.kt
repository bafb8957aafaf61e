/*
 * Asks to confirm turning root on or off on the device.
 */
package com.britero.cp.widget.dialog

import android.content.Context
import com.britero.cp.R

class RootDialog(context: Context) : BaseDialog(context) {
    interface OnRightClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    private var listener: OnRightClickListener? = null

    fun setOnRightClickListener(l: OnRightClickListener) {
        listener = l
    }

    /** Empty texts stand for the dialog's own title, question and buttons. */
    override fun showDialog(title: String, content: String, left: String, right: String) = with(context) {
        super.showDialog(title.ifEmpty { getString(R.string.root_title) }, content.ifEmpty { getString(R.string.root_content) },
            left.ifEmpty { getString(R.string.cancel) }, right.ifEmpty { getString(R.string.ensure) })
    }

    override fun onLeft() = listener?.onLeftClick() ?: dismiss()

    override fun onRight() = listener?.onRightClick() ?: dismiss()
}
