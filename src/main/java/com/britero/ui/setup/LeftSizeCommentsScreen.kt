/*
 * Comments screen for the left ear that reads and writes the left-tip comments in userDataStorage.
 */
package com.britero.ui.setup

import com.revols.uefitkit.R

class LeftSizeCommentsScreen : SizeCommentsScreen() {
    override val titleRes = R.string.left_ear_fit

    override fun saveComments(comments: String) {
        userDataStorage.setLeftTipComments(comments)
    }

    override val savedComments: String
        get() = userDataStorage.getLeftTipComments() ?: ""
}
