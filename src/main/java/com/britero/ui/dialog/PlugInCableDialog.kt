/*
 * Builds a popup from popup_plug_in_cable whose one button is OK.
 */
package com.britero.ui.dialog

import com.revols.uefitkit.R

class PlugInCableDialog : RxDialog() {

    companion object {

        fun create() = PlugInCableDialog().apply {
            arguments = buildArgs(R.layout.popup_plug_in_cable)
            // Only OK closes it, so scanning starts once the cable is in.
            isCancelable = false
            ok(R.id.button_ok)
        }
    }
}
