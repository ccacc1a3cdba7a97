/*
 * Right-ear not-right-fit screen: it uses the right-ear title and shows the stored right tip feel
 * as localized text.
 */
package com.britero.ui.setup

import com.garnelix.britero.data.toLocalizedString
import com.revols.uefitkit.R

class RightNotRightFitScreen : NotRightFitScreen() {

    override val titleRes: Int
        get() = R.string.right_ear_fit

    override val savedFeel: String
        get() = userDataStorage.getRightTipFeel().toLocalizedString(requireContext())
}
