/*
 * Feeds the scan screens an endless stream of canned results, timed on the computation scheduler.
 */
package com.garnelix.device.impl.demo

import com.garnelix.device.DeviceScanner
import com.garnelix.device.DiscoveredDevice
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Advertises [devices] over and over, each after a random wait within [delay] milliseconds.
 */
class DemoDeviceScanner(private val devices: List<DiscoveredDevice>, private val delay: LongRange) : DeviceScanner {

    /**
     * concatMap starts each timer only after the previous one fires, and delay.random() is drawn
     * anew for every device in every round; an empty delay range makes random() throw.
     */
    override fun scanDevices(): Observable<DiscoveredDevice> =
        Observable.fromIterable(devices)
            .concatMap { device -> Observable.timer(delay.random(), TimeUnit.MILLISECONDS).map { device } }
            .repeat()
}
