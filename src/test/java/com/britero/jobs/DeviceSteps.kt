// Steps shared by the device job tests (Connect, Molding, TestMolding, Watchdog), and TestDevices:
// the demo device module with a hand on its devices for the tests.
package com.britero.jobs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.provider.Settings
import com.britero.DemoDevicesModule
import com.britero.SetupDriver
import com.britero.ui.setup.MoldingPrepareScreen
import com.britero.ui.widget.NewCountdownCircleWidget
import com.garnelix.device.DeviceScanner
import com.garnelix.device.DiscoveredDevice
import com.garnelix.device.Transport
import com.garnelix.device.TransportEndpoint
import com.garnelix.device.TransportFactory
import com.garnelix.device.centpp.cpl.CPLPacket
import com.garnelix.device.centpp.features.base.CenturionPacket
import com.garnelix.device.impl.demo.DemoDeviceScanner
import com.garnelix.device.impl.demo.DemoTransport
import com.garnelix.device.revols.impl.RevolsDemoDiscoveredDevice
import com.revols.uefitkit.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.nio.ByteBuffer

/** An advertisement with [prefix] as its manufacturer data (company 1156) and then [firmware]. */
fun advertisement(address: String, prefix: ByteArray, firmware: Int = 210): ScanResult {
    // Company 1156 as the little-endian bytes 0x84 0x04 (0x0484 = 1156), then the prefix, then
    // four big-endian firmware bytes: firmware 210 ends in 00 00 00 D2.
    val data = byteArrayOf(0x84.toByte(), 0x04) + prefix + ByteBuffer.allocate(Int.SIZE_BYTES).putInt(firmware).array()
    // One AD structure: the length byte counts the type byte plus the data, and type 0xFF is
    // manufacturer-specific data. A three-byte prefix gives 2 + 3 + 4 = 9 data bytes and a length
    // of 10.
    val record = ScanRecord.parseFromBytes(byteArrayOf((data.size + 1).toByte(), 0xFF.toByte()) + data)
    // RSSI of -50, the same as RevolsDemoDiscoveredDevice reports.
    return ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), record, -50, SystemClock.elapsedRealtimeNanos())
}

/** Turns [stream]'s volume up as the volume keys do: the level changes and Settings tells. */
fun SetupDriver.volumeUp(stream: Int = AudioManager.STREAM_MUSIC) {
    val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Jumps straight to the maximum with flags 0, so no volume UI shows.
    audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream), 0)
    // Notifies content observers watching Settings.System of the change.
    app.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
    waitFor(0.2)
}

/**
 * MoldingPrepare moves on when its video ends. ExoPlayer loads and plays on its own threads, which
 * need real time besides the host clock.
 */
fun SetupDriver.watchPrepareVideo() {
    var steps = 0
    // Stops once the screen changes or after 300 rounds, about 15 s of real time and 30 s of test
    // clock; a timeout does not fail the test.
    while (screen is MoldingPrepareScreen && steps++ < 300) {
        Thread.sleep(50)
        waitFor(0.1)
    }
}

/** Waits until the molding countdown runs: the device molds then, for the demo's 3 s. */
fun SetupDriver.waitForCountdown() {
    repeat(600) {
        // Returns as soon as the widget runs and gives up silently after 600 steps, 60 s of test
        // clock. A missing view counts as not running.
        if (activity.findViewById<NewCountdownCircleWidget?>(R.id.countdown_view)?.isRunning == true) return
        waitFor(0.1)
    }
}

/** From PowerCable: Next, then OK on the plug-in popup starts the scan. */
fun SetupDriver.startScanning() {
    open(R.id.power_cable_screen)
    tap(R.id.button_next)
    tap(R.id.button_ok)
}

/** Powers and connects the demo device from PowerCable; it ends on ConnectTips. */
fun SetupDriver.connect() {
    startScanning()
    // Six seconds cover finding the device, connecting it and the connected popup before
    // ConnectTips.
    waitFor(6)
}

/** Starts molding on MoldingStart (volume already up) and waits until the countdown runs. */
fun SetupDriver.startMolding() {
    tap(R.id.button_start)
    watchPrepareVideo()
    waitForCountdown()
}

/**
 * The demo devices, with a hand on them: [devices] advertise every 100 ms, [transports] are the
 * links the app opened, by address, and [event] sends a device event the demo device itself never
 * sends (a cable change, a failed molding).
 */
class TestDevices(
    private val devices: List<DiscoveredDevice> = listOf(RevolsDemoDiscoveredDevice("00:00:00:00:00:01", "Revols"))
) : DemoDevicesModule() {

    val transports = mutableMapOf<String, Transport>()
    /**
     * single() throws unless exactly one transport was created.
     */
    val link: Transport get() = transports.values.single()
    private val events = PublishSubject.create<ByteArray>()

    /**
     * Both ends of the range are 100 ms, so the advertising interval never varies.
     */
    override fun provideDeviceScanner(): DeviceScanner = DemoDeviceScanner(devices, 100L..100L)

    override fun provideTransportFactory() = object : TransportFactory {
        // Each link is recorded by address; a later create for the same address replaces the
        // earlier entry.
        override fun create(macAddress: String): Transport = EventTransport(DemoTransport(macAddress)).also { transports[macAddress] = it }
    }

    /** One CPL chunk holding a Centurion event; feature indexes as the demo device lists them. */
    fun event(featureIdx: Int, eventId: Int, vararg payload: Byte) =
        events.onNext(CPLPacket(0, false, CenturionPacket(featureIdx, eventId, payload, softwareId = 0).build()).build())

    private inner class EventTransport(private val demo: DemoTransport) : Transport by demo {
        // Every inner notification stream also carries the test's events, so requests and event
        // watchers see them as device notifications. PublishSubject keeps nothing, so an event
        // sent while nothing is subscribed is lost.
        override fun observe(endpoint: TransportEndpoint): Observable<Observable<ByteArray>> =
            demo.observe(endpoint).map { it.mergeWith(events) }
    }

    companion object {
        /**
         * event() sends these as featureIdx. They must match what RevolsDeviceImpl's feature
         * lookup finds on the demo device, or its event filter drops the packet.
         */
        const val kFitsMolding = 1
        const val kFitsCable = 2
    }
}
