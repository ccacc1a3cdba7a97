/*
 * Talks to the cable feature with id 0x0701. GetCableState asks for the cable's state, and
 * CableStateChangedEvent carries later changes. Both reduce their payload to a nullable connected
 * flag, where null means the state could not be read.
 */
package com.garnelix.device.centpp.features

import com.garnelix.device.centpp.features.base.CenturionEventHeader
import com.garnelix.device.centpp.features.base.CenturionFunctionHeader
import com.garnelix.device.centpp.features.base.CenturionPacket

/**
 * The molding device's power cable: byte 0 is 1 when plugged in, 0 when not.
 */
object FitsCable: CenturionFeature(0x0701u, "iFitsCable") {

    object GetCableState: CenturionFunctionHeader(0x0, "GetCableState"){
        /**
         * Carries no payload and goes to the feature index looked up for this device.
         */
        class Request(featureIdx: Int): CenturionPacket(featureIdx, id)

        class Response(response: CenturionPacket): CenturionPacket(response) {
            /**
             * Null for an error reply, a missing payload or an empty one. Any non-zero first byte,
             * for example 0x02, counts as connected.
             */
            val connected = this.payload?.run {
                if (errorCode != null || this.isEmpty()) null else this[0].toInt() != 0
            }
        }
    }

    object CableStateChangedEvent: CenturionEventHeader(0x0, "CableStateChangedEvent"){
        class Event(event: CenturionPacket): CenturionPacket(event) {
            val connected = this.payload?.run {
                if (errorCode != null || this.isEmpty()) null else this[0].toInt() != 0
            }
        }
    }
}
