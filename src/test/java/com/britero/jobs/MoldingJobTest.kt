/*
 * Drives molding end to end through SetupDriver and one shared TestDevices. start() connects the
 * link. The tests then read that same device's link state, inject device events into it or drop
 * it. Each test opens the molding-start screen, raises the volume so the low-level check lets it
 * go on, and starts molding. It then checks where the flow ends: the congratulations and success
 * screens, or a popup that leads Home. Every test closes by asserting that the driver recorded no
 * errors, so an error caught along the way still fails the test.
 */
package com.britero.jobs

import android.content.Intent
import android.view.View
import androidx.work.WorkManager
import com.britero.SetupDriver
import com.britero.ui.setup.HomeScreen
import com.britero.ui.setup.MoldingCongratulationsScreen
import com.britero.ui.setup.MoldingPrepareScreen
import com.britero.ui.setup.SuccessScreen
import com.garnelix.britero.data.UserDataStorage
import com.garnelix.device.ConnectionState
import com.garnelix.device.centpp.MoldingHaltStatus
import com.garnelix.device.centpp.features.FitsMolding
import com.google.gson.Gson
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Molding, from MoldingStart with the device connected. */
@RunWith(RobolectricTestRunner::class)
class MoldingJobTest {

    /**
     * One TestDevices per test instance. start() hands it to the driver and the tests later read
     * devices.link, so both sides act on the same device.
     */
    private val devices = TestDevices()

    /**
     * connect() runs before open(), so the molding-start screen opens with the device already
     * connected.
     */
    private fun start(): SetupDriver = SetupDriver(devices = devices).apply {
        connect()
        open(R.id.molding_start)
    }

    @Test
    fun moldingSucceeds() {
        val d = start()
        // A new UserDataStorage is made here, and the test relies on it seeing what the app
        // stores: the order number set now is asserted cleared once molding ends.
        val storage = UserDataStorage(Gson())
        storage.setOrderNumber("778899")
        d.tap(R.id.button_start)
        // The volume check holds OK until the volume is up.
        assertEquals("low_level", d.dialogTag)
        assertFalse(d.view<View>(R.id.button_ok).isEnabled)
        d.volumeUp()
        d.tap(R.id.button_ok)
        assertTrue(d.screen is MoldingPrepareScreen)

        d.watchPrepareVideo()
        d.waitForCountdown()
        // waitFor(70) lets the molding run to its end before the result screen is checked.
        d.waitFor(70)
        assertTrue(d.screen is MoldingCongratulationsScreen)
        // After a successful molding, three things must hold: the link is dropped, the order
        // number is cleared and work is queued under the unique name upload_worker.
        assertEquals(ConnectionState.Disconnected, devices.link.observeConnectionState().blockingFirst())
        assertNull(storage.getOrderNumber())
        assertFalse(WorkManager.getInstance(d.app).getWorkInfosForUniqueWork("upload_worker").get().isEmpty())

        d.tap(R.id.button_done)
        assertTrue(d.screen is SuccessScreen)
        d.tap(R.id.button_create_shipping_label)
        assertTrue(d.screen is HomeScreen)
        // Create shipping label both returns Home and starts an ACTION_VIEW activity, read from
        // the activity's Robolectric shadow.
        assertEquals(Intent.ACTION_VIEW, shadowOf(d.activity).nextStartedActivity.action)
        assertEquals(listOf<Throwable>(), d.errors)
    }

    @Test
    fun failedMoldingShowsPopupAndGoesHome() {
        val d = start()
        d.volumeUp()
        d.startMolding()
        // Injects a molding-halt event on the FitsMolding feature carrying the OverTemperature
        // status value as a byte, as the device would send it.
        devices.event(TestDevices.kFitsMolding, FitsMolding.MoldingHaltEvent.id, 0, MoldingHaltStatus.OverTemperature.value.toByte())
        d.waitFor(1)
        assertEquals("molding_failed", d.dialogTag)
        d.tap(R.id.ok)
        assertTrue(d.screen is HomeScreen)
        assertEquals(listOf<Throwable>(), d.errors)
    }

    @Test
    fun disconnectDuringMoldingShowsPopupAndGoesHome() {
        val d = start()
        d.volumeUp()
        d.startMolding()
        // The result of disconnect() is subscribed so that the disconnect is actually carried out.
        devices.link.disconnect().subscribe()
        d.waitFor(1)
        assertEquals("device_disconnected", d.dialogTag)
        d.tap(R.id.ok)
        assertTrue(d.screen is HomeScreen)
        assertEquals(listOf<Throwable>(), d.errors)
    }

    /** The link drops during molding while the app is in the background, where no popup can show. */
    @Test
    fun disconnectInTheBackgroundDuringMolding() {
        val d = start()
        d.volumeUp()
        d.startMolding()
        // The disconnect runs inside leaveAndReturn, while the activity is away. Only the error
        // list is asserted, since no popup can be looked for.
        d.leaveAndReturn { devices.link.disconnect().subscribe() }
        assertEquals(listOf<Throwable>(), d.errors)
    }
}
