/*
 * Supplies ZoomPictureScreen with the correct-fit picture layout and changes nothing else.
 */
package com.britero.ui.setup

import com.revols.uefitkit.R

class CorrectFitPictureScreen : ZoomPictureScreen() {

    override val fragmentLayoutRes: Int = R.layout.fragment_correct_picture

}
