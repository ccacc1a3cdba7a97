/*
 * Hands connect, disconnect and the connection-state stream straight to the transport for the
 * device at one MAC address. Nothing is read from or written to the device beyond that link, and
 * toString shows only the address.
 */
package com.garnelix.device.phoenix.impl

import com.garnelix.device.ConnectionState
import com.garnelix.device.Transport
import com.garnelix.device.phoenix.PhoenixDevice
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Only its connection is used.
 */
class PhoenixDeviceImpl(override val macAddress: String, private val transport: Transport) : PhoenixDevice {

    override fun connect(timeout: Long, autoConnect: Boolean): Completable = transport.connect(timeout, autoConnect)

    override fun disconnect(): Completable = transport.disconnect()

    override fun observeConnectionState(): Observable<ConnectionState> = transport.observeConnectionState()

    override fun toString(): String = "PhoenixDevice($macAddress)"
}
