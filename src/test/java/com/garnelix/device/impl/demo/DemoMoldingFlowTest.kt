/*
 * Walks the demo devices through scan, selection, connection, battery state, molding and
 * disconnection. setUp routes RxJava's computation scheduler to a TestScheduler, so the demo's
 * timed steps advance only when the test moves the clock. tearDown restores the default
 * schedulers.
 */
package com.garnelix.device.impl.demo

import android.app.Application
import com.britero.DemoDevicesModule
import com.garnelix.device.BatteryPoweredDevice
import com.garnelix.device.BatteryState
import com.garnelix.device.ConnectionState
import com.garnelix.device.MoldingDevice
import com.garnelix.device.extensions.bufferDiscoveredDevices
import com.garnelix.device.extensions.isRevolsDevice
import com.garnelix.device.revols.impl.RevolsDeviceImpl
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The demo graph as DemoDevicesModule joins it, driven on a test clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DemoMoldingFlowTest {

    private val clock = TestScheduler()
    private val module = DemoDevicesModule()
    private val scanner = module.provideDeviceScanner()
    private val manager = module.provideDeviceManager(module.provideDeviceFactory(module.provideTransportFactory()))

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() {
        // Without this reset the TestScheduler would outlive the test and drive other tests'
        // timers.
        RxJavaPlugins.reset()
    }

    @Test
    fun scanSelectConnectMoldDisconnect() {
        val scanned = scanner.scanDevices()
            .filter { it.scanRecord.isRevolsDevice() }
            .bufferDiscoveredDevices(2, 1500, TimeUnit.MILLISECONDS)
            .filter { it.isNotEmpty() }
            .firstOrError()
            .test()
        // One 1500 ms window passes, which closes the first batch.
        clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS)
        // The one demo device, once, though it advertised several times in the window.
        val discovered = scanned.values().single().single()

        // select completes at once, and the manager then lists the device as selected.
        manager.select(discovered).test().assertComplete()
        val device = manager.observeSelectedDevices().blockingFirst().single()
        assertEquals(discovered.macAddress, device.macAddress)

        // Subscribed before connect, so the record starts at Disconnected.
        val states = device.observeConnectionState().test()
        val connected = device.connect(5, false).test()
        // One simulated second is enough for the demo device to connect.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        connected.assertComplete()

        (device as BatteryPoweredDevice).observeBatteryState().test().assertValue(BatteryState.Connected)

        val molding = (device as MoldingDevice).performMolding().test()
        // One second short of kMoldingDuration the molding is still running; the next second ends
        // it, so molding takes exactly that many seconds.
        clock.advanceTimeBy(RevolsDeviceImpl.kMoldingDuration - 1L, TimeUnit.SECONDS)
        molding.assertNotComplete()
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        molding.assertComplete()

        device.disconnect().test()
        // Disconnecting also needs a tick of the clock before Disconnected arrives.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        states.assertValues(
            ConnectionState.Disconnected,
            ConnectionState.Connecting,
            ConnectionState.Connected,
            ConnectionState.Disconnecting,
            ConnectionState.Disconnected
        )
    }
}
