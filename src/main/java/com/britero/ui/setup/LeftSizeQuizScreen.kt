/*
 * Size quiz for the left ear that keeps the tip size as a string in left-tip storage.
 */
package com.britero.ui.setup

import com.revols.uefitkit.R

class LeftSizeQuizScreen : SizeQuizScreen() {
    override val titleRes = R.string.left_ear_fit

    override fun setSize(size: String) {
        userDataStorage.setLeftTipSize(size)
    }

    /**
     * Returns null when no size is saved.
     */
    override fun getSize(): String? {
        return userDataStorage.getLeftTipSize()
    }
}
