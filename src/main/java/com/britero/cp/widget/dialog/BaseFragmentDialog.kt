/*
 * A dialog fragment built in code: a title line over the rows that each dialog adds in build.
 * It keeps the context it was made with, as the activities create it with one.
 */
package com.britero.cp.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseFragmentDialog(protected val mContext: Context) : DialogFragment() {
    protected var title = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(mContext).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 40, 40, 40)
            addView(TextView(mContext).apply { text = title })
            build(this)
        }

    protected abstract fun build(root: LinearLayout)

    protected fun LinearLayout.button(label: String, click: () -> Unit): Button =
        Button(mContext).apply { text = label; setOnClickListener { click() } }.also { addView(it) }

    protected fun LinearLayout.edit(hint: String): EditText =
        EditText(mContext).apply { this.hint = hint }.also { addView(it) }

    fun showDialog(fm: FragmentManager, tag: String) = show(fm, tag)
}
