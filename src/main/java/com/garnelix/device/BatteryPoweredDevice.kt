/*
 * A capability a device may have: its power state, followed as a stream.
 */
package com.garnelix.device

import io.reactivex.Observable

interface BatteryPoweredDevice {
    /**
     * Reads the current state on subscribe, then follows changes.
     */
    fun observeBatteryState(): Observable<BatteryState>
}
