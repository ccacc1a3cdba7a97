/*
 * Checks the device watchdog on ConnectTips. A CableStateChangedEvent of 0 shows
 * battery_disconnected and disables Next, and one of 1 enables Next again. A dropped link shows
 * device_disconnected, whose OK goes to the Bluetooth screen, which reconnects and returns to
 * ConnectTips. A device advertising Phoenix manufacturer data gets its own popup instead and stays
 * on ConnectTips.
 */
package com.britero.jobs

import android.view.View
import com.britero.SetupDriver
import com.britero.ui.setup.BluetoothConnectionScreen
import com.britero.ui.setup.ConnectTipsScreenNew
import com.garnelix.device.ConnectionState
import com.garnelix.device.centpp.features.FitsCable
import com.garnelix.device.impl.gatt.GattDiscoveredDevice
import com.garnelix.device.phoenix.PhoenixDevice
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device watchdog, on ConnectTips. */
@RunWith(RobolectricTestRunner::class)
class WatchdogJobTest {

    @Test
    fun cableAndLinkLossAreWatched() {
        val devices = TestDevices()
        val d = SetupDriver(devices = devices)
        // connect() lands on ConnectTips, so Next is looked up once and reused through both
        // events.
        d.connect()
        val next = d.view<View>(R.id.button_next)

        devices.event(TestDevices.kFitsCable, FitsCable.CableStateChangedEvent.id, 0)
        d.waitFor(0.5)
        assertEquals("battery_disconnected", d.dialogTag)
        assertFalse(next.isEnabled)
        d.tap(R.id.ok)
        devices.event(TestDevices.kFitsCable, FitsCable.CableStateChangedEvent.id, 1)
        d.waitFor(0.5)
        assertTrue(next.isEnabled)

        devices.link.disconnect().subscribe()
        d.waitFor(0.5)
        assertEquals("device_disconnected", d.dialogTag)
        d.tap(R.id.ok)
        assertTrue(d.screen is BluetoothConnectionScreen)
        // Within waitFor(2) the Bluetooth screen reconnects the same link and moves back to
        // ConnectTips.
        d.waitFor(2)
        assertTrue(d.screen is ConnectTipsScreenNew)
        assertEquals(ConnectionState.Connected, devices.link.observeConnectionState().blockingFirst())
        assertEquals(listOf<Throwable>(), d.errors)
    }

    @Test
    fun phoenixDisconnectShowsItsPopup() {
        // A single discovered device whose advertisement carries PhoenixDevice.kManufacturerData,
        // so the app treats it as a Phoenix device.
        val devices = TestDevices(listOf(GattDiscoveredDevice(advertisement("00:00:00:00:00:0C", PhoenixDevice.kManufacturerData))))
        val d = SetupDriver(devices = devices)
        d.connect()
        assertTrue(d.screen is ConnectTipsScreenNew)
        devices.link.disconnect().subscribe()
        d.waitFor(0.5)
        assertEquals("phoenix_disconnected", d.dialogTag)
        d.tap(R.id.button_ok)
        // The Phoenix popup's OK only closes it and leaves the screen unchanged.
        assertNull(d.dialogTag)
        assertTrue(d.screen is ConnectTipsScreenNew)
        assertEquals(listOf<Throwable>(), d.errors)
    }
}
