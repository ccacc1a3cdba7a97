/*
 * Builds a Transport for one device address; DeviceFactoryImpl asks for one for each device it
 * creates.
 */
package com.garnelix.device

interface TransportFactory {
    fun create(macAddress: String): Transport
}
