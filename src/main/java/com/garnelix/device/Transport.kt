/*
 * The GATT-level link a device is built on. observe, write and read each address one
 * TransportEndpoint; connect, disconnect and bond manage the link; and the MTU, connection and
 * bond streams report its state.
 */
package com.garnelix.device

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A link to one device, by address.
 */
interface Transport {
    /**
     * The outer emission means notifications are on; the inner stream carries the raw values.
     */
    fun observe(endpoint: TransportEndpoint): Observable<Observable<ByteArray>>

    fun write(endpoint: TransportEndpoint, data: ByteArray): Completable

    /**
     * Emits the characteristic's value once, as a Single.
     */
    fun read(endpoint: TransportEndpoint): Single<ByteArray>

    /**
     * [timeout] is in seconds.
     */
    fun connect(timeout: Long, autoConnect: Boolean): Completable

    fun disconnect(): Completable

    /**
     * Bytes one write may carry; emits a value above zero at once and replays it.
     */
    fun observePayloadMtu(): Observable<Int>

    /**
     * Replays the current state.
     */
    fun observeConnectionState(): Observable<ConnectionState>

    fun bond(): Completable

    fun observeBondState(): Observable<BondState>

    fun requestConnectionPriority(priority: ConnectionPriority): Completable
}
