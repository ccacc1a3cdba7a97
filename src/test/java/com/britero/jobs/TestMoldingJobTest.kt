/*
 * Runs the hidden test molding from Home with the device already connected. Ten taps on the title,
 * 0.2 apart, reveal the start-molding button. After molding runs to its end, the app is back on
 * Home and the device link has been dropped.
 */
package com.britero.jobs

import android.view.View
import com.britero.SetupDriver
import com.britero.ui.setup.HomeScreen
import com.garnelix.device.ConnectionState
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A test molding from Home, with the device already connected. */
@RunWith(RobolectricTestRunner::class)
class TestMoldingJobTest {

    @Test
    fun tenTapsRevealStartMoldingAndMoldingReturnsHome() {
        val devices = TestDevices()
        val d = SetupDriver(devices = devices)
        d.connect()
        d.open(R.id.home_screen)
        d.volumeUp()
        // Nine taps first, so the count at which the button appears is pinned: still gone at 9,
        // visible at 10.
        repeat(9) { d.tap(R.id.text_view_title, 0.2) }
        assertEquals(View.GONE, d.view<View>(R.id.button_start_molding).visibility)
        d.tap(R.id.text_view_title, 0.2)
        assertEquals(View.VISIBLE, d.view<View>(R.id.button_start_molding).visibility)

        d.tap(R.id.button_start_molding)
        d.startMolding()
        d.waitFor(70)
        assertTrue(d.screen is HomeScreen)
        // Molded, then let go of.
        assertEquals(ConnectionState.Disconnected, devices.link.observeConnectionState().blockingFirst())
        assertEquals(listOf<Throwable>(), d.errors)
    }
}
