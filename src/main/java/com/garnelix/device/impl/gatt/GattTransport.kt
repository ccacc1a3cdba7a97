/*
 * The BluetoothGattCallback feeds three subjects: connection changes go to connectionState,
 * operation callbacks to results and notifications to notifications. connect, disconnect, observe,
 * read and write subscribe to these and match callbacks by kind and characteristic UUID. The gatt
 * field holds the current link; only close clears it, and close also resets the payload MTU and
 * emits Disconnected. observe, read, write and requestConnectionPriority go through connectedGatt,
 * so connect must complete first.
 */
package com.garnelix.device.impl.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garnelix.device.BondState
import com.garnelix.device.ConnectionPriority
import com.garnelix.device.ConnectionState
import com.garnelix.device.Transport
import com.garnelix.device.TransportEndpoint
import com.garnelix.device.extensions.toHexString
import com.garnelix.device.impl.SerialQueue
import com.garnelix.device.log
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * A BluetoothGatt link to [device]. Connecting also discovers the services and negotiates the MTU;
 * the state turns Connected only after both. Reads, writes and descriptor writes go through one
 * queue, since GATT runs one operation at a time.
 */
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
class GattTransport(private val context: Context, private val device: BluetoothDevice) : Transport {

    /**
     * A callback of another kind on the same characteristic does not end an operation's wait.
     */
    private enum class Kind { Write, Read, DescriptorWrite }

    /**
     * value is set only for reads; status is the raw GATT status.
     */
    private class OperationResult(val kind: Kind, val characteristic: UUID, val status: Int, val value: ByteArray?)

    private val connectionState = BehaviorSubject.createDefault(ConnectionState.Disconnected)
    /**
     * Starts at 23 − 3 − 1 = 19 bytes per chunk payload.
     */
    private val payloadMtu = BehaviorSubject.createDefault(kDefaultPayloadMtu)
    /**
     * Every operation callback lands here; operation picks out its own by kind and UUID.
     */
    private val results = PublishSubject.create<OperationResult>().toSerialized()
    /**
     * Notifications of every characteristic, paired with its UUID; observe filters them by
     * endpoint.
     */
    private val notifications = PublishSubject.create<Pair<UUID, ByteArray>>().toSerialized()
    private val operations = SerialQueue()

