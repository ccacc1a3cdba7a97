/*
 * Declares the Phoenix device type and the advertisement prefix that tells it apart.
 */
package com.garnelix.device.phoenix

import com.garnelix.device.Device

/**
 * The second device kind: no molding and no classic audio, so the app skips those steps for it.
 */
interface PhoenixDevice : Device {
    companion object {
        /**
         * Prefix of its manufacturer data, under the same company id as a Revols device.
         */
        val kManufacturerData = byteArrayOf(0x50, 0x48, 0x58)
    }
}
