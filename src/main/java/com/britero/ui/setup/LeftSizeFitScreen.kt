/*
 * Tip-feel screen for the left ear that saves the chosen TipFeel to left-tip storage.
 */
package com.britero.ui.setup

import com.garnelix.britero.data.TipFeel
import com.revols.uefitkit.R

class LeftSizeFitScreen : SizeFitScreen() {
    override val titleRes = R.string.left_ear_fit
    override fun setTipFeel(tipFeel: TipFeel) {
        userDataStorage.setLeftTipFeel(tipFeel)
    }

    override fun getSavedTipFeel(): TipFeel? {
        // Returns null when no left feel is stored yet.
        return userDataStorage.getLeftTipFeel()
    }
}
