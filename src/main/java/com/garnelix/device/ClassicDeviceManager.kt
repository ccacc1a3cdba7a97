package com.garnelix.device

import com.annimon.stream.Optional
import io.reactivex.Observable

/**
 * The classic (A2DP) headset side of the device.
 */
interface ClassicDeviceManager {
    /**
     * The connected headset's address, or empty; the current state comes first.
     */
    fun observeConnectedDevice(): Observable<Optional<String>>
}
