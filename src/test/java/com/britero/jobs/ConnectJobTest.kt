/*
 * Tests the power-and-connect flow from PowerCable in two ways: with TestDevices supplying demo
 * advertisements and links, and with the real device layer on Robolectric's Bluetooth shadows. In
 * the second way the test plays the radio. advertise hands scan results to every registered
 * callback, comeUp accepts the single GATT connection the app opened, and headsetConnects adds a
 * connected A2DP device and broadcasts the change. Each test checks popup tags and screens in
 * order and, where the flow succeeds, that no RxJava error went unhandled.
 */
package com.britero.jobs

import android.Manifest
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PermissionInfo
import androidx.recyclerview.widget.RecyclerView
import com.britero.SetupDriver
import com.britero.ui.setup.BluetoothConnectionScreen
import com.britero.ui.setup.ConnectTipsScreenNew
import com.britero.ui.setup.PowerCableScreen
import com.garnelix.device.ConnectionState
import com.garnelix.device.impl.gatt.GattDiscoveredDevice
import com.garnelix.device.revols.RevolsDevice
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast

/** Power and connect the molding device. */
@RunWith(RobolectricTestRunner::class)
class ConnectJobTest {

    @Test
    fun oneDeviceIsSelectedAndConnected() {
        // Default TestDevices: one demo Revols device that advertises every 100 ms.
        val devices = TestDevices()
        val d = SetupDriver(devices = devices)
        d.open(R.id.power_cable_screen)
        d.tap(R.id.button_next)
        // The plug-in popup comes first; its OK starts the scan and replaces it with the scanning
        // popup.
        assertEquals("plug_in", d.dialogTag)
        d.tap(R.id.button_ok)
        assertEquals("scanning", d.dialogTag)
        // Two seconds of both clocks must be enough to find the demo device and connect it.
        d.waitFor(2)
        assertTrue(d.screen is BluetoothConnectionScreen)
        assertEquals("connected", d.dialogTag)
        d.waitFor(2)
        assertTrue(d.screen is ConnectTipsScreenNew)
        // link is the one transport the app opened; single() throws if it opened none or more than
        // one.
        assertEquals(ConnectionState.Connected, devices.link.observeConnectionState().blockingFirst())
        assertEquals(listOf<Throwable>(), d.errors)
    }

    @Test
    fun twoDevicesAreOfferedInTheSelector() {
        // Two advertisements with the default firmware 210 that differ only in the last byte of
        // the address.
        val devices = TestDevices(listOf("00:00:00:00:00:0A", "00:00:00:00:00:0B").map {
            GattDiscoveredDevice(advertisement(it, RevolsDevice.kManufacturerData))
        })
        val d = SetupDriver(devices = devices)
        d.startScanning()
        assertEquals("devices", d.dialogTag)
        val rows = d.view<RecyclerView>(R.id.devices)
        assertEquals(2, rows.childCount)
        // Row 1 is the second device, ending in 0B.
        rows.getChildAt(1).performClick()
        d.waitFor(3)
        assertTrue(d.screen is ConnectTipsScreenNew)
        // transports records every create call, so this also shows that 0A was never connected.
        assertEquals(setOf("00:00:00:00:00:0B"), devices.transports.keys)
        assertEquals(listOf<Throwable>(), d.errors)
    }

    /** The real device layer on Robolectric's Bluetooth shadows, through the scanning popup. */
    @Test
    fun realBluetoothScansAndConnects() {
        // The A2DP proxy is registered before the driver starts, since the app asks for it at
        // start.
        val headsets = headsets()
        // demo false keeps the real graph, so scanning goes through the shadow LE scanner.
        val d = SetupDriver(demo = false)
        d.startScanning()
        // Sent after the scan started, so the scan callbacks are registered to receive it.
        advertise(kAddress)
        d.waitFor(2)
        // Selected and connecting: the link comes up when the device answers.
        comeUp(kAddress)
        // The screen stays on BluetoothConnection after the link comes up; the connected popup
        // shows only once the headset connects.
        d.waitFor(1)
        assertTrue(d.screen is BluetoothConnectionScreen)
        headsetConnects(d, headsets)
        assertEquals("connected", d.dialogTag)
        d.waitFor(2)
        assertTrue(d.screen is ConnectTipsScreenNew)
        assertEquals(listOf<Throwable>(), d.errors)
    }

    /**
     * When the scanning popup finds nothing, BluetoothConnection scans itself and warns of a low
     * firmware while no headset is connected.
     */
    @Test
    fun lateDeviceWithLowFirmwareIsWarnedOf() {
        val headsets = headsets()
        val d = SetupDriver(demo = false)
        d.startScanning()
        // Sixteen seconds with nothing advertised outlast the scanning popup, leaving
        // BluetoothConnection to scan on its own.
        d.waitFor(16)
        assertTrue(d.screen is BluetoothConnectionScreen)
        // Firmware 200, below the 210 the other tests send, is what brings the low_firm popup
        // here.
        advertise(kAddress, firmware = 200)
        d.waitFor(2)
        assertEquals("low_firm", d.dialogTag)
        d.tap(R.id.button_ok)
        // The connection goes on after the warning is dismissed.
        comeUp(kAddress)
        headsetConnects(d, headsets)
        d.waitFor(2)
        assertTrue(d.screen is ConnectTipsScreenNew)
        assertEquals(listOf<Throwable>(), d.errors)
    }

