/*
 * Defines requests and replies for a molding feature: setting and reading a prep mode, starting
 * molding with five one-byte parameters, stopping it, and a halt event that reports a side and a
 * halt status. Requests pack their arguments as raw bytes after the feature index and function id.
 * Responses and the event copy the received packet and decode fields only when no error code is
 * present.
 */
package com.garnelix.device.centpp.features

import com.garnelix.device.centpp.MoldingHaltStatus
import com.garnelix.device.centpp.MoldingPrepMode
import com.garnelix.device.centpp.Side
import com.garnelix.device.centpp.features.base.CenturionEventHeader
import com.garnelix.device.centpp.features.base.CenturionFunctionHeader
import com.garnelix.device.centpp.features.base.CenturionPacket

object FitsMolding: CenturionFeature(0x0700u, "iFitsMolding") {

    object SetMoldingPrepMode: CenturionFunctionHeader(0x0, "SetMoldingPrepMode", 1){
        /**
         * Only the low byte of the mode's value is sent.
         */
        class Request(featureIdx: Int, moldingPrepMode: MoldingPrepMode): CenturionPacket(featureIdx, id, byteArrayOf(moldingPrepMode.value.toByte()))

        class Response(response: CenturionPacket): CenturionPacket(response)
    }

    object GetMoldingPrepMode: CenturionFunctionHeader(0x1, "GetMoldingPrepMode"){
        class Request(featureIdx: Int): CenturionPacket(featureIdx, id)

        class Response(response: CenturionPacket): CenturionPacket(response) {
            val prepMode = this.payload?.run {
                if (errorCode != null || this.isEmpty()) null else MoldingPrepMode.fromValue(this[0])
            }
        }
    }

    object StartMolding: CenturionFunctionHeader(0x2, "StartMolding", 5){
        /**
         * Payload bytes follow the argument order: duration, LED 1 current, LED 2 current,
         * balance, flash time.
         */
        class Request(featureIdx: Int, duration: Byte, led1Current: Byte, led2Current: Byte, balance: Byte, flashTime: Byte): CenturionPacket(featureIdx, id, byteArrayOf(duration, led1Current, led2Current, balance, flashTime))

        class Response(response: CenturionPacket): CenturionPacket(response)
    }

    object StopMolding: CenturionFunctionHeader(0x3, "StopMolding", 0){
        class Request(featureIdx: Int): CenturionPacket(featureIdx, id)

        class Response(response: CenturionPacket): CenturionPacket(response)
    }

    object MoldingHaltEvent: CenturionEventHeader(0x0, "MoldingHaltEvent"){
        class Event(event: CenturionPacket): CenturionPacket(event) {
            /**
             * Byte 0 maps 0 to Left and 1 to Right, and any other value gives null.
             */
            val side = this.payload?.run {
                if (errorCode != null || this.isEmpty()) null
                else
                    when(this[0].toUByte()){
                        0.toUByte() -> Side.Left
                        1.toUByte() -> Side.Right
                        else -> null
                    }
            }

            val haltStatus = this.payload?.run {
                // This is decoded apart from side, so a one-byte payload yields a side with a null
                // haltStatus.
                if (errorCode != null || this.size < 2) null
                else MoldingHaltStatus.fromValue(this[1])
            }
        }
    }
}
