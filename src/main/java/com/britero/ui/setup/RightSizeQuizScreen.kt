/*
 * Right-ear size quiz screen that stores and reads the right tip size in userDataStorage; the read
 * size may be null.
 */
package com.britero.ui.setup

import com.revols.uefitkit.R

class RightSizeQuizScreen : SizeQuizScreen() {

    override val titleRes: Int
        get() = R.string.right_ear_fit

    override fun setSize(size: String) {
        userDataStorage.setRightTipSize(size)
    }

    override fun getSize(): String? {
        return userDataStorage.getRightTipSize()
    }
}
