/*
 * Bluetooth bonding progress of a device, from none to bonded.
 */
package com.garnelix.device

enum class BondState {
    None,
    Bonding,
    Bonded
}
