/*
 * Builds requests and decodes replies for a device name feature. Each nested object pairs a
 * Request, which builds a CenturionPacket from a feature index, its function id and any payload,
 * with a Response or Event that copies a received packet and decodes fields from its payload at
 * construction. A decoded field is null when the packet carries an error, has no payload or has
 * too few bytes. Names travel as a length byte followed by UTF-8 bytes, and the name is taken from
 * the end of the payload.
 */
package com.garnelix.device.centpp.features

import com.garnelix.device.centpp.features.base.CenturionEventHeader
import com.garnelix.device.centpp.features.base.CenturionFunctionHeader
import com.garnelix.device.centpp.features.base.CenturionPacket

object DeviceName: CenturionFeature(0x0101u, "iDeviceName"){
    object GetName: CenturionFunctionHeader(0x0, "GetName"){
        class Request(featureIdx: Int): CenturionPacket(featureIdx, id)

        class Response(packet: CenturionPacket): CenturionPacket(packet) {
            /**
             * Payload 20 03 61 62 63 gives maxLength 32 and name abc.
             */
            val maxLength = this.payload?.run {
                if (error != null || this.isEmpty()) null else this[0]
            }?.toInt()
            // payload[1] holds the byte length of the name that ends the payload
            val name = this.payload?.run {
                // The payload must hold the two leading bytes plus as many name bytes as the
                // length byte says. takeLast then reads from the end, so any bytes between index 1
                // and the name are skipped.
                if (error != null || this.size < 2 || this.size < (this[1] + 2))
                    null
                else
                    this.toList().takeLast(this[1].toInt()).toByteArray().decodeToString()
            }
        }
    }

    object SetName: CenturionFunctionHeader(0x1, "SetName"){
        // Byte length prefix followed by the UTF-8 encoded name
        class Request(featureIdx: Int, name: String): CenturionPacket(featureIdx, id, name.encodeToByteArray().let { byteArrayOf(it.size.toByte()) + it })

        class Response(packet: CenturionPacket): CenturionPacket(packet)
    }

    object GetDefaultName: CenturionFunctionHeader(0x2, "GetDefaultName"){
        class Request(featureIdx: Int): CenturionPacket(featureIdx, id)

        class Response(packet: CenturionPacket): CenturionPacket(packet) {
            val name = this.payload?.run {
                // Payload 03 61 62 63 decodes to abc, and a length byte larger than the bytes that
                // follow it yields null.
                if (error != null || this.isEmpty() || this.size < this[0] + 1)
                    null
                else
                    this.toList().takeLast(this[0].toInt()).toByteArray().decodeToString()
            }
        }
    }

    object GetMaxLength: CenturionFunctionHeader(0x3, "GetMaxLength"){
        class Request(featureIdx: Int): CenturionPacket(featureIdx, id)

        class Response(packet: CenturionPacket): CenturionPacket(packet) {
            val maxLength = this.payload?.run {
                if (error != null || this.isEmpty()) null else this[0]
            }?.toInt()
        }
    }

    object DeviceNameChangedEvent: CenturionEventHeader(0x0, "DeviceNameChangedEvent"){
        class Event(packet: CenturionPacket): CenturionPacket(packet) {
            val name = this.payload?.run {
                if (error != null || this.isEmpty() || this.size < this[0] + 1)
                    null
                else
                    this.toList().takeLast(this[0].toInt()).toByteArray().decodeToString()
            }
        }
    }
}
