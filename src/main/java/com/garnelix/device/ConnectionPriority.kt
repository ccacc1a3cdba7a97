/*
 * Each priority keeps the BluetoothGatt constant for the same level in value.
 */
package com.garnelix.device

import android.bluetooth.BluetoothGatt

enum class ConnectionPriority(val value: Int) {
    Balanced(BluetoothGatt.CONNECTION_PRIORITY_BALANCED),
    High(BluetoothGatt.CONNECTION_PRIORITY_HIGH),
    LowPower(BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER)
}
