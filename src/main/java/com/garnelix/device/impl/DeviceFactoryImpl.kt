/*
 * Builds the Device for a scan result. It decides the kind from the advertisement's
 * manufacturer-data prefix and gives the device a Transport for its address.
 */
package com.garnelix.device.impl

import com.garnelix.device.Device
import com.garnelix.device.DeviceFactory
import com.garnelix.device.DiscoveredDevice
import com.garnelix.device.TransportFactory
import com.garnelix.device.centpp.cpl.CPLTransport
import com.garnelix.device.extensions.isPhoenixDevice
import com.garnelix.device.extensions.isRevolsDevice
import com.garnelix.device.phoenix.impl.PhoenixDeviceImpl
import com.garnelix.device.revols.impl.RevolsDeviceImpl

/**
 * Picks the device kind from the advertisement.
 */
class DeviceFactoryImpl(private val transportFactory: TransportFactory) : DeviceFactory {

    override fun create(discoveredDevice: DiscoveredDevice): Device {
        val macAddress = discoveredDevice.macAddress
        // The Revols check runs first, so a record matching both prefixes becomes a Revols device.
        // Revols gets its transport wrapped in CPLTransport, while Phoenix gets the raw one. Any
        // other record throws IllegalArgumentException.
        return when {
            discoveredDevice.scanRecord.isRevolsDevice ->
                RevolsDeviceImpl(macAddress, CPLTransport(transportFactory.create(macAddress)))
            discoveredDevice.scanRecord.isPhoenixDevice ->
                PhoenixDeviceImpl(macAddress, transportFactory.create(macAddress))
            else -> throw IllegalArgumentException("Unknown device $macAddress")
        }
    }
}
