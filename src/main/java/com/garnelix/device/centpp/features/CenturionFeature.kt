/*
 * Base of every Centurion feature, pairing its fixed 16-bit id with a readable name.
 */
package com.garnelix.device.centpp.features

/**
 * A feature is known by its 16-bit id; its index differs per device and comes from FeatureSet.
 */
abstract class CenturionFeature(val id: UShort, val name: String) {
    companion object {
        /**
         * FeatureSet is the one feature at a fixed index, so the table can be read.
         */
        const val kFeatureSetIndex = 0
    }
}
