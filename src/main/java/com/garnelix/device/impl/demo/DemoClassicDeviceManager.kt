/*
 * Stands in for the classic Bluetooth manager with one fixed headset address.
 */
package com.garnelix.device.impl.demo

import com.annimon.stream.Optional
import com.garnelix.device.ClassicDeviceManager
import io.reactivex.Observable

/**
 * The demo headset is always connected.
 */
class DemoClassicDeviceManager : ClassicDeviceManager {

    /**
     * Emits once and completes, so a disconnect is never reported.
     */
    override fun observeConnectedDevice(): Observable<Optional<String>> = Observable.just(Optional.of(kDemoHeadsetAddress))

    companion object {
        private const val kDemoHeadsetAddress = "00:00:00:00:00:02"
    }
}
