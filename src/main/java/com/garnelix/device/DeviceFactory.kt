/*
 * Turns a scan result into a connectable Device of the matching kind.
 */
package com.garnelix.device

interface DeviceFactory {
    fun create(discoveredDevice: DiscoveredDevice): Device
}
