/*
 * Splits messages larger than the wrapped Transport's payload MTU into numbered CPL fragments and
 * reassembles them on the way in. write chunks data by MTU, wraps each chunk in a CPLPacket and
 * writes the chunks in turn. observe parses raw packets and gathers them in a Collector until a
 * fragment without the more-fragments flag arrives. It then checks the sequences and joins the
 * payloads in sequence order.
 */
package com.garnelix.device.centpp.cpl

import com.garnelix.device.BondState
import com.garnelix.device.ConnectionPriority
import com.garnelix.device.ConnectionState
import com.garnelix.device.Transport
import com.garnelix.device.TransportEndpoint
import com.garnelix.device.log
import com.garnelix.device.extensions.toHexString

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.nio.ByteBuffer

class CPLTransport(private val rawTransport: Transport) : Transport {

    /**
     * Sequence numbers wrap at 128 because the header keeps only seven bits for them, so chunk
     * index 130 becomes sequence 2.
     */
    private fun sequenceToByte(sequence: Int): Byte = (sequence % 128).toByte()

    /**
     * Accepts a collection only if every sequence lies in 0 until the number of packets: sequences
     * 0, 1, 2 in three packets pass, and 0, 1, 5 fail. An empty collector counts as complete.
     */
    internal fun receivedAllSequences(collector: Collector<CPLPacket>): Boolean {
        if (collector.packets.isEmpty()) return true
        collector.packets.forEach { packet ->
            if (packet.sequence.toInt() !in (0 until collector.packets.size)) return false
        }
        return true
    }

    override fun observe(endpoint: TransportEndpoint): Observable<Observable<ByteArray>> {
        return rawTransport
            .observe(endpoint)
            .map { rawPackets ->
                rawPackets
                    .map { rawPacket ->
                        log.debug("CPLTransport: observe, data: ${rawPacket.toHexString()}")
                        CPLPacket.parse(rawPacket)
                    }
                    .scan(Collector<CPLPacket>()) { accumulator, packet ->
                        // a packet with sequence 0 starts a new message
                        val collector = if (packet.sequence.toInt() == 0x00) Collector() else accumulator
                        collector.packets.add(packet)
                        // The last fragment clears moreFragments, which marks the collector
                        // complete; scan's initial empty seed stays uncollected and is dropped by
                        // the filter that follows.
                        collector.collected = !packet.moreFragments
                        log.debug("CPLTransport: observe, accum: $collector")
                        collector
                    }
                    .filter { it.collected }
                    .filter { collector ->
                        receivedAllSequences(collector)
                            .apply {
                                log.debug("CPLTransport: receivedAllSequences?  $this")
                                // Incomplete messages are logged and dropped rather than emitted.
                                if (!this) {
                                    log.error("CPLTransport: Can't assemble packet due to missing sequences")
                                }
                            }
                    }
                    .map { collector ->
                        collector.packets.sortedBy { it.sequence }
                    }
                    .map { sortedPackets ->
                        val totalLength = sortedPackets.sumBy { it.payload.size }
                        // The sorted payloads are copied back to back into one array sized to
                        // their total length.
                        val accumulated = ByteBuffer.allocate(totalLength)
                        sortedPackets.forEach { packet ->
                            accumulated.put(packet.payload)
                        }
                        accumulated.array()
                    }
            }
    }

    /**
     * With an MTU of 20, 45 bytes become chunks of 20, 20 and 5 bytes with sequences 0, 1 and 2,
     * and only the last has moreFragments false. Only the first MTU value is used, and
     * concatMapCompletable writes each packet after the previous one completes, so fragments go
     * out in order.
     */
    override fun write(endpoint: TransportEndpoint, data: ByteArray): Completable =
        rawTransport
            .observePayloadMtu()
            .take(1)
            .map { mtu ->
                return@map Pair(mtu, data.asList().chunked(mtu))
            }
            .flatMap { mtuAndChunks ->
                val mtu = mtuAndChunks.first
                val chunks = mtuAndChunks.second
                log.debug("CPLTransport: write, mtu:$mtu, data:${data.toHexString()}, chunkedPackets: ${chunks.size}")
                Observable.fromIterable(chunks.mapIndexed { index, payload ->
                    CPLPacket(
                        sequenceToByte(sequence = index),
                        index != chunks.size - 1,
                        payload.toByteArray()
                    )
                })
            }
            .map { packet ->
                packet.build()
            }.concatMapCompletable { payload ->
                rawTransport.write(endpoint, payload)
            }

    /**
     * Reads a single raw packet and returns its payload without the header; fragments are not
     * reassembled here.
     */
    override fun read(endpoint: TransportEndpoint): Single<ByteArray> {
        return rawTransport.read(endpoint).map { rawPayload ->
             CPLPacket.parse(rawPayload).payload
        }
    }

    /**
     * The remaining operations delegate straight to the wrapped transport.
     */
    override fun connect(timeout: Long, autoConnect: Boolean) : Completable = rawTransport.connect(timeout, autoConnect)

    override fun disconnect(): Completable = rawTransport.disconnect()

    override fun observePayloadMtu(): Observable<Int> = rawTransport.observePayloadMtu()

    override fun observeConnectionState(): Observable<ConnectionState> = rawTransport.observeConnectionState()

    override fun bond(): Completable = rawTransport.bond()

    override fun observeBondState(): Observable<BondState> = rawTransport.observeBondState()

    override fun requestConnectionPriority(priority: ConnectionPriority): Completable =
        rawTransport.requestConnectionPriority(priority)
}
