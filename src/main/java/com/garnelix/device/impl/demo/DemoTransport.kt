/*
 * write parses each chunk and passes it to receive, which collects chunks until the last one and
 * hands the whole message to handle. handle dispatches on feature index and function id, and
 * reply, replyError and halt all go through send, which pushes CPL chunks into the subject that
 * observe hands out. connectionState gates observe and write through checkEndpoint, so connect
 * must finish first. chunks, prepMode and molding are shared between the writing thread and the
 * molding timer's thread, and every change to them runs under the instance lock.
 */
package com.garnelix.device.impl.demo

import com.garnelix.device.BondState
import com.garnelix.device.ConnectionPriority
import com.garnelix.device.ConnectionState
import com.garnelix.device.Transport
import com.garnelix.device.TransportEndpoint
import com.garnelix.device.centpp.MoldingHaltStatus
import com.garnelix.device.centpp.MoldingPrepMode
import com.garnelix.device.centpp.cpl.CPLPacket
import com.garnelix.device.centpp.features.FeatureSet
import com.garnelix.device.centpp.features.FitsCable
import com.garnelix.device.centpp.features.FitsMolding
import com.garnelix.device.centpp.features.base.CenturionError
import com.garnelix.device.centpp.features.base.CenturionPacket
import com.garnelix.device.log
import com.garnelix.device.revols.RevolsDevice
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * A simulated Revols device behind the transport, so the demo runs the same device code as real
 * hardware. It reassembles the CPL chunks written to the Centurion endpoint, answers FeatureSet,
 * FitsMolding and FitsCable requests at once, and notifies its replies and events CPL-framed. Its
 * cable is always plugged in, and a molding halts both sides Completed once the seconds that
 * StartMolding asks for have passed on the computation scheduler.
 */
class DemoTransport(private val macAddress: String) : Transport {

    /**
     * Starts Disconnected; checkEndpoint reads its current value, so observe and write work only
     * after connect's timer has fired.
     */
    private val connectionState = BehaviorSubject.createDefault(ConnectionState.Disconnected)
    /**
     * Serialized because send runs both on the thread calling write and on the computation thread
     * of the molding timer.
     */
    private val notifications = PublishSubject.create<ByteArray>().toSerialized()

    /**
     * Index i of this table is feature index i.
     */
    private val features = listOf(FeatureSet, FitsMolding, FitsCable)

    /**
     * Payloads of the CPL chunks of the message being written.
     */
    private val chunks = mutableListOf<ByteArray>()
    /**
     * Set only by SetMoldingPrepMode; halt and reset put it back to Idle, so every molding needs a
     * fresh Prepare.
     */
    private var prepMode = MoldingPrepMode.Idle
    /**
     * Non-null exactly while a molding timer is pending; it refuses a second StartMolding and
     * decides whether StopMolding sends halt events.
     */
    private var molding: Disposable? = null

    /**
     * Each subscription checks state and endpoint, then emits the one shared notification stream
     * and completes; hide keeps callers from pushing into the subject.
     */
    override fun observe(endpoint: TransportEndpoint): Observable<Observable<ByteArray>> = Observable.defer {
        checkEndpoint(endpoint)
        Observable.just(notifications.hide())
    }

    /**
     * Each call carries one CPL chunk. Replies are emitted synchronously inside this action,
     * before the Completable completes, so a listener must already be subscribed to see them.
     */
    override fun write(endpoint: TransportEndpoint, data: ByteArray): Completable = Completable.fromAction {
        checkEndpoint(endpoint)
        receive(CPLPacket.parse(data))
    }

    override fun read(endpoint: TransportEndpoint): Single<ByteArray> =
        Single.error(UnsupportedOperationException("The demo device has nothing to read at $endpoint"))

    /**
     * timeout and autoConnect are ignored. Disposing before the delay has passed puts the state
     * back to Disconnected.
     */
    override fun connect(timeout: Long, autoConnect: Boolean): Completable = Completable.defer {
        if (connectionState.value == ConnectionState.Connected) {
            Completable.complete()
        } else {
            connectionState.onNext(ConnectionState.Connecting)
            Completable.timer(kConnectMillis, TimeUnit.MILLISECONDS)
                .doOnComplete { connectionState.onNext(ConnectionState.Connected) }
                .doOnDispose { connectionState.onNext(ConnectionState.Disconnected) }
        }
    }

