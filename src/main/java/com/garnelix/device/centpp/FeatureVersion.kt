package com.garnelix.device.centpp

/**
 * One feature-table entry's flags (bits 0x80, 0x40, 0x20) and version byte.
 */
data class FeatureVersion(val obsolete: Boolean, val hidden: Boolean, val engineering: Boolean, val version: Byte)
