/*
 * Checks that the tip-size playback screen keeps Next disabled until its video finishes, then that
 * the size screen and the power-cable screen follow.
 */
package com.britero.jobs

import android.os.SystemClock
import android.view.View
import com.britero.SetupDriver
import com.britero.ui.setup.ChooseSizePlaybackScreen
import com.britero.ui.setup.ChooseSizeScreen
import com.britero.ui.setup.PowerCableScreen
import com.revols.uefitkit.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tip size, from its intro; Next on the video unlocks only when the video ends. */
@RunWith(RobolectricTestRunner::class)
class TipSizeJobTest {

    @Test
    fun videoUnlocksNextThenSizeIsShown() {
        val d = SetupDriver()
        d.open(R.id.choose_size_intro_screen)
        // Host uptime when the playback is opened, compared once Next unlocks to show that at
        // least 5000 ms went by.
        val opened = SystemClock.uptimeMillis()
        d.tap(R.id.button_next)
        assertTrue(d.screen is ChooseSizePlaybackScreen)
        assertFalse(d.view<View>(R.id.button_next).isEnabled)

        // Next unlocks when the bundled 5 s video ends, not before. ExoPlayer loads and plays on
        // its own threads, which need real time besides the host clock.
        var steps = 0
        // At most 200 rounds of a 50 ms real sleep plus 0.1 of driver time, so a video that never
        // ends fails the assertion instead of hanging the test.
        while (!d.view<View>(R.id.button_next).isEnabled && steps++ < 200) {
            Thread.sleep(50)
            d.waitFor(0.1)
        }
        assertTrue(SystemClock.uptimeMillis() - opened >= 5000)
        assertTrue(d.view<View>(R.id.button_next).isEnabled)
        d.tap(R.id.button_next)
        assertTrue(d.screen is ChooseSizeScreen)

        d.tap(R.id.button_next)
        assertTrue(d.screen is PowerCableScreen)
        assertTrue(d.errors.isEmpty())
    }
}
