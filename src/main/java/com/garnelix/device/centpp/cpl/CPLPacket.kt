/*
 * Frames a payload behind a one-byte header: the upper seven bits hold the sequence number and the
 * lowest bit says more fragments follow.
 */
package com.garnelix.device.centpp.cpl

import com.garnelix.device.log
import com.garnelix.device.extensions.toHexString

import java.nio.ByteBuffer
import java.nio.ByteOrder

class CPLPacket(val sequence: Byte, val moreFragments: Boolean, val payload: ByteArray) {
    companion object {
        fun parse(bytes: ByteArray): CPLPacket {
            log.debug("CPLPacket, parsing:${bytes.toHexString()}")
            require(bytes.isNotEmpty()) { "Can't parse empty ByteArray" }
            val sequencePlusFlag = bytes[0]
            // Masking with 0xFF stops sign extension, so header 0x05 yields sequence 2 and
            // moreFragments true.
            val sequence = (sequencePlusFlag.toInt() and 0xFF) shr 1
            val flag = (sequencePlusFlag.toInt() and 0x01) > 0
            // The payload is everything after the header and may be empty.
            val payload = bytes.sliceArray(1 until bytes.size)
            return CPLPacket(sequence.toByte(), flag, payload)
        }
    }

    fun build(): ByteArray {
        val result = ByteBuffer.allocate(1 + payload.size).order(ByteOrder.BIG_ENDIAN)

        // The shift frees bit 0 for the flag, so sequence 2 with moreFragments builds header 0x05
        // again.
        val packetSequence = sequence.toInt().shl(1)
        val moreFragmentsFlag = if (moreFragments) 0x01 else 0x00
        val sequencePlusFlag = packetSequence or moreFragmentsFlag
        result.put(sequencePlusFlag.toByte())
        result.put(payload)

        return result.array()
    }

    override fun toString(): String {
        return "CPLPacket(sequence=$sequence, moreFragments=$moreFragments, payload=${payload.toHexString()})"
    }
}
