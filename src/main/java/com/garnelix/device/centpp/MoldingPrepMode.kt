/*
 * Decodes the molding preparation mode byte that a device reports.
 */
package com.garnelix.device.centpp

/**
 * The device starts molding only in Prepare.
 */
enum class MoldingPrepMode(val value: Int) {
    Idle(0x00),
    Prepare(0x01);

    companion object {
        /**
         * Any byte other than 0 or 1 gives null.
         */
        fun fromValue(value: Byte): MoldingPrepMode? = values().firstOrNull { it.value == value.toInt() }
    }
}
