/*
 * Right-ear contact support screen; it only supplies the right-ear title.
 */
package com.britero.ui.setup

import com.revols.uefitkit.R

class RightContactSupportScreen : ContactSupportScreen() {
    override val titleRes: Int
        get() = R.string.right_ear_fit
}