    /** Rotating the phone while the scanning popup shows brings the popup back, still scanning. */
    @Test
    fun scanningPopupSurvivesRecreation() {
        val devices = TestDevices()
        val d = SetupDriver(devices = devices)
        d.startScanning()
        assertEquals("scanning", d.dialogTag)
        // recreate waits half a second before the tag is read again.
        d.recreate()
        assertEquals("scanning", d.dialogTag)
        d.waitFor(3)
        assertEquals(ConnectionState.Connected, devices.link.observeConnectionState().blockingFirst())
        assertEquals(listOf<Throwable>(), d.errors)
    }

    /**
     * Refused Bluetooth permissions: the scanning popup asks once and waits out its time, then
     * BluetoothConnection names what is refused and goes back.
     */
    @Test
    fun refusedPermissionsAreAskedOnceThenNamed() {
        val d = SetupDriver()
        d.open(R.id.power_cable_screen)
        // Only the Bluetooth pair is denied; the other PERMISSIONS stay granted from init.
        shadowOf(d.app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Permissions without a group, named by their own labels.
        shadowOf(d.app.packageManager).apply {
            // These labels, Scan and Connect, are what the toast below must name.
            addPermissionInfo(PermissionInfo().apply { name = Manifest.permission.BLUETOOTH_SCAN; nonLocalizedLabel = "Scan" })
            addPermissionInfo(PermissionInfo().apply { name = Manifest.permission.BLUETOOTH_CONNECT; nonLocalizedLabel = "Connect" })
        }
        d.tap(R.id.button_next)
        d.tap(R.id.button_ok)
        // Kept so the check after refuse() can tell whether the popup asked again.
        val asked = shadowOf(d.activity).lastRequestedPermission
        d.refuse()
        // The same request object means that no new permission request followed the refusal.
        assertSame(asked, shadowOf(d.activity).lastRequestedPermission)

        // The popup waits out its time. BluetoothConnection then asks twice at once; Android refuses
        // the overlapping request, and the screen names what is refused.
        d.waitFor(16)
        assertEquals("Permissions 'Scan', 'Connect' denied", ShadowToast.getTextOfLatestToast())
        // The flow returns to PowerCable, where the test opened it.
        assertTrue(d.screen is PowerCableScreen)
    }

    /** Declining the enable-Bluetooth prompt brings the user back to the screen, not to the prompt. */
    @Test
    fun declinedEnablePromptIsNotRepeated() {
        val d = SetupDriver()
        // Set after the driver's init, which turned the adapter on.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF)
        d.open(R.id.bluetooth_connection_screen)
        // nextStartedActivity also takes the intent off the shadow's queue, so the check below
        // sees only later starts.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(d.app).nextStartedActivity.action)
        d.leaveAndReturn()
        // Nothing new was started on return, though the adapter is still off.
        assertNull(shadowOf(d.app).nextStartedActivity)
    }

    private val adapter get() = BluetoothAdapter.getDefaultAdapter()

    /** The A2DP profile, with no headset yet; the app asks for it when it starts. */
    private fun headsets(): BluetoothA2dp = Shadow.newInstanceOf(BluetoothA2dp::class.java).also {
        // Registers this proxy with the shadow adapter, so a request for the A2DP profile gets it.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, it)
    }

    /**
     * Delivered straight to every callback the shadow scanner holds; if no scan is running there
     * are none, and nothing happens.
     */
    private fun advertise(address: String, firmware: Int = 210) = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach {
        it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(address, RevolsDevice.kManufacturerData, firmware))
    }

    /** The device accepts the app's GATT connection and offers the Centurion characteristic. */
    private fun comeUp(address: String) {
        // single() requires that the app opened exactly one GATT connection to this device.
        val gatt = shadowOf(shadowOf(adapter.getRemoteDevice(address)).bluetoothGatts.single())
        // Service and characteristic UUIDs come from kCenturionEndpoint, with no properties or
        // permissions set.
        gatt.addDiscoverableService(BluetoothGattService(RevolsDevice.kCenturionEndpoint.service, 0).apply {
            addCharacteristic(BluetoothGattCharacteristic(RevolsDevice.kCenturionEndpoint.characteristic, 0, 0))
        })
        // Reports the connection only after the service is in place, so discovery finds the
        // Centurion characteristic.
        gatt.notifyConnection(address)
    }

    private fun headsetConnects(d: SetupDriver, headsets: BluetoothA2dp) {
        // An address other than kAddress, added as connected to the profile proxy.
        shadowOf(headsets).addDevice(adapter.getRemoteDevice("00:11:22:33:44:66"), BluetoothProfile.STATE_CONNECTED)
        // The broadcast carries no extras; it only announces that the A2DP state changed.
        d.app.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED))
        d.waitFor(0.5)
    }

    companion object {
        private const val kAddress = "00:11:22:33:44:55"
    }
}
