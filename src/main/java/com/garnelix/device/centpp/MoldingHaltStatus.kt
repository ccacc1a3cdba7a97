/*
 * Decodes the halt reason that a device reports for one side.
 */
package com.garnelix.device.centpp

/**
 * Why one side stopped molding; only Completed is a success.
 */
enum class MoldingHaltStatus(val value: Int) {
    Completed(0x00),
    Stopped(0x01),
    OverTemperature(0x02),
    PowerLost(0x03);

    companion object {
        /**
         * A byte that matches no status, for example 0x04, gives null.
         */
        fun fromValue(value: Byte): MoldingHaltStatus? = values().firstOrNull { it.value == value.toInt() }
    }
}
