/*
 * Builds a discovery result that no scan produced. Its scan record answers only the
 * manufacturer-data and name queries and reports every other field as absent. It has a fixed
 * signal strength and its creation time as the timestamp, so code that reads a DiscoveredDevice
 * sees a Revols advertisement with a current firmware.
 */
package com.garnelix.device.revols.impl

import android.os.ParcelUuid
import android.os.SystemClock
import android.util.SparseArray
import com.garnelix.device.DiscoveredDevice
import com.garnelix.device.extensions.kCompanyId
import com.garnelix.device.revols.RevolsDevice
import com.polidea.rxandroidble2.scan.ScanRecord
import java.nio.ByteBuffer

/**
 * A Revols advertisement that no radio sent: its manufacturer data is the Revols prefix and a
 * current firmware version.
 */
class RevolsDemoDiscoveredDevice(override val macAddress: String, override val name: String) : DiscoveredDevice {

    /**
     * Fixed signal strength; the tests' advertisement() uses the same value.
     */
    override val rssi: Int = -50

    /**
     * Read once, when the object is built, so the timestamp stays the same for every later read.
     */
    override val timestamp: Long = SystemClock.elapsedRealtimeNanos()

    override val scanRecord: ScanRecord = object : ScanRecord {
        // The prefix followed by kFirmwareVersion as four big-endian bytes, ByteBuffer's default
        // order: 210 appends 00 00 00 D2.
        private val manufacturerData = RevolsDevice.kManufacturerData +
            ByteBuffer.allocate(Int.SIZE_BYTES).putInt(kFirmwareVersion).array()

        // -1 here, null below and Int.MIN_VALUE for the transmit power follow Android's
        // ScanRecord, which reports an absent field this way.
        override fun getAdvertiseFlags(): Int = -1
        override fun getServiceUuids(): List<ParcelUuid>? = null
        override fun getServiceSolicitationUuids(): List<ParcelUuid>? = null
        // Every call builds a new SparseArray with one entry, under kCompanyId.
        override fun getManufacturerSpecificData(): SparseArray<ByteArray> =
            SparseArray<ByteArray>().apply { put(kCompanyId, manufacturerData) }
        override fun getManufacturerSpecificData(manufacturerId: Int): ByteArray? =
            if (manufacturerId == kCompanyId) manufacturerData else null
        override fun getServiceData(): Map<ParcelUuid, ByteArray>? = null
        override fun getServiceData(serviceDataUuid: ParcelUuid): ByteArray? = null
        override fun getTxPowerLevel(): Int = Int.MIN_VALUE
        override fun getDeviceName(): String = name
        // There are no raw advertisement bytes, so a caller that parses getBytes finds an empty
        // array, not the manufacturer data.
        override fun getBytes(): ByteArray = ByteArray(0)
    }

    override fun toString(): String = "RevolsDemoDiscoveredDevice($macAddress, $name)"

    companion object {
        /**
         * Current enough that no low-firmware warning appears.
         */
        private const val kFirmwareVersion = 210
    }
}
