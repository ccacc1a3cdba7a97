/*
 * The contract every selected device meets: its address, connect and disconnect as Completables,
 * and a connection-state stream that ensureConnected reads.
 */
package com.garnelix.device

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * A selected device. The same instance may be connected again after a disconnect.
 */
interface Device {
    val macAddress: String

    /**
     * [timeout] is in seconds.
     */
    fun connect(timeout: Long, autoConnect: Boolean): Completable

    fun disconnect(): Completable

    /**
     * Replays the current state first, so late subscribers learn where the connection stands.
     */
    fun observeConnectionState(): Observable<ConnectionState>
}
