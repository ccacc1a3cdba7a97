/*
 * Right-ear size fit screen that saves and restores the right tip feel through userDataStorage;
 * the restored feel may be null.
 */
package com.britero.ui.setup

import com.garnelix.britero.data.TipFeel
import com.revols.uefitkit.R

class RightSizeFitScreen : SizeFitScreen() {

    override val titleRes: Int
        get() = R.string.right_ear_fit

    override fun setTipFeel(tipFeel: TipFeel) {
        userDataStorage.setRightTipFeel(tipFeel)
    }

    override fun getSavedTipFeel(): TipFeel? = userDataStorage.getRightTipFeel()
}
