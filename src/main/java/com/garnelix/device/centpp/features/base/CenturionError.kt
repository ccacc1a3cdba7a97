/*
 * Maps the code byte of a Centurion error reply to a named error.
 */
package com.garnelix.device.centpp.features.base

/**
 * The codes of an error reply; a code not listed reads as Unknown.
 */
enum class CenturionError(val code: Int) {
    Unknown(0x01),
    InvalidArgument(0x02),
    NotAllowed(0x05),
    InvalidFeatureIndex(0x06),
    InvalidFunctionId(0x07),
    Busy(0x08);

    companion object {
        /**
         * Codes 0x03 and 0x04 have no entry, so they become Unknown.
         */
        fun fromCode(code: Int): CenturionError = values().firstOrNull { it.code == code } ?: Unknown
    }
}
