/*
 * View helpers: a click listener and a listener of text changes.
 */
package com.britero.cp.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * The members are extensions declared inside an object, so callers bring them into scope by
 * importing them from ViewExtension or by working inside with(ViewExtension).
 */
object ViewExtension {
    fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }

    /**
     * Reports the whole text once each edit is done; the two other callbacks of the watcher are
     * left empty.
     */
    fun EditText.addTextWatch(afterChanged: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = afterChanged(s.toString())
    })
}
