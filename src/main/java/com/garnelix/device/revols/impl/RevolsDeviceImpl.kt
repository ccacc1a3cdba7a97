/*
 * Drives a Revols device over Centurion, with every message going through one characteristic. Each
 * operation first finds its feature's index by paging through the FeatureSet table. It then sends
 * requests, each handed whole to a SerialQueue; a request writes its packet and waits for the
 * matching reply on the shared notification stream. Replies and events come from one replayed
 * inner Observable of parsed packets: requests filter it for their reply, and event watchers
 * switch onto it. Molding merges a watcher for halt events with the prep and start requests, and
 * battery state merges cable events with one read of the cable state.
 */
package com.garnelix.device.revols.impl

import com.garnelix.device.BatteryState
import com.garnelix.device.ConnectionState
import com.garnelix.device.Transport
import com.garnelix.device.centpp.MoldingHaltStatus
import com.garnelix.device.centpp.MoldingPrepMode
import com.garnelix.device.centpp.Side
import com.garnelix.device.centpp.features.CenturionFeature
import com.garnelix.device.centpp.features.FeatureSet
import com.garnelix.device.centpp.features.FitsCable
import com.garnelix.device.centpp.features.FitsMolding
import com.garnelix.device.centpp.features.base.CenturionPacket
import com.garnelix.device.impl.SerialQueue
import com.garnelix.device.log
import com.garnelix.device.revols.RevolsDevice
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * A Revols device over [transport], which must frame messages (CPLTransport): every write is one
 * Centurion request and every notification one reply or event.
 */
class RevolsDeviceImpl(override val macAddress: String, private val transport: Transport) : RevolsDevice {

    /**
     * Writes and notifications share this one endpoint, so replies and events can be told apart
     * only by packet fields such as isReplyTo and isEvent.
     */
    private val endpoint = RevolsDevice.kCenturionEndpoint
    /**
     * Each request's whole chain goes to requests.enqueue as one unit: subscribing to the channel,
     * the write, the wait for the reply and the timeout.
     */
    private val requests = SerialQueue()

    /**
     * Notifications are enabled once and shared by every request and event watcher; they are
     * turned off when the last subscriber leaves.
     */
    private val channel: Observable<Observable<CenturionPacket>> = transport.observe(endpoint)
        .map { frames -> frames.map { CenturionPacket.parse(it) }.share() }
        .replay(1)
        .refCount()

    override fun connect(timeout: Long, autoConnect: Boolean): Completable = transport.connect(timeout, autoConnect)

    override fun disconnect(): Completable = transport.disconnect()

    override fun observeConnectionState(): Observable<ConnectionState> = transport.observeConnectionState()

    /**
     * Sets the prep mode, starts molding and completes once both sides report Completed. Another
     * halt status fails it, and disposing it sends StopMolding.
     */
    override fun performMolding(): Completable =
        featureIndex(FitsMolding).flatMapCompletable { idx ->
            val halted = events(idx, FitsMolding.MoldingHaltEvent.id)
                .map { FitsMolding.MoldingHaltEvent.Event(it) }
                .doOnNext {
                    // Every halt event is logged before it is checked, so a failing event still
                    // reaches the log.
                    log.debug("RevolsDevice: halt ${it.side} ${it.haltStatus}")
                    // Throwing inside doOnNext errors the halt stream and, through mergeWith, the
                    // whole Completable. Completed events with a null side are dropped after this
                    // check. distinct ignores repeats of a side, and take completes once as many
                    // distinct sides as Side has values have reported: with two values, A, A, B
                    // completes at B.
                    if (it.haltStatus != MoldingHaltStatus.Completed) {
                        throw IllegalStateException("Molding halted on ${it.side}: ${it.haltStatus}")
                    }
                }
                .filter { it.side != null }
                .map { it.side!! }
                .distinct()
                .take(Side.values().size.toLong())
                .ignoreElements()
            // StartMolding is sent only after the prep-mode request is answered. Either request
            // failing or timing out fails the molding.
            val start = request(FitsMolding.SetMoldingPrepMode.Request(idx, MoldingPrepMode.Prepare))
                .flatMap {
                    // Fixed parameters from the companion; both LED current arguments take
                    // kLedCurrent.
                    request(FitsMolding.StartMolding.Request(idx, kMoldingDuration, kLedCurrent, kLedCurrent, kBalance, kFlashTime))
                }
                .ignoreElement()
            // The halt events are watched before the start goes out, so a quick halt is not missed.
            halted.mergeWith(start)
                .doOnDispose {
                    // The stop request is subscribed on its own, outside the chain being disposed,
                    // so it still goes out; a failure is only logged.
                    request(FitsMolding.StopMolding.Request(idx)).subscribe({}, { log.error("RevolsDevice: stop failed: $it") })
                }
        }