    /**
     * reset runs at subscription, before the delay, so a pending molding is dropped without halt
     * events and a half-received message is discarded; doFinally sets Disconnected even when
     * disposed early.
     */
    override fun disconnect(): Completable = Completable.defer {
        if (connectionState.value == ConnectionState.Disconnected) {
            Completable.complete()
        } else {
            connectionState.onNext(ConnectionState.Disconnecting)
            reset()
            Completable.timer(kDisconnectMillis, TimeUnit.MILLISECONDS)
                .doFinally { connectionState.onNext(ConnectionState.Disconnected) }
        }
    }

    /**
     * Fixed, so replies are always cut into chunks of at most 19 bytes.
     */
    override fun observePayloadMtu(): Observable<Int> = Observable.just(kPayloadMtu)

    override fun observeConnectionState(): Observable<ConnectionState> = connectionState.hide()

    override fun bond(): Completable = Completable.complete()

    override fun observeBondState(): Observable<BondState> = Observable.just(BondState.Bonded)

    override fun requestConnectionPriority(priority: ConnectionPriority): Completable = Completable.complete()

    /**
     * A disconnected device fails with IllegalStateException before the endpoint is looked at; any
     * other endpoint fails with IllegalArgumentException.
     */
    private fun checkEndpoint(endpoint: TransportEndpoint) {
        check(connectionState.value == ConnectionState.Connected) { "Demo device $macAddress is not connected" }
        require(endpoint == RevolsDevice.kCenturionEndpoint) { "The demo device has no endpoint $endpoint" }
    }

    @Synchronized
    private fun reset() {
        // Disposing the timer keeps halt from running after a disconnect.
        molding?.dispose()
        molding = null
        prepMode = MoldingPrepMode.Idle
        chunks.clear()
    }

    /**
     * A message ends with the chunk that clears moreFragments; chunks arrive in order.
     */
    @Synchronized
    private fun receive(packet: CPLPacket) {
        // Sequence 0 starts a new message and drops an unfinished one: chunks 0 (more), 1 (more),
        // 0 (last) yield only the last chunk as the message.
        if (packet.sequence.toInt() == 0) chunks.clear()
        chunks.add(packet.payload)
        if (packet.moreFragments) return
        // Chunks of 19, 19 and 5 bytes join, in arrival order, into a 43-byte message.
        val message = chunks.fold(ByteArray(0)) { all, chunk -> all + chunk }
        chunks.clear()
        // handle runs under this lock, so all its replies go out before another write or a molding
        // halt can act.
        handle(CenturionPacket.parse(message))
    }

