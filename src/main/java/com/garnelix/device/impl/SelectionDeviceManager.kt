/*
 * Implements DeviceManager with one BehaviorSubject that holds the selection list. select replaces
 * the list, and observeSelectedDevices exposes it read-only.
 */
package com.garnelix.device.impl

import com.garnelix.device.Device
import com.garnelix.device.DeviceFactory
import com.garnelix.device.DeviceManager
import com.garnelix.device.DiscoveredDevice
import com.garnelix.device.log
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Keeps the selection in memory for the process.
 */
open class SelectionDeviceManager(private val deviceFactory: DeviceFactory) : DeviceManager {

    /**
     * Starts as an empty list, so a first subscriber gets an empty list at once.
     */
    private val selection = BehaviorSubject.createDefault(emptyList<Device>())

    /**
     * Selecting the address already selected keeps that instance, with its connection; a device
     * that leaves the selection is disconnected.
     */
    override fun select(device: DiscoveredDevice): Completable = Completable.fromAction {
        val current = selection.value.orEmpty()
        // Matches by address, so a new scan result for the same address reuses the existing
        // instance. A factory error fails the Completable before any device is disconnected or the
        // selection changes.
        val selected = current.firstOrNull { it.macAddress == device.macAddress } ?: deviceFactory.create(device)
        (current - selected).forEach { dropped ->
            dropped.disconnect().subscribe({}, { log.error("Disconnecting $dropped failed: $it") })
        }
        // After a select, the list always holds exactly one device.
        selection.onNext(listOf(selected))
    }

    /**
     * hide stops callers from casting back to the subject and emitting into it.
     */
    override fun observeSelectedDevices(): Observable<List<Device>> = selection.hide()
}
