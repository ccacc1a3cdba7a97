/*
 * Declares the Revols molding device as a molding device that also reports a battery state. It
 * fixes two values that several places rely on: the advertisement prefix that marks a scan result
 * as Revols, and the service and characteristic pair that carries all Centurion traffic.
 */
package com.garnelix.device.revols

import com.garnelix.device.BatteryPoweredDevice
import com.garnelix.device.MoldingDevice
import com.garnelix.device.TransportEndpoint
import java.util.UUID

/**
 * The molding device: it speaks Centurion over CPL, and its "battery" is its power cable.
 */
interface RevolsDevice : MoldingDevice, BatteryPoweredDevice {
    /**
     * The demo advertisement, RevolsDeviceImpl and the tests' shadow GATT and scan results are all
     * built from these values, so changing one changes what scans match and which characteristic
     * is expected.
     */
    companion object {
        /**
         * Prefix of its manufacturer data (company id 1156); a big-endian Int firmware version
         * follows it.
         */
        val kManufacturerData = byteArrayOf(0x52, 0x56, 0x53)

        /**
         * The one characteristic Centurion requests are written to and replies and events are
         * notified on.
         */
        val kCenturionEndpoint = TransportEndpoint(
            UUID.fromString("6e0a0001-7c5b-4d1e-9a6f-3b2c8d4e5f10"),
            UUID.fromString("6e0a0002-7c5b-4d1e-9a6f-3b2c8d4e5f10")
        )
    }
}
