/*
 * What a scan yields per advertisement. The address names the device, and DeviceFactoryImpl reads
 * scanRecord to choose its kind.
 */
package com.garnelix.device

import com.polidea.rxandroidble2.scan.ScanRecord

/**
 * One advertisement seen while scanning.
 */
interface DiscoveredDevice {
    val macAddress: String
    val name: String?
    val rssi: Int
    /**
     * Only compared between results, to keep the latest per address.
     */
    val timestamp: Long
    val scanRecord: ScanRecord
}
