/*
 * Asks for the phone number to share the device with, the share type and the number of days.
 */
package com.britero.cp.widget.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentManager

class AccreditDialog(context: Context) : BaseFragmentDialog(context) {
    interface onBtnClickListener {
        fun setPhone(phone: String, type: String, num: String)
    }

    private var listener: onBtnClickListener? = null

    fun setOnBtnClickListener(l: onBtnClickListener) {
        listener = l
    }

    fun showDialog(fm: FragmentManager, title: String, tag: String) {
        this.title = title
        showDialog(fm, tag)
    }

    override fun build(root: LinearLayout) {
        val phone = root.edit("手机号")
        val num = root.edit("天数")
        // Type 1 lets the other user control the device, type 2 only watch it.
        val type = RadioGroup(mContext).apply {
            addView(RadioButton(mContext).apply { id = 1; text = "控制" })
            addView(RadioButton(mContext).apply { id = 2; text = "观看" })
            check(1)
        }
        root.addView(type)
        root.button("确定") {
            listener?.setPhone(phone.text.toString(), type.checkedRadioButtonId.toString(), num.text.toString())
            dismiss()
        }
    }
}
