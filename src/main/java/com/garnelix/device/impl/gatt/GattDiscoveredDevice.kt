/*
 * Copies a ScanResult's fields into a DiscoveredDevice at construction and presents its
 * advertisement through rxandroidble's ScanRecord interface, by way of a wrapper that tolerates a
 * missing record.
 */
package com.garnelix.device.impl.gatt

import android.annotation.SuppressLint
import android.os.ParcelUuid
import android.util.SparseArray
import com.garnelix.device.DiscoveredDevice
import com.polidea.rxandroidble2.scan.ScanRecord
import android.bluetooth.le.ScanRecord as NativeScanRecord
import android.bluetooth.le.ScanResult

/**
 * One scan result; the timestamp is the result's, in nanoseconds since boot.
 */
@SuppressLint("MissingPermission")
class GattDiscoveredDevice(result: ScanResult) : DiscoveredDevice {
    override val macAddress: String = result.device.address
    /**
     * The advertised name wins over the name the platform has cached for the device; if both are
     * missing the name is null.
     */
    override val name: String? = result.scanRecord?.deviceName ?: result.device.name
    override val rssi: Int = result.rssi
    override val timestamp: Long = result.timestampNanos
    /**
     * Wrapped even when the result has no record, so scanRecord is never null.
     */
    override val scanRecord: ScanRecord = NativeScanRecordWrapper(result.scanRecord)

    /**
     * Leaves out the timestamp and the record.
     */
    override fun toString(): String = "GattDiscoveredDevice($macAddress, $name, $rssi)"
}

/**
 * The platform record seen as rxandroidble's; a result without a record reads as empty.
 */
private class NativeScanRecordWrapper(private val record: NativeScanRecord?) : ScanRecord {
    /**
     * Gives -1 without a record, the value the platform uses for absent flags.
     */
    override fun getAdvertiseFlags(): Int = record?.advertiseFlags ?: -1
    override fun getServiceUuids(): List<ParcelUuid>? = record?.serviceUuids
    override fun getServiceSolicitationUuids(): List<ParcelUuid>? = record?.serviceSolicitationUuids
    /**
     * An empty array instead of null, so the map can be iterated without a check; the per-id
     * lookup below can still give null.
     */
    override fun getManufacturerSpecificData(): SparseArray<ByteArray> = record?.manufacturerSpecificData ?: SparseArray()
    override fun getManufacturerSpecificData(manufacturerId: Int): ByteArray? = record?.getManufacturerSpecificData(manufacturerId)
    override fun getServiceData(): Map<ParcelUuid, ByteArray>? = record?.serviceData
    override fun getServiceData(serviceDataUuid: ParcelUuid): ByteArray? = record?.getServiceData(serviceDataUuid)
    /**
     * Gives Int.MIN_VALUE without a record, the value the platform uses for an absent TX power.
     */
    override fun getTxPowerLevel(): Int = record?.txPowerLevel ?: Int.MIN_VALUE
    override fun getDeviceName(): String? = record?.deviceName
    override fun getBytes(): ByteArray = record?.bytes ?: ByteArray(0)
}