    private fun handle(request: CenturionPacket) {
        log.debug("DemoTransport: request $request")
        val payload = request.payload ?: ByteArray(0)
        // getOrNull turns any index outside 0..2, negative ones included, into
        // InvalidFeatureIndex.
        when (features.getOrNull(request.featureIdx)) {
            FeatureSet -> when (request.functionId) {
                FeatureSet.GetFeatureCount.id -> reply(request, byteArrayOf(features.size.toByte()))
                FeatureSet.GetFeatureId.id ->
                    if (payload.size < FeatureSet.GetFeatureId.requestSize) replyError(request, CenturionError.InvalidArgument)
                    else {
                        // Entries: id big endian, no flags, version 0.
                        val page = features.drop(payload[0].toInt() and 0xFF).take(kFeaturesPerPage)
                        // payload[0], read unsigned, is the first index of the page. Starting at 1
                        // gives [FitsMolding, FitsCable] and a 9-byte reply: the count 2, then 4
                        // bytes per entry. Starting at 3 or higher gives an empty page and the
                        // single byte 0.
                        reply(request, byteArrayOf(page.size.toByte()) + page.flatMap { feature ->
                            val id = feature.id.toInt()
                            // id shr 8 is the high byte and toByte keeps the low 8 bits, so 0x1234
                            // becomes 0x12, 0x34.
                            listOf((id shr 8).toByte(), id.toByte(), 0, 0)
                        })
                    }
                else -> replyError(request, CenturionError.InvalidFunctionId)
            }
            FitsMolding -> when (request.functionId) {
                FitsMolding.SetMoldingPrepMode.id -> {
                    // An empty payload, or a null from fromValue, yields no mode.
                    val mode = payload.firstOrNull()?.let { MoldingPrepMode.fromValue(it) }
                    if (mode == null) replyError(request, CenturionError.InvalidArgument)
                    else {
                        // Accepted even while a molding runs; the pending timer is left alone.
                        prepMode = mode
                        reply(request)
                    }
                }
                FitsMolding.GetMoldingPrepMode.id -> reply(request, byteArrayOf(prepMode.value.toByte()))
                FitsMolding.StartMolding.id -> when {
                    payload.size < FitsMolding.StartMolding.requestSize -> replyError(request, CenturionError.InvalidArgument)
                    // The size check comes first; a molding then needs prep mode Prepare and none
                    // already pending, otherwise NotAllowed.
                    prepMode != MoldingPrepMode.Prepare || molding != null -> replyError(request, CenturionError.NotAllowed)
                    else -> {
                        // The first payload byte, unsigned, is the duration in seconds: 0x1E waits
                        // 30 s, 0xFF waits 255 s. The timer fires on the computation scheduler,
                        // but halt needs the lock held here, so the reply below always precedes
                        // the halt events, even for 0 seconds.
                        molding = Completable.timer((payload[0].toInt() and 0xFF).toLong(), TimeUnit.SECONDS)
                            .subscribe { halt(request.featureIdx, MoldingHaltStatus.Completed) }
                        reply(request)
                    }
                }
                FitsMolding.StopMolding.id -> {
                    // The reply is always a success; Stopped events go out before it, and only
                    // when a molding was pending.
                    if (molding != null) halt(request.featureIdx, MoldingHaltStatus.Stopped)
                    reply(request)
                }
                else -> replyError(request, CenturionError.InvalidFunctionId)
            }
            FitsCable -> when (request.functionId) {
                FitsCable.GetCableState.id -> reply(request, byteArrayOf(1))
                else -> replyError(request, CenturionError.InvalidFunctionId)
            }
            else -> replyError(request, CenturionError.InvalidFeatureIndex)
        }
    }

    /**
     * Both sides halt with [status] and the device leaves prep mode.
     */
    @Synchronized
    private fun halt(featureIdx: Int, status: MoldingHaltStatus) {
        // Clearing molding lets a later StartMolding through once prep mode is Prepare again. The
        // events carry softwareId 0, not a request's.
        molding?.dispose()
        molding = null
        prepMode = MoldingPrepMode.Idle
        // Side byte: 0 is left, 1 is right.
        listOf<Byte>(0, 1).forEach { side ->
            send(CenturionPacket(featureIdx, FitsMolding.MoldingHaltEvent.id, byteArrayOf(side, status.value.toByte()), softwareId = 0))
        }
    }

    /**
     * Echoing featureIdx, functionId and softwareId lets the receiver match the reply to its
     * request; without a payload the reply carries an empty one.
     */
    private fun reply(request: CenturionPacket, payload: ByteArray = ByteArray(0)) =
        send(CenturionPacket(request.featureIdx, request.functionId, payload, softwareId = request.softwareId))

    private fun replyError(request: CenturionPacket, error: CenturionError) =
        send(CenturionPacket(request.featureIdx, request.functionId, errorCode = error.code, softwareId = request.softwareId))

    /**
     * Splits [packet] into CPL chunks of at most [kPayloadMtu] bytes, as CPLTransport does.
     */
    private fun send(packet: CenturionPacket) {
        log.debug("DemoTransport: notify $packet")
        // A 43-byte packet gives chunks of 19, 19 and 5 bytes with sequences 0, 1 and 2, and
        // moreFragments is set on all but the last.
        val chunks = packet.build().asList().chunked(kPayloadMtu)
        // index % 128 keeps the sequence below 128, so the 129th chunk is numbered 0 again.
        chunks.forEachIndexed { index, chunk ->
            notifications.onNext(CPLPacket((index % 128).toByte(), index != chunks.size - 1, chunk.toByteArray()).build())
        }
    }

    companion object {
        /**
         * A default ATT MTU of 23 less the ATT header (3) and the CPL header (1).
         */
        private const val kPayloadMtu = 19
        /**
         * At most this many entries go into one GetFeatureId reply.
         */
        private const val kFeaturesPerPage = 4
        /**
         * Simulated connect delay in milliseconds; the disconnect delay below uses the same unit.
         */
        private const val kConnectMillis = 300L
        private const val kDisconnectMillis = 100L
    }
}
