/*
 * The title bar of a page: a back button and the page title.
 */
package com.britero.cp.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class AppTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val back = Button(context).apply { text = "返回" }
    private val title = TextView(context)

    init {
        addView(back)
        addView(title)
        // The back button runs the listener set on the bar, unless setOnBackClickListener gives its own.
        back.setOnClickListener { performClick() }
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setOnBackClickListener(listener: OnClickListener) = back.setOnClickListener(listener)
}
