/*
 * Builds a new DemoTransport on every call, so each carries its own connection and molding state.
 */
package com.garnelix.device.impl.demo

import com.garnelix.device.Transport
import com.garnelix.device.TransportFactory

/**
 * Every address leads to a simulated device.
 */
class DemoTransportFactory : TransportFactory {
    override fun create(macAddress: String): Transport = DemoTransport(macAddress)
}
