/*
 * Checks the Centurion packet encoding, the CPL chunking beneath it and RevolsDeviceImpl's molding
 * flow, with ScriptedLink playing the device. The link decodes each write into a CenturionPacket
 * and records it. Inside that same write it pushes the scripted answers as CPL chunks into the
 * subject that observe hands out, so replies arrive before the write completes. moldingDevice
 * scripts the feature count, the paged feature ids, and then the StartMolding reply followed by
 * the halt events.
 */
package com.garnelix.device.centpp

import com.garnelix.device.BondState
import com.garnelix.device.ConnectionPriority
import com.garnelix.device.ConnectionState
import com.garnelix.device.Transport
import com.garnelix.device.TransportEndpoint
import com.garnelix.device.centpp.cpl.CPLPacket
import com.garnelix.device.centpp.cpl.CPLTransport
import com.garnelix.device.centpp.features.CenturionFeature
import com.garnelix.device.centpp.features.FeatureSet
import com.garnelix.device.centpp.features.FitsMolding
import com.garnelix.device.centpp.features.HeadsetParaEQ
import com.garnelix.device.centpp.features.base.CenturionError
import com.garnelix.device.centpp.features.base.CenturionPacket
import com.garnelix.device.revols.RevolsDevice
import com.garnelix.device.revols.impl.RevolsDeviceImpl
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CenturionProtocolTest {

    /**
     * A raw link whose device answers each whole request with [answer]; frames fit one CPL chunk.
     */
    private class ScriptedLink(val answer: (CenturionPacket) -> List<CenturionPacket>) : Transport {
        val requests = mutableListOf<CenturionPacket>()
        /**
         * A PublishSubject keeps nothing, so answers reach only code that is already observing
         * when the write runs.
         */
        val notifications = PublishSubject.create<ByteArray>()

        override fun observe(endpoint: TransportEndpoint): Observable<Observable<ByteArray>> = Observable.just(notifications)
        override fun write(endpoint: TransportEndpoint, data: ByteArray): Completable = Completable.fromAction {
            val request = CenturionPacket.parse(CPLPacket.parse(data).payload)
            requests.add(request)
            // Each answer is one chunk with sequence 0 and the flag false, the same flag that
            // longMessagesReassemble sets on its last chunk.
            answer(request).forEach { notifications.onNext(CPLPacket(0, false, it.build()).build()) }
        }
        override fun read(endpoint: TransportEndpoint): Single<ByteArray> = Single.never()
        override fun connect(timeout: Long, autoConnect: Boolean): Completable = Completable.complete()
        override fun disconnect(): Completable = Completable.complete()
        override fun observePayloadMtu(): Observable<Int> = Observable.just(244)
        override fun observeConnectionState(): Observable<ConnectionState> = BehaviorSubject.createDefault(ConnectionState.Connected)
        override fun bond(): Completable = Completable.complete()
        override fun observeBondState(): Observable<BondState> = Observable.just(BondState.Bonded)
        override fun requestConnectionPriority(priority: ConnectionPriority): Completable = Completable.complete()
    }

    /**
     * A reply carrying the request's feature index, function id and software id, with an empty
     * payload unless one is given.
     */
    private fun ack(request: CenturionPacket, payload: ByteArray = ByteArray(0)) =
        CenturionPacket(request.featureIdx, request.functionId, payload, softwareId = request.softwareId)

    /**
     * Software id 0 marks an event; the payload is the side, then the status value.
     */
    private fun halt(featureIdx: Int, side: Int, status: MoldingHaltStatus) =
        CenturionPacket(featureIdx, FitsMolding.MoldingHaltEvent.id, byteArrayOf(side.toByte(), status.value.toByte()), softwareId = 0)

    /**
     * Six features, FitsMolding last at index 5, read in pages of up to four entries. StartMolding
     * gets [startReply] and is followed by the [halts].
     */
    private fun moldingDevice(startReply: (CenturionPacket) -> CenturionPacket, halts: List<MoldingHaltStatus>) = ScriptedLink { request ->
        val ids = listOf(0x0001, 0x0101, 0x0504, 0x0200, 0x0300, 0x0700)
        when {
            request.featureIdx == CenturionFeature.kFeatureSetIndex && request.functionId == FeatureSet.GetFeatureCount.id -> listOf(ack(request, byteArrayOf(ids.size.toByte())))
            request.featureIdx == CenturionFeature.kFeatureSetIndex -> {
                // The request's first payload byte is the start index. A page is its entry count,
                // then for each entry the id's high byte first and two more bytes, 0 and 1. From
                // index 4 the page holds 0x0300 and 0x0700, so FitsMolding at index 5 turns up on
                // the second page.
                val page = ids.drop(request.payload!![0].toInt()).take(4)
                listOf(ack(request, byteArrayOf(page.size.toByte()) + page.flatMap { listOf((it shr 8).toByte(), it.toByte(), 0, 1) }))
            }
            request.functionId == FitsMolding.StartMolding.id ->
                listOf(startReply(request)) + halts.mapIndexed { side, status -> halt(5, side, status) }
            else -> listOf(ack(request))
        }
    }

    @Test
    fun framesBuildAndParse() {
        val request = FitsMolding.SetMoldingPrepMode.Request(3, MoldingPrepMode.Prepare)
        // Feature index 3, one byte for function and software id, then Prepare encoded as 1.
        assertArrayEquals(byteArrayOf(3, 0x01, 0x01), request.build())

        // Function 0 and event 0 differ only by the software id.
        val event = CenturionPacket.parse(byteArrayOf(3, 0x00, 1, 0x02))
        assertTrue(event.isEvent)
        // The event's payload is side 1, Right, then status 2, OverTemperature.
        assertEquals(Side.Right, FitsMolding.MoldingHaltEvent.Event(event).side)
        assertEquals(MoldingHaltStatus.OverTemperature, FitsMolding.MoldingHaltEvent.Event(event).haltStatus)

        // A leading 0xFF marks an error: feature 3, the request's 0x01 byte, then error code 6,
        // InvalidFeatureIndex.
        val error = CenturionPacket.parse(byteArrayOf(0xFF.toByte(), 3, 0x01, 0x06))
        assertTrue(error.isReplyTo(request))
        assertEquals(CenturionError.InvalidFeatureIndex, error.error)
        assertNull(error.payload)
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 3, 0x01, 0x06), error.build())
        // A code that names no CenturionError reads as Unknown rather than failing.
        assertEquals(CenturionError.Unknown, CenturionPacket(3, 0, errorCode = 0x7E).error)

        // A padded feature page: the byte after the last whole entry is no entry.
        val page = FeatureSet.GetFeatureId.Response(CenturionPacket(CenturionFeature.kFeatureSetIndex, FeatureSet.GetFeatureId.id, byteArrayOf(1, 0x05, 0x04, 0, 1, 0)))
        assertEquals(listOf(0x0504), page.featureIds!!.map { it.first })
    }

    @Test
    fun longMessagesReassemble() {
        val link = ScriptedLink { emptyList() }
        val received = CPLTransport(link).observe(RevolsDevice.kCenturionEndpoint).flatMap { it }.test()
        // 70 one-byte chunks, with sequence 0 to 69 and all but the last flagged as having more to
        // follow, must give one 70-byte message.
        val chunks = 70
        (0 until chunks).forEach { link.notifications.onNext(CPLPacket(it.toByte(), it < chunks - 1, byteArrayOf(it.toByte())).build()) }
        received.assertValue { it.contentEquals(ByteArray(chunks) { i -> i.toByte() }) }
    }

    @Test
    fun moldingFindsItsFeatureAcrossPagesAndWaitsForBothSides() {
        val link = moldingDevice({ ack(it) }, listOf(MoldingHaltStatus.Completed, MoldingHaltStatus.Completed))
        RevolsDeviceImpl("00:00:00:00:00:09", CPLTransport(link)).performMolding().test().assertComplete()

        // Index 5 is where FitsMolding sits, so these are only the molding requests, sent after
        // both feature pages were read.
        val molding = link.requests.filter { it.featureIdx == 5 }
        assertEquals(listOf(FitsMolding.SetMoldingPrepMode.id, FitsMolding.StartMolding.id), molding.map { it.functionId })
        // The five StartMolding parameter bytes that performMolding sends; any change to these
        // values shows up here.
        assertArrayEquals(byteArrayOf(45, 100, 100, 50, 10), molding[1].payload)
    }

    @Test
    fun aFailedHaltOrAnErrorReplyFailsMolding() {
        // One side's PowerLost fails the whole molding, and the error message names that status.
        RevolsDeviceImpl("00:00:00:00:00:09", CPLTransport(
            moldingDevice({ ack(it) }, listOf(MoldingHaltStatus.Completed, MoldingHaltStatus.PowerLost))
        )).performMolding().test().assertError { it.message!!.contains("PowerLost") }

        // An error reply to StartMolding fails with a CenturionException naming NotAllowed, with
        // no halt events sent.
        RevolsDeviceImpl("00:00:00:00:00:09", CPLTransport(
            moldingDevice({ CenturionPacket(it.featureIdx, it.functionId, errorCode = CenturionError.NotAllowed.code, softwareId = it.softwareId) }, emptyList())
        )).performMolding().test().assertError { it is RevolsDeviceImpl.CenturionException && it.message!!.contains("NotAllowed") }
    }

    @Test
    fun userEqRoundTrips() {
        // 0xE8 0x03 is 1000 little-endian, the frequency; 0x20 = 32 reads as q 2.0, so q is in
        // sixteenths; 0xF6 = -10 reads as gain -1.0, so gain is in tenths.
        val filter = byteArrayOf(0xE8.toByte(), 0x03, 0x20, 0xF6.toByte())
        // Preset byte, five filters, then a master gain of -30.
        val payload = byteArrayOf(HeadsetParaEQ.kCustomPreset.toByte()) +
            filter + filter + filter + filter + filter + byteArrayOf(-30)
        val read = HeadsetParaEQ.GetUserEQ.Response(CenturionPacket(2, HeadsetParaEQ.GetUserEQ.id, payload))
        assertEquals(1000f, read.filters!![0].frequency.get())
        assertEquals(-1.0f, read.filters!![0].gain.get())
        assertEquals(2.0f, read.filters!![0].q.get())

        // The Response gives master gain raw (-30), but the Request takes it scaled (-3.0) and
        // writes -30 back, hence the division.
        val written = HeadsetParaEQ.SetUserEQ.Request(2, read.filters!!, read.masterGain!! / 10f, read.preset!!)
        assertArrayEquals(payload, written.payload)
        // The change event reads master gain in the same unit.
        assertEquals(read.masterGain, HeadsetParaEQ.UserEQChanged.Event(CenturionPacket(2, HeadsetParaEQ.UserEQChanged.id, payload, softwareId = 0)).masterGain)
    }
}
