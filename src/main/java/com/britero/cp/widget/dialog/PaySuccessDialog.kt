/*
 * A message with one button.
 */
package com.britero.cp.widget.dialog

import android.content.Context

class PaySuccessDialog(context: Context) : BaseDialog(context) {
    interface OnEnsureClickListener {
        fun onEnsureClick()
    }

    private var listener: OnEnsureClickListener? = null

    fun setEnsureClickListener(l: OnEnsureClickListener) {
        listener = l
    }

    /**
     * The empty left text hides BaseDialog's left button, so only the right button, showing
     * ensure, remains.
     */
    fun showDialog(title: String, content: String, ensure: String) = showDialog(title, content, "", ensure)

    /**
     * With a listener set, the click only reports and leaves the dialog open, since the Unit
     * result is not null; without one the dialog closes.
     */
    override fun onRight() = listener?.onEnsureClick() ?: dismiss()
}
