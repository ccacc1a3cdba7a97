/*
 * A contact-support screen whose only change is the left-ear title.
 */
package com.britero.ui.setup

import com.revols.uefitkit.R

class LeftContactSupportScreen : ContactSupportScreen() {
    override val titleRes = R.string.left_ear_fit
}
