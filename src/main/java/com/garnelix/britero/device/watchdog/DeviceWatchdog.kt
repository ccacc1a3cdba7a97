/*
 * Watches the currently selected device and forwards its connection and battery changes to a
 * DeviceWatchdogDelegate. watch() builds an instance, injects deviceManager and subscribes; the
 * returned Disposable is the only handle on the watching. Selecting another device, or receiving a
 * new connection state, cancels whatever delegate work the previous value started, because each
 * level uses switchMapCompletable. Battery watching runs only while a BatteryPoweredDevice is
 * Connected.
 */
package com.garnelix.britero.device.watchdog

import com.britero.App
import com.britero.extensions.observeSelectedDevice
import com.garnelix.device.BatteryPoweredDevice
import com.garnelix.device.BatteryState
import com.garnelix.device.ConnectionState
import com.garnelix.device.Device
import com.garnelix.device.DeviceManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

class DeviceWatchdog private constructor(val delegate: DeviceWatchdogDelegate) {

    /**
     * Set by App.graph.inject in watch(), which must happen before runWatchdog reads it.
     */
    @Inject
    lateinit var deviceManager: DeviceManager

    private fun runWatchdog(): Completable {
        Timber.d("runWatchdog")

        return deviceManager.observeSelectedDevice()
            .doOnNext { device -> Timber.d("selected device - $device") }
            .switchMapCompletable { deviceOptional ->
                deviceOptional
                    .map { device ->
                        device.observeConnectionState()
                            .filter { it == ConnectionState.Connected || it == ConnectionState.Disconnected }
                            .switchMapCompletable {
                                Timber.d("New connection state - $it")
                                when (it) {
                                    ConnectionState.Connected -> when (device) {
                                        is BatteryPoweredDevice -> runBatteryWatchdog(device)
                                        else -> Completable.complete()
                                    }
                                    ConnectionState.Disconnected ->
                                        handleDeviceDisconnected(device)
                                    else -> Completable.complete()
                                }
                            }
                    }
                    .orElseGet { Completable.never() }
            }
    }

    private fun runBatteryWatchdog(device: BatteryPoweredDevice): Completable {
        Timber.d("runBatteryWatchdog")

        return device.observeBatteryState()
            .flatMap({
                Timber.d("New battery state - $it")
                when (it) {
                    BatteryState.Connected -> handleBatteryConnected(device as Device).toObservable<Any>()
                    BatteryState.Disconnected -> handleBatteryDisconnected(device as Device).toObservable<Any>()
                    else -> Observable.empty<Any>()
                }
            }, 1)
            .ignoreElements()
            .retry()
    }

    private fun handleBatteryConnected(device: Device): Completable {
        Timber.d("handleBatteryConnected: $device")
        return delegate.onBatteryConnected()
    }

    private fun handleBatteryDisconnected(device: Device): Completable {
        Timber.d("handleBatteryDisconnected: $device")
        return delegate.onBatteryDisconnected()
    }

    private fun handleDeviceDisconnected(device: Device): Completable {
        Timber.d("handleDeviceDisconnected: $device")
        return delegate.onDeviceDisconnected(device)
    }

    companion object {

        fun watch(delegate: DeviceWatchdogDelegate): Disposable {
            Timber.d("watch")

            val watchdog = DeviceWatchdog(delegate)
            App.graph.inject(watchdog)

            // Disposing the returned Disposable stops all watching. An error, such as a popup that
            // can't be shown while the app is in the background, ends it.
            return watchdog.runWatchdog()
                .subscribe({}, { Timber.e("watchdog error - $it") })
        }
    }
}
