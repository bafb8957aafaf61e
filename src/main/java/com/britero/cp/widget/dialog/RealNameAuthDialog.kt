/*
 * Tells the user that real-name authentication is needed before going on.
 */
package com.britero.cp.widget.dialog

import android.content.Context
import com.britero.cp.R
import com.britero.cp.bean.AuthBean

class RealNameAuthDialog(context: Context) : BaseDialog(context) {
    interface OnBtnClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    private var listener: OnBtnClickListener? = null

    fun setOnBtnClickListener(l: OnBtnClickListener) {
        listener = l
    }

    /**
     * authBean is not read: the title and buttons come from string resources through the dialog's
     * context, and the empty content line is shown blank.
     */
    fun showDialog(authBean: AuthBean) = with(context) {
        showDialog(getString(R.string.real_name_title), "", getString(R.string.cancel), getString(R.string.ensure))
    }

    /**
     * As in onRight, a set listener receives the click instead of the dialog closing, so the
     * listener has to dismiss it.
     */
    override fun onLeft() = listener?.onLeftClick() ?: dismiss()

    override fun onRight() = listener?.onRightClick() ?: dismiss()
}
