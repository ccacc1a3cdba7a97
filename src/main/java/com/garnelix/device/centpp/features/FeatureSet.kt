/*
 * Describes the feature that enumerates a device's features. GetFeatureCount reads how many
 * features there are. GetFeatureId asks for entries starting at a given index and decodes the
 * reply into pairs of feature id and FeatureVersion. Both responses copy the received packet and
 * yield null fields when it carries an error code.
 */
package com.garnelix.device.centpp.features

import com.garnelix.device.centpp.FeatureVersion
import com.garnelix.device.centpp.features.base.CenturionFunctionHeader
import com.garnelix.device.centpp.features.base.CenturionPacket

@OptIn(ExperimentalUnsignedTypes::class)
object FeatureSet: CenturionFeature(0x1u, "iFeatureSet") {
    object GetFeatureCount: CenturionFunctionHeader(0x0, "GetFeatureCount"){
        class Request(featureIdx: Int) : CenturionPacket(featureIdx, id)

        class Response(packet: CenturionPacket): CenturionPacket(packet) {
            val count = this.payload?.run {
                if (errorCode != null || this.isEmpty()) null else this[0]
            }?.toInt()
        }
    }
    object GetFeatureId: CenturionFunctionHeader(0x1, "GetFeatureID", 1){
        /**
         * The start index is sent as one unsigned byte, so indices above 255 wrap.
         */
        class Request(featureIdx: Int, startFeatureIdx: Int): CenturionPacket(featureIdx, id, ubyteArrayOf(startFeatureIdx.toUByte()).asByteArray())

        class Response(packet: CenturionPacket): CenturionPacket(packet) {
            /**
             * This reads only the leading count byte, while featureIds is sized from the payload
             * length.
             */
            val count = this.payload?.run {
                if (errorCode != null || this.isEmpty()) null else this[0]
            }?.toInt()

            // After the count byte: 4-byte entries of feature id (big endian), flags and version
            val featureIds = this.payload?.run {
                if (errorCode != null)
                    null
                else if (this.size < 5)
                    emptyList()
                else {
                    // Bytes 01 01 A0 02 give id 0x0101, flags true, false, true from bits 0x80,
                    // 0x40, 0x20, and version 2. Trailing bytes short of an entry are padding.
                    this.toList().subList(1, this.size).windowed(4, 4).map {
                        Pair(
                            first = (it[0].toUByte().toUInt().shl(8) or it[1].toUByte().toUInt()).toInt(),
                            second = FeatureVersion(
                                0x80.and(it[2].toInt()).equals(0x80),
                                0x40.and(it[2].toInt()).equals(0x40),
                                0x20.and(it[2].toInt()).equals(0x20),
                                it[3]
                            )
                        )
                    }
                }
            }
        }
    }
}
