/*
 * Goes from PowerCable through ConnectTips and InsertTips to the fit intro, opening and closing
 * the correct-fit and incorrect-fit pictures on the way.
 */
package com.britero.jobs

import android.view.View
import com.britero.SetupDriver
import com.britero.ui.setup.ConnectTipsScreenNew
import com.britero.ui.setup.CorrectFitPictureScreen
import com.britero.ui.setup.DocFitIntroScreen
import com.britero.ui.setup.IncorrectFitPictureScreen
import com.britero.ui.setup.InsertTipsScreenNew
import com.revols.uefitkit.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Tips in. The screens watch the selected device, so the demo device is first powered and
 * connected the way the user does it, from PowerCable.
 */
@RunWith(RobolectricTestRunner::class)
class TipsInJobTest {

    @Test
    fun tipsGoInWithPictures() {
        val d = SetupDriver()
        d.open(R.id.power_cable_screen)
        d.tap(R.id.button_next)
        // The 10.0 given with this tap leaves time for the demo device to power up and connect,
        // since Next on ConnectTips is expected to be enabled already.
        d.tap(R.id.button_ok, 10.0)
        assertTrue(d.screen is ConnectTipsScreenNew)
        assertTrue(d.view<View>(R.id.button_next).isEnabled)

        d.tap(R.id.button_next)
        assertTrue(d.screen is InsertTipsScreenNew)
        d.tap(R.id.image_view_correct_fit)
        assertTrue(d.screen is CorrectFitPictureScreen)
        // Closing a picture returns to InsertTips, so the second picture opens from there.
        d.tap(R.id.image_view_close)
        d.tap(R.id.image_view_incorrect_fit)
        assertTrue(d.screen is IncorrectFitPictureScreen)
        d.tap(R.id.image_view_close)
        assertTrue(d.screen is InsertTipsScreenNew)

        d.tap(R.id.button_next)
        assertTrue(d.screen is DocFitIntroScreen)
        assertTrue(d.errors.isEmpty())
    }
}
