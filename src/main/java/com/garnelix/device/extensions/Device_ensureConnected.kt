/*
 * Makes sure a Device is connected before work on it: it reads the replayed connection state once
 * and connects only when needed.
 */
package com.garnelix.device.extensions

import com.garnelix.device.ConnectionState
import com.garnelix.device.Device
import io.reactivex.Completable

/**
 * Seconds allowed for the connection when one is needed.
 */
private const val kConnectTimeout = 5L

/**
 * Completes at once when already connected, otherwise connects.
 */
fun Device.ensureConnected(): Completable =
    observeConnectionState()
        .take(1)
        .flatMapCompletable {
            // Connecting and Disconnecting also start a new connect, with autoConnect off.
            if (it == ConnectionState.Connected) Completable.complete() else connect(kConnectTimeout, false)
        }
