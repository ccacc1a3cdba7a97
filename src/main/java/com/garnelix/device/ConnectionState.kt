/*
 * The stages that a device connection passes through.
 */
package com.garnelix.device

enum class ConnectionState {
    Connecting,
    Connected,
    Disconnecting,
    Disconnected
}
