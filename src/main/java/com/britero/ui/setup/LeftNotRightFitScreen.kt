/*
 * Not-right-fit screen for the left ear. It shows the saved left tip feel as localized text.
 */
package com.britero.ui.setup

import com.garnelix.britero.data.toLocalizedString
import com.revols.uefitkit.R

class LeftNotRightFitScreen : NotRightFitScreen() {
    override val titleRes = R.string.left_ear_fit
    override val savedFeel
        get() = userDataStorage.getLeftTipFeel().toLocalizedString(requireContext())
}
