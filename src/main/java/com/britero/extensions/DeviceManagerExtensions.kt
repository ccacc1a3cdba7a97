/*
 * Maps the selected-device stream to one device, the one with the lowest macAddress, or an empty
 * Optional when the list is empty.
 */
package com.britero.extensions

import com.annimon.stream.Optional
import com.garnelix.device.Device
import com.garnelix.device.DeviceManager
import io.reactivex.Observable

fun DeviceManager.observeSelectedDevice(): Observable<Optional<Device>> {
    return observeSelectedDevices()
            .map { it.sortedBy(Device::macAddress) }
            .map { Optional.ofNullable(it.firstOrNull()) }
}
