/*
 * Builds a cancelable popup dialog whose OK button is registered with ok.
 */
package com.britero.ui.dialog

import com.revols.uefitkit.R

class WrongOrderNumberDialog : RxDialog() {

    companion object {

        fun create() = WrongOrderNumberDialog().apply {
            arguments = buildArgs(R.layout.popup_wrong_order_number)
            isCancelable = true
            ok(R.id.button_ok)
        }
    }
}
