/*
 * Reads and writes a five-band parametric equalizer. GetUserEQ responses and UserEQChanged events
 * share one 22-byte layout: a preset byte, five 4-byte filters, then a master gain byte. SetUserEQ
 * builds the same layout from Filter.ParametricEqualizer values, so the request's encoding and the
 * replies' decoding must stay in step.
 */
package com.garnelix.device.centpp.features

import com.garnelix.device.Filter
import com.garnelix.device.centpp.features.base.CenturionEventHeader
import com.garnelix.device.centpp.features.base.CenturionFunctionHeader
import com.garnelix.device.centpp.features.base.CenturionPacket
import kotlin.math.roundToInt

object HeadsetParaEQ: CenturionFeature(0x0504u, "iHeadsetParaEQ") {
    val kCustomPreset = 0x10

    object GetUserEQ: CenturionFunctionHeader(0x0, "GetUserEQ"){
        class Request(featureIdx: Int): CenturionPacket(featureIdx, id)

        class Response(response: CenturionPacket): CenturionPacket(response) {
            val preset = this.payload?.run {
                if (errorCode != null || this.isEmpty()) null else this[0].toInt()
            }
            // Five 4-byte filters: frequency (little endian), q in 1/16 steps, gain in tenths
            val filters = this.payload?.run {
                // All 22 bytes are required even though the filters end at index 20, so a payload
                // cut short before the master gain yields no filters.
                if (errorCode != null || this.size < 22)
                    null
                else {
                    // Bytes E8 03 10 1E give frequency 1000, a second argument of 3.0 from byte 3
                    // and a third of 1.0 from byte 2. Bytes 2 and 3 are signed, so 0xE2 in byte 3
                    // gives -3.0.
                    this.toList().subList(1, 21).chunked(4).map {
                        Filter.ParametricEqualizer(
                            ((it[0].toInt() and 0xFF) or ((it[1].toInt() and 0xFF) shl 8)).toFloat(),
                            (it[3] / 10.0).toFloat(),
                            it[2] * (1.0f / 16.0f)
                        )
                    }
                }
            }
            /**
             * Returns the raw signed byte without dividing by ten, while SetUserEQ multiplies the
             * master gain by ten.
             */
            val masterGain = if (this.payload == null || this.errorCode != null || this.payload.size < 22) null else this.payload[21].toInt()
        }
    }

    object SetUserEQ: CenturionFunctionHeader(0x1, "SetUserEQ", 22){
        /**
         * The payload is built in a companion function because it must exist before the superclass
         * constructor runs. It is 22 bytes only when exactly five filters are given.
         */
        class Request(featureIdx: Int, filters: List<Filter.ParametricEqualizer>, masterGain: Float, preset: Int = 0): CenturionPacket(featureIdx, id, payload(filters, masterGain, preset).toByteArray()) {
            companion object {
                private fun payload(filters: List<Filter.ParametricEqualizer>, masterGain: Float, preset: Int): List<Byte> {
                    return listOf(preset.toByte()) + filters.map {
                        // A frequency of 1000.4 rounds to 1000 and is sent low byte first as E8
                        // 03, and only the low 16 bits are kept.
                        val freqInt = it.frequency.get().roundToInt()
                        // A q of 0.7 becomes 11 and a gain of -3.5 becomes -35, both truncated
                        // toward zero and then cut to a byte.
                        listOf(
                            freqInt.toByte(),
                            freqInt.shr(8).toByte(),
                            (it.q.get() / (1.0f / 16.0f)).toInt().toByte(),
                            (it.gain.get() * 10).toInt().toByte()
                        )
                    }.flatten() + (masterGain * 10.0f).toInt().toByte()
                }
            }
        }

        class Response(response: CenturionPacket): CenturionPacket(response)
    }

    object UserEQChanged: CenturionEventHeader(0x0, "UserEQChangedEvent"){
        class Event(event: CenturionPacket): CenturionPacket(event) {
            val preset = this.payload?.run {
                if (errorCode != null || this.isEmpty()) null else this[0].toInt()
            }
            val filters = this.payload?.run {
                if (errorCode != null || this.size < 22)
                    null
                else {
                    this.toList().subList(1, 21).chunked(4).map {
                        Filter.ParametricEqualizer(
                            ((it[0].toInt() and 0xFF) or ((it[1].toInt() and 0xFF) shl 8)).toFloat(),
                            (it[3] / 10.0).toFloat(),
                            it[2] * (1.0f / 16.0f)
                        )
                    }
                }
            }
            /**
             * Raw byte at index 21 in tenths, as GetUserEQ reads it.
             */
            val masterGain = if (this.payload == null || this.errorCode != null || this.payload.size < 22) null else this.payload[21].toInt()
        }
    }
}
