/*
 * Tells the two device kinds apart by the prefix of the manufacturer data advertised under
 * kCompanyId. Each check is offered both as a property and as a matching function.
 */
package com.garnelix.device.extensions

import com.garnelix.device.phoenix.PhoenixDevice
import com.garnelix.device.revols.RevolsDevice
import com.polidea.rxandroidble2.scan.ScanRecord

/**
 * Bluetooth SIG company id under which both device kinds advertise their manufacturer data.
 */
internal const val kCompanyId = 1156

private fun ScanRecord.manufacturerDataStartsWith(prefix: ByteArray): Boolean {
    val data = getManufacturerSpecificData(kCompanyId) ?: return false
    // A record with no data under kCompanyId, or with data shorter than the prefix, matches
    // nothing. For example, a 2-byte prefix needs data[0] and data[1] to equal it, and later bytes
    // are ignored.
    return data.size >= prefix.size && prefix.indices.all { data[it] == prefix[it] }
}

/**
 * The property and the function forms share a JVM signature, hence the getters' JvmName.
 */
val ScanRecord.isRevolsDevice: Boolean
    @JvmName("isRevolsDeviceProperty")
    get() = manufacturerDataStartsWith(RevolsDevice.kManufacturerData)

fun ScanRecord.isRevolsDevice(): Boolean = isRevolsDevice

val ScanRecord.isPhoenixDevice: Boolean
    @JvmName("isPhoenixDeviceProperty")
    get() = manufacturerDataStartsWith(PhoenixDevice.kManufacturerData)

fun ScanRecord.isPhoenixDevice(): Boolean = isPhoenixDevice
