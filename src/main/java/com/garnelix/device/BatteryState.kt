/*
 * The power states that a battery-powered device can report.
 */
package com.garnelix.device

/**
 * For a molding device this is its power cable: Connected means plugged in.
 */
enum class BatteryState {
    Unknown,
    Connected,
    Disconnected
}