    /**
     * A failed read reports Unknown and ends rather than erroring: the watchdog's retry() would
     * resubscribe at once, in a loop.
     */
    override fun observeBatteryState(): Observable<BatteryState> =
        featureIndex(FitsCable).flatMapObservable { idx ->
            Observable.merge(
                events(idx, FitsCable.CableStateChangedEvent.id)
                    .map { batteryState(FitsCable.CableStateChangedEvent.Event(it).connected) },
                request(FitsCable.GetCableState.Request(idx))
                    .map { batteryState(FitsCable.GetCableState.Response(it).connected) }
                    .toObservable()
            )
        }
            .onErrorReturnItem(BatteryState.Unknown)

    /**
     * Maps the cable flag read from an event or a response: true gives Connected, false
     * Disconnected, and a null flag gives Unknown.
     */
    private fun batteryState(connected: Boolean?): BatteryState = when (connected) {
        true -> BatteryState.Connected
        false -> BatteryState.Disconnected
        null -> BatteryState.Unknown
    }

    /**
     * Writes [packet] and waits for its reply; an error reply fails with CenturionException.
     */
    private fun request(packet: CenturionPacket): Single<CenturionPacket> = requests.enqueue(
        channel
            .flatMapSingle { frames ->
                // The reply is watched before the request goes out.
                Observable.merge(
                    frames.filter { it.isReplyTo(packet) }.take(1),
                    transport.write(endpoint, packet.build()).toObservable()
                ).firstOrError()
            }
            .firstOrError()
            .timeout(kReplyTimeout, TimeUnit.SECONDS)
            .doOnSubscribe { log.debug("RevolsDevice: request $packet") }
            .flatMap { reply ->
                if (reply.errorCode != null) Single.error(CenturionException(packet, reply)) else Single.just(reply)
            }
    )

    /**
     * switchMap follows the latest inner packet stream, so if the transport emits a new
     * notification stream the watcher moves onto it. Only events with this feature index and
     * function id pass. The subscription also keeps the refCounted channel alive while the watcher
     * lasts.
     */
    private fun events(featureIdx: Int, eventId: Int): Observable<CenturionPacket> =
        channel
            .switchMap { it }
            .filter { it.isEvent && it.featureIdx == featureIdx && it.functionId == eventId }

    /**
     * Reads the feature table through FeatureSet and returns [feature]'s index.
     */
    private fun featureIndex(feature: CenturionFeature): Single<Int> =
        request(FeatureSet.GetFeatureCount.Request(CenturionFeature.kFeatureSetIndex))
            .map { FeatureSet.GetFeatureCount.Response(it).count ?: 0 }
            .flatMap { count -> readFeatureIds(0, count) }
            .map { ids ->
                ids.indexOf(feature.id.toInt()).takeIf { it >= 0 }
                    ?: throw NoSuchElementException("Feature ${feature.name} not found")
            }

    /**
     * Entry i of a page is the feature at index start + i; pages are read until [count] entries.
     */
    private fun readFeatureIds(start: Int, count: Int): Single<List<Int>> =
        if (start >= count) Single.just(emptyList())
        else request(FeatureSet.GetFeatureId.Request(CenturionFeature.kFeatureSetIndex, start))
            .map { reply -> FeatureSet.GetFeatureId.Response(reply).featureIds.orEmpty().map { it.first } }
            .flatMap { page ->
                if (page.isEmpty()) Single.just(page) else readFeatureIds(start + page.size, count).map { page + it }
            }

    override fun toString(): String = "RevolsDevice($macAddress)"

    /**
     * Raised by request when a reply carries an errorCode. It names the request and the reply's
     * error, and reaches callers such as performMolding as their failure.
     */
    class CenturionException(request: CenturionPacket, reply: CenturionPacket) :
        Exception("Request $request failed: ${reply.error}")

    companion object {
        /**
         * Seconds allowed for one request, counted from when the queue subscribes it, through the
         * write, to the matching reply.
         */
        private const val kReplyTimeout = 5L

        /**
         * StartMolding parameters: seconds of curing, short of the screen's 60-second countdown,
         * LED current, left/right balance (50 is even) and flash time, each as the device takes it.
         */
        const val kMoldingDuration: Byte = 45
        const val kLedCurrent: Byte = 100
        const val kBalance: Byte = 50
        const val kFlashTime: Byte = 10
    }
}
