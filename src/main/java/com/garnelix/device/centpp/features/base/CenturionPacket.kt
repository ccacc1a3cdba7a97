/*
 * Encodes and decodes Centurion messages. build writes a packet to bytes, and parse reads bytes
 * back, choosing the error form by the leading marker. Feature classes subclass this class through
 * the copy constructor to add typed views of the payload, and isReplyTo matches an incoming packet
 * to the request that was sent.
 */
package com.garnelix.device.centpp.features.base

import com.garnelix.device.extensions.toHexString

/**
 * One Centurion message, carried whole inside a reassembled CPL message.
 *
 * Wire layout: byte 0 is the feature index, byte 1 holds the function (or event) id in its high
 * nibble and the software id in its low nibble, and the payload follows. Requests and their
 * responses carry a non-zero software id and events carry 0, which keeps function 0 and event 0
 * apart. An error reply is `FF, feature index, id|software id, error code` and has no payload.
 */
open class CenturionPacket(
    val featureIdx: Int,
    val functionId: Int,
    val payload: ByteArray? = null,
    val errorCode: Int? = null,
    val softwareId: Int = kSoftwareId
) {
    /**
     * Copies every field so a typed subclass can wrap a parsed packet; the payload array is shared
     * with the original, not copied.
     */
    constructor(packet: CenturionPacket) : this(packet.featureIdx, packet.functionId, packet.payload, packet.errorCode, packet.softwareId)

    /**
     * Null for a normal packet; an error code not listed maps to Unknown.
     */
    val error: CenturionError?
        get() = errorCode?.let { CenturionError.fromCode(it) }

    val isEvent: Boolean
        get() = softwareId == 0

    /**
     * A response, or an error reply, answers the request with the same index, id and software id.
     */
    fun isReplyTo(request: CenturionPacket): Boolean =
        !isEvent && featureIdx == request.featureIdx && functionId == request.functionId && softwareId == request.softwareId

    fun build(): ByteArray {
        // Only the low 4 bits of each id are kept. For example, functionId 0x2 with softwareId 0x1
        // gives 0x21, and a functionId of 0x12 would also encode as 0x2.
        val header = ((functionId and 0x0F) shl 4) or (softwareId and 0x0F)
        return if (errorCode != null)
            // The error form carries no payload, even when one is set.
            byteArrayOf(kErrorMarker.toByte(), featureIdx.toByte(), header.toByte(), errorCode.toByte())
        else
            byteArrayOf(featureIdx.toByte(), header.toByte()) + (payload ?: ByteArray(0))
    }

    override fun toString(): String =
        "CenturionPacket(featureIdx=$featureIdx, functionId=$functionId, softwareId=$softwareId, errorCode=$errorCode, payload=${payload?.toHexString()})"

    companion object {
        /**
         * The software id this app puts on its requests.
         */
        const val kSoftwareId = 0x1
        /**
         * parse treats any frame whose first byte is 255 as an error reply.
         */
        private const val kErrorMarker = 0xFF

        /**
         * Throws IllegalArgumentException on a frame shorter than its header.
         */
        fun parse(bytes: ByteArray): CenturionPacket {
            // A normal frame needs its two header bytes; an error frame is checked for four bytes
            // below.
            require(bytes.size >= 2) { "Centurion frame too short: ${bytes.size}" }
            // Masked so the byte reads as 0 to 255 rather than -128 to 127; this is what lets 0xFF
            // equal kErrorMarker.
            val first = bytes[0].toInt() and 0xFF
            return if (first == kErrorMarker) {
                require(bytes.size >= 4) { "Centurion error frame too short: ${bytes.size}" }
                val header = bytes[2].toInt() and 0xFF
                // For example, FF 03 21 05 parses to feature 3, function 2, software id 1 and
                // error 5, which is NotAllowed.
                CenturionPacket(bytes[1].toInt() and 0xFF, header shr 4, null, bytes[3].toInt() and 0xFF, header and 0x0F)
            } else {
                val header = bytes[1].toInt() and 0xFF
                // For example, 03 21 01 parses to feature 3, function 2, software id 1 and payload
                // {01}. A two-byte frame gets an empty payload, not null.
                CenturionPacket(first, header shr 4, bytes.sliceArray(2 until bytes.size), null, header and 0x0F)
            }
        }
    }
}
