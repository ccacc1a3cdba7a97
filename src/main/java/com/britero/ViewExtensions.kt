/*
 * Kotlin extension functions that let callers attach Android view listeners with a single lambda.
 * The click, switch, seek bar and text helpers each install one listener that forwards its
 * callback arguments to that lambda, and the text helper leaves the other TextWatcher callbacks
 * empty.
 */
@file:JvmName("ViewExtensionsKt")

package com.britero

import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.britero.camera.OnProgressChanged

/**
 * The switch holds only one checked-change listener, so calling this again replaces the earlier
 * one.
 */
inline fun SwitchCompat.onCheckedChanged(crossinline function: (buttonView: CompoundButton, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> function(buttonView, isChecked) }
}

inline fun View.onClick(crossinline function: () -> Unit) {
    setOnClickListener { function() }
}

/**
 * Only progress is forwarded and fromUser is dropped, so progress set from code also triggers
 * listener.
 */
fun SeekBar.onProgressChanged(listener: (SeekBar, Int) -> Unit) {
    this.setOnSeekBarChangeListener(object : OnProgressChanged() {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            listener(seekBar, progress)
        }
    })
}

/**
 * The single-argument Html.fromHtml is deprecated on newer Android versions, so its warning is
 * suppressed here.
 */
@Suppress("DEPRECATION")
fun TextView.html(html: String) {
    text = Html.fromHtml(html)
}

/**
 * addTextChangedListener adds rather than replaces, so each call stacks another watcher on the
 * same view.
 */
inline fun TextView.onTextChanged(crossinline listener: (charSequence: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            listener(text, start, before, count)
        }
    })
}
