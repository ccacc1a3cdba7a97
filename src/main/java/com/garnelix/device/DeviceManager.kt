package com.garnelix.device

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Holds the one selection of the process.
 */
interface DeviceManager {
    /**
     * Replaces the selection with the device built for [device].
     */
    fun select(device: DiscoveredDevice): Completable

    /**
     * Emits the current selection on subscribe (empty when none), then every change.
     */
    fun observeSelectedDevices(): Observable<List<Device>>
}
