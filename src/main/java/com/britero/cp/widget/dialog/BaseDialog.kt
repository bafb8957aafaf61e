/*
 * A plain message dialog built in code: a title, a content line and up to two buttons. The
 * left button runs onLeft and the right one onRight; either may close the dialog.
 */
package com.britero.cp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

open class BaseDialog(context: Context) : Dialog(context) {
    protected val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(40, 40, 40, 40) }
    protected val titleView = TextView(context).also { root.addView(it) }
    protected val contentView = TextView(context).also { root.addView(it) }
    private val buttons = LinearLayout(context)
    protected val leftButton = Button(context).also { buttons.addView(it) }
    protected val rightButton = Button(context).also { buttons.addView(it) }

    init {
        root.addView(buttons)
        setContentView(root)
        leftButton.setOnClickListener { onLeft() }
        rightButton.setOnClickListener { onRight() }
    }

    protected open fun onLeft() = dismiss()

    protected open fun onRight() = dismiss()

    /** Shows the texts; an empty button text hides that button. */
    open fun showDialog(title: String, content: String, left: String, right: String) {
        titleView.text = title
        contentView.text = content
        leftButton.text = left
        rightButton.text = right
        leftButton.visibility = if (left.isEmpty()) View.GONE else View.VISIBLE
        rightButton.visibility = if (right.isEmpty()) View.GONE else View.VISIBLE
        show()
    }
}
