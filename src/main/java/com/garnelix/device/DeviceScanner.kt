/*
 * The source of scan results, one DiscoveredDevice per advertisement seen.
 */
package com.garnelix.device

import io.reactivex.Observable

interface DeviceScanner {
    /**
     * Cold: every subscription starts a new scan, which runs until disposed.
     */
    fun scanDevices(): Observable<DiscoveredDevice>
}
