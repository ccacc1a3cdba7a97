/*
 * Reads the firmware version from a scan record's manufacturer-specific data under kCompanyId. The
 * version is the 4-byte int that follows a prefix as long as RevolsDevice.kManufacturerData. Both
 * the raw bytes and the parsed value are logged at debug level.
 */
package com.britero.extensions

import com.garnelix.device.extensions.kCompanyId
import com.garnelix.device.revols.RevolsDevice
import com.polidea.rxandroidble2.scan.ScanRecord
import java.nio.ByteBuffer
import timber.log.Timber

/**
 * Returns -1 when the data is absent or too short to hold the version.
 */
val ScanRecord.firmwareVersion: Int
    get() {
        val revolsData = getManufacturerSpecificData(kCompanyId)
        // Only the prefix's length is used here; its bytes are not compared.
        val prefixLength = RevolsDevice.kManufacturerData.size
        // toList makes the log show the byte values rather than the array's identity.
        Timber.d("revolsData - ${revolsData?.toList()}")
        var version = -1
        // Needs the manufacturer prefix plus 4 bytes, e.g. a 3-byte prefix needs at least 7 bytes.
        if (revolsData != null && revolsData.size >= prefixLength + Int.SIZE_BYTES) {
            // Reads the 4 bytes right after the prefix as one big-endian int, ByteBuffer's default
            // order.
            version = ByteBuffer.wrap(revolsData, prefixLength, Int.SIZE_BYTES).int
            Timber.d("firmware version - $version")
        }
        return version
    }