    /**
     * Written under the instance lock in connect and close, read from other threads without it.
     */
    @Volatile
    private var gatt: BluetoothGatt? = null

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            log.debug("GattTransport: connection ${device.address} status $status state $newState")
            // A successful connection only starts service discovery; the state stays Connecting
            // until the MTU step, and the link is closed if discovery cannot start.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!gatt.discoverServices()) close(gatt)
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                close(gatt)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                close(gatt)
            } else if (!gatt.requestMtu(kRequestedAttMtu)) {
                // The default MTU still works.
                connectionState.onNext(ConnectionState.Connected)
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // The payload MTU is the ATT MTU less both headers, so 247 gives 243 bytes. A failed
            // exchange keeps the previous value but still completes the connect.
            if (status == BluetoothGatt.GATT_SUCCESS) payloadMtu.onNext(mtu - kAttHeader - kCplHeader)
            // Only a connect in progress turns Connected; a later MTU change, or one during
            // Disconnecting, leaves the state alone.
            if (connectionState.value == ConnectionState.Connecting) connectionState.onNext(ConnectionState.Connected)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            log.debug("GattTransport: notified ${characteristic.uuid} ${value.toHexString()}")
            notifications.onNext(Pair(characteristic.uuid, value))
        }

        /**
         * Before API 33 the value is only on the characteristic.
         */
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.value)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            results.onNext(OperationResult(Kind.Write, characteristic.uuid, status, null))
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            results.onNext(OperationResult(Kind.Read, characteristic.uuid, status, value))
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // A null value is passed on as an empty array.
            onCharacteristicRead(gatt, characteristic, characteristic.value ?: ByteArray(0), status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // Keyed by the characteristic that owns the descriptor, which is the UUID observe
            // passes to operation.
            results.onNext(OperationResult(Kind.DescriptorWrite, descriptor.characteristic.uuid, status, null))
        }
    }

    /**
     * Ends with an error when the link drops, so what waits on notifications learns of it.
     */
    override fun observe(endpoint: TransportEndpoint): Observable<Observable<ByteArray>> = Observable.defer {
        // These throw inside defer, so a missing link or characteristic, or a refused
        // setCharacteristicNotification, arrives as onError.
        val gatt = connectedGatt()
        val characteristic = characteristic(gatt, endpoint)
        // This only routes notifications to the local callback; the descriptor write below asks
        // the device to send them.
        check(gatt.setCharacteristicNotification(characteristic, true)) { "Notifications refused for $endpoint" }
        val descriptor = characteristic.getDescriptor(kClientCharacteristicConfiguration)
        // Without a configuration descriptor nothing is written and the stream is handed out at
        // once.
        val enabled = if (descriptor == null) {
            Completable.complete()
        } else {
            operation(Kind.DescriptorWrite, endpoint.characteristic) {
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                it.writeDescriptor(descriptor)
            }.ignoreElement()
        }
        // The outer stream emits the filtered notification stream once, after notifications are
        // enabled, and never completes; the merged watcher turns the first Disconnected into an
        // error, even during the descriptor write. On termination or dispose notifications are
        // turned off locally, but only while this link is still current, since close has already
        // released an older one.
        enabled
            .andThen(Observable.just(notifications.filter { it.first == endpoint.characteristic }.map { it.second }))
            .concatWith(Observable.never())
            .mergeWith(
                connectionState.filter { it == ConnectionState.Disconnected }
                    .take(1)
                    .flatMap { Observable.error<Observable<ByteArray>>(IllegalStateException("${device.address} disconnected")) }
            )
            .doFinally { if (this.gatt === gatt) gatt.setCharacteristicNotification(characteristic, false) }
    }

    /**
     * The characteristic is looked up inside the queued start, so a missing one fails this
     * operation with NoSuchElementException and the queue moves on.
     */
    override fun write(endpoint: TransportEndpoint, data: ByteArray): Completable =
        operation(Kind.Write, endpoint.characteristic) {
            val characteristic = characteristic(it, endpoint)
            // The value is set on the characteristic object before the write; the queue lets no
            // other write replace it until this one's callback arrives.
            characteristic.value = data
            it.writeCharacteristic(characteristic)
        }.ignoreElement()

    override fun read(endpoint: TransportEndpoint): Single<ByteArray> =
        operation(Kind.Read, endpoint.characteristic) {
            it.readCharacteristic(characteristic(it, endpoint))
        }.map { it.value ?: ByteArray(0) }

    /**
     * A connect while connecting waits for the same attempt. Failing or being disposed before
     * Connected closes the attempt.
     */
    override fun connect(timeout: Long, autoConnect: Boolean): Completable = Completable.defer {
        // Checked outside the lock: a link that is already Connected completes without a new
        // attempt.
        if (connectionState.value == ConnectionState.Connected) return@defer Completable.complete()
        // Under the lock only the first connect opens a link; a concurrent one finds gatt set and
        // waits on the same state.
        synchronized(this) {
            if (gatt == null) {
                connectionState.onNext(ConnectionState.Connecting)
                gatt = device.connectGatt(context, autoConnect, callback, BluetoothDevice.TRANSPORT_LE)
                // A null from connectGatt sets Disconnected at once, so the wait below fails right
                // away.
                if (gatt == null) connectionState.onNext(ConnectionState.Disconnected)
            }
        }
        // The BehaviorSubject replays the current state, so a result reached before this
        // subscription still counts, and the first state other than Connecting decides. The whole
        // attempt is bounded by timeout seconds; a timeout or failure closes whatever link gatt
        // holds at that moment.
        connectionState
            .filter { it != ConnectionState.Connecting }
            .firstOrError()
            .flatMapCompletable {
                if (it == ConnectionState.Connected) Completable.complete()
                else Completable.error(IllegalStateException("Connecting to ${device.address} failed"))
            }
    }
        .timeout(timeout, TimeUnit.SECONDS)
        .doOnError { close(gatt) }
        .doOnDispose { if (connectionState.value != ConnectionState.Connected) close(gatt) }

    /**
     * Waits for the link to drop, but closes it anyway after a few seconds.
     */
    override fun disconnect(): Completable = Completable.defer {
        // Without a link there is nothing to wait for, and the state is left as it is.
        val current = gatt ?: return@defer Completable.complete()
        // From here connectedGatt refuses new operations, since the state is no longer Connected.
        connectionState.onNext(ConnectionState.Disconnecting)
        // The platform answers with STATE_DISCONNECTED, whose callback closes the link and emits
        // Disconnected.
        current.disconnect()
        // If Disconnected does not come within kDisconnectTimeout seconds the wait completes
        // anyway; either way current is closed, which does nothing if the callback already closed
        // it.
        connectionState
            .filter { it == ConnectionState.Disconnected }
            .firstOrError()
            .ignoreElement()
            .timeout(kDisconnectTimeout, TimeUnit.SECONDS, Completable.complete())
            .doFinally { close(current) }
    }

    override fun observePayloadMtu(): Observable<Int> = payloadMtu.hide()

    override fun observeConnectionState(): Observable<ConnectionState> = connectionState.hide()

    override fun bond(): Completable = Completable.defer {
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            Completable.complete()
        } else {
            // createBond runs as the wait is subscribed, and a refusal throws there and fails the
            // Completable. The first state other than Bonding decides, so a fall back to None
            // reports a failed bond.
            bondStateChanges()
                .filter { it != BondState.Bonding }
                .firstOrError()
                .doOnSubscribe { check(device.createBond()) { "Bonding with ${device.address} refused" } }
                .flatMapCompletable {
                    if (it == BondState.Bonded) Completable.complete()
                    else Completable.error(IllegalStateException("Bonding with ${device.address} failed"))
                }
        }
    }

    /**
     * The current state is read at each subscription and placed before the live changes.
     */
    override fun observeBondState(): Observable<BondState> =
        bondStateChanges().startWith(Observable.fromCallable { bondState(device.bondState) })

    override fun requestConnectionPriority(priority: ConnectionPriority): Completable = Completable.fromAction {
        // Runs at subscription; a missing link or a refused request fails the Completable, and
        // nothing waits for the new priority to take effect.
        check(connectedGatt().requestConnectionPriority(priority.value)) { "Connection priority $priority refused" }
    }

    /**
     * Each subscription registers its own receiver and unregisters it on dispose.
     */
    private fun bondStateChanges(): Observable<BondState> = Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val changed = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Broadcasts for other devices, and any without a device, are dropped.
                if (changed?.address == device.address) {
                    // A missing state extra reads as BOND_NONE, hence None.
                    emitter.onNext(bondState(intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)))
                }
            }
        }
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        emitter.setCancellable { context.unregisterReceiver(receiver) }
    }

    /**
     * Any other value, BOND_NONE included, is None.
     */
    private fun bondState(state: Int): BondState = when (state) {
        BluetoothDevice.BOND_BONDED -> BondState.Bonded
        BluetoothDevice.BOND_BONDING -> BondState.Bonding
        else -> BondState.None
    }

    /**
     * Queues one GATT operation and waits for its callback. The callback is watched before [start]
     * runs, since it may come back at once.
     */
    private fun operation(kind: Kind, characteristic: UUID, start: (BluetoothGatt) -> Boolean): Single<OperationResult> =
        operations.enqueue(
            Observable.merge(
                results.filter { it.kind == kind && it.characteristic == characteristic },
                Completable.fromAction { check(start(connectedGatt())) { "$kind on $characteristic refused" } }.toObservable()
            )
                .firstOrError()
                .timeout(kOperationTimeout, TimeUnit.SECONDS)
                .doOnSuccess { check(it.status == BluetoothGatt.GATT_SUCCESS) { "$kind on $characteristic failed: ${it.status}" } }
        )

    /**
     * A link that is still connecting or already disconnecting counts as not connected.
     */
    private fun connectedGatt(): BluetoothGatt =
        gatt?.takeIf { connectionState.value == ConnectionState.Connected }
            ?: throw IllegalStateException("${device.address} is not connected")

    /**
     * A missing service or characteristic, for instance before discovery has run, throws
     * NoSuchElementException.
     */
    private fun characteristic(gatt: BluetoothGatt, endpoint: TransportEndpoint): BluetoothGattCharacteristic =
        gatt.getService(endpoint.service)?.getCharacteristic(endpoint.characteristic)
            ?: throw NoSuchElementException("${device.address} has no $endpoint")

    /**
     * Closes [target] if it is still the current link; a late callback of an older link is ignored.
     */
    @Synchronized
    private fun close(target: BluetoothGatt?) {
        // Identity, not equality, decides whether target is the current link.
        if (target == null || target !== gatt) return
        target.close()
        // gatt is cleared before Disconnected is emitted, so anything reacting to Disconnected
        // already sees no link and may connect again.
        gatt = null
        payloadMtu.onNext(kDefaultPayloadMtu)
        connectionState.onNext(ConnectionState.Disconnected)
    }

    companion object {
        /**
         * The standard Client Characteristic Configuration descriptor, 0x2902 within the Bluetooth
         * base UUID.
         */
        private val kClientCharacteristicConfiguration = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /**
         * The ATT MTU every link starts with.
         */
        private const val kDefaultAttMtu = 23
        /**
         * Asked for after discovery; the peer may settle on less, which onMtuChanged reports.
         */
        private const val kRequestedAttMtu = 247
        /**
         * One opcode byte and a two-byte attribute handle.
         */
        private const val kAttHeader = 3
        /**
         * CPLTransport puts one header byte before each chunk of the payload MTU.
         */
        private const val kCplHeader = 1
        /** What a write carries until an MTU is negotiated, and again after the link closes. */
        private const val kDefaultPayloadMtu = kDefaultAttMtu - kAttHeader - kCplHeader
        /**
         * Seconds each queued operation may wait for its callback.
         */
        private const val kOperationTimeout = 5L
        /**
         * Seconds disconnect waits for Disconnected before closing anyway.
         */
        private const val kDisconnectTimeout = 3L
    }
}
