/*
 * Callbacks that DeviceWatchdog subscribes to for battery and connection changes, each returning
 * its UI work as a Completable.
 */
package com.garnelix.britero.device.watchdog

import com.garnelix.device.Device
import io.reactivex.Completable

interface DeviceWatchdogDelegate {

    fun onBatteryConnected(): Completable

    fun onBatteryDisconnected(): Completable

    fun onDeviceDisconnected(device: Device): Completable
}
