/*
 * Asks for the verification code that confirms a share; the get-code button counts down.
 */
package com.britero.cp.widget.dialog

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class AccreditCodeDialog(context: Context) : BaseFragmentDialog(context) {
    interface OnBtnClickListener {
        fun onEnsureClick()
        fun onGetCodeClick()
        fun onClose()
    }

    private var listener: OnBtnClickListener? = null
    private var codeView: EditText? = null
    private var getCodeButton: Button? = null

    val code: String get() = codeView?.text?.toString() ?: ""

    fun setEnsureClickListener(l: OnBtnClickListener) {
        listener = l
    }

    /** Shows the seconds left before a new code may be asked for; 0 enables the button. */
    fun setStatus(time: Int) {
        getCodeButton?.isEnabled = time <= 0
        getCodeButton?.text = if (time > 0) "${time}s" else "获取验证码"
    }

    override fun build(root: LinearLayout) {
        codeView = root.edit("验证码")
        getCodeButton = root.button("获取验证码") { listener?.onGetCodeClick() }
        root.button("确定") { listener?.onEnsureClick() }
        root.button("关闭") { listener?.onClose() }
    }
}
