/*
 * Receives paired notifications when support is shown and when it is hidden.
 */
package com.britero.ui

interface SupportDialogListener {
    fun onSupportShow()
    fun onSupportHide()
}
