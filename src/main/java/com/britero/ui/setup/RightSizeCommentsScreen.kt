/*
 * Right-ear size comments screen that reads and writes the right tip comments in userDataStorage;
 * a missing value shows as empty text.
 */
package com.britero.ui.setup

import com.revols.uefitkit.R

class RightSizeCommentsScreen : SizeCommentsScreen() {

    override val titleRes: Int
        get() = R.string.right_ear_fit

    override fun saveComments(comments: String) {
        userDataStorage.setRightTipComments(comments)
    }

    override val savedComments: String
        get() = userDataStorage.getRightTipComments() ?: ""

}
