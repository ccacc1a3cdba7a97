/*
 * Drives GattDeviceScanner and a transport from GattTransportFactory, playing the device side
 * through the shadows' callbacks. The adapter is switched on when the test instance is built, so
 * both tests start with Bluetooth enabled. One test feeds the scanner a built advertisement. The
 * other connects, offers the Centurion endpoint's service, pushes a notification and disconnects,
 * recording connection states throughout.
 */
package com.garnelix.device.impl.gatt

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import com.garnelix.device.ConnectionState
import com.garnelix.device.extensions.isPhoenixDevice
import com.garnelix.device.extensions.isRevolsDevice
import com.garnelix.device.revols.RevolsDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * The real scanner and transport on Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GattShadowTest {

    private val context = RuntimeEnvironment.getApplication()
    private val adapter: BluetoothAdapter = context.getSystemService(BluetoothManager::class.java)!!.adapter.also {
        shadowOf(it).setState(BluetoothAdapter.STATE_ON)
        shadowOf(it).setEnabled(true)
    }
    private val address = "00:11:22:33:44:55"

    @Test
    fun aScanResultBecomesADiscoveredDevice() {
        // Subscribing starts the scan, which registers the one callback taken below.
        val devices = GattDeviceScanner(adapter).scanDevices().test()
        // Name "Rv", then manufacturer data of company 1156: the Revols prefix and firmware 210.
        val advertisement = byteArrayOf(3, 0x09, 'R'.code.toByte(), 'v'.code.toByte(), 10, 0xFF.toByte(), 0x84.toByte(), 0x04) +
            RevolsDevice.kManufacturerData + byteArrayOf(0, 0, 0, 210.toByte())
        val result = ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(advertisement), -61, 42L)
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(0, result)

        val device = devices.values().single()
        assertEquals(address, device.macAddress)
        assertEquals("Rv", device.name)
        assertEquals(-61, device.rssi)
        assertTrue(device.scanRecord.isRevolsDevice)
        // A Revols advertisement must not also pass the Phoenix check.
        assertFalse(device.scanRecord.isPhoenixDevice)
    }

    @Test
    fun connectionChangesAndNotificationsReachTheObservers() {
        val endpoint = RevolsDevice.kCenturionEndpoint
        val characteristic = BluetoothGattCharacteristic(
            endpoint.characteristic,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        ).apply {
            // 0x2902 is the standard Client Characteristic Configuration descriptor, which is
            // written to turn notifications on.
            addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        }
        val transport = GattTransportFactory(context, adapter).create(address)
        val states = transport.observeConnectionState().test()

        val connecting = transport.connect(5, false).test()
        // connect creates the BluetoothGatt, so the gatt exists only after the call above.
        val gatt = shadowOf(adapter.getRemoteDevice(address)).bluetoothGatts.single()
        shadowOf(gatt).addDiscoverableService(
            BluetoothGattService(endpoint.service, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(characteristic) }
        )
        // In the shadow, setCharacteristicNotification fails unless the characteristic has been
        // allowed here.
        shadowOf(gatt).allowCharacteristicNotification(characteristic)
        shadowOf(gatt).notifyConnection(address)
        connecting.assertComplete()

        // observe emits one inner stream, and the notified values arrive on that inner stream.
        val inner = transport.observe(endpoint).test().values().single().test()
        // Calls the transport's own gatt callback, as the Bluetooth stack does on a notification.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, byteArrayOf(1, 2, 3))
        assertArrayEquals(byteArrayOf(1, 2, 3), inner.values().single())

        shadowOf(gatt).notifyDisconnection(address)
        // The first Disconnected is the state before connect.
        states.assertValues(ConnectionState.Disconnected, ConnectionState.Connecting, ConnectionState.Connected, ConnectionState.Disconnected)
    }
}
