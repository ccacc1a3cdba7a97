package com.garnelix.device.extensions

import com.garnelix.device.DiscoveredDevice
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * One list per [timespan] window, possibly empty, holding the latest result per address. A window
 * ends early once it holds [count] distinct devices; the rest of that window is dropped.
 */
fun Observable<DiscoveredDevice>.bufferDiscoveredDevices(count: Int, timespan: Long, unit: TimeUnit): Observable<List<DiscoveredDevice>> =
    window(timespan, unit)
        .concatMapSingle { window ->
            window
                .scanWith({ LinkedHashMap<String, DiscoveredDevice>() }) { devices, device ->
                    devices.apply { put(device.macAddress, device) }
                }
                .takeUntil { it.size >= count }
                .last(LinkedHashMap())
                .map { it.values.toList() }
        }
