/*
 * Builds a GattTransport for an address through the adapter.
 */
package com.garnelix.device.impl.gatt

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.garnelix.device.Transport
import com.garnelix.device.TransportFactory

class GattTransportFactory(private val context: Context, private val bluetoothAdapter: BluetoothAdapter) : TransportFactory {
    /**
     * getRemoteDevice throws IllegalArgumentException for a malformed address.
     */
    override fun create(macAddress: String): Transport = GattTransport(context, bluetoothAdapter.getRemoteDevice(macAddress))
}
