/*
 * Reports which A2DP headset is connected. It holds an A2DP profile proxy and re-reads the proxy's
 * connected devices whenever the platform broadcasts an A2DP connection change. The proxy, the
 * receiver and the emitter belong to one subscription: they are set up on subscribe and released
 * on dispose.
 */
package com.garnelix.device.impl

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.annimon.stream.Optional
import com.garnelix.device.ClassicDeviceManager
import io.reactivex.Observable

/**
 * Follows the A2DP profile: the first connected headset's address, re-read on every A2DP
 * connection change. Without Bluetooth it reports no headset.
 */
@SuppressLint("MissingPermission")
class ClassicDeviceManagerImpl(private val context: Context) : ClassicDeviceManager {

    /**
     * distinctUntilChanged compares the addresses themselves, so repeated broadcasts about the
     * same headset give a single emission.
     */
    override fun observeConnectedDevice(): Observable<Optional<String>> = Observable.create<Optional<String>> { emitter ->
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        if (adapter == null) {
            emitter.onNext(Optional.empty())
            // Without an adapter, no receiver or proxy is set up, and the stream stays open after
            // its one empty value.
            return@create
        }
        // Null until the proxy connects and again after it disconnects; emitCurrent reports empty
        // while it is null.
        var a2dp: BluetoothA2dp? = null
        fun emitCurrent() {
            // When several headsets are connected, only the first in the proxy's list is reported.
            emitter.onNext(Optional.ofNullable(a2dp?.connectedDevices?.firstOrNull()?.address))
        }
        val listener = object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                a2dp = proxy as BluetoothA2dp
                emitCurrent()
            }

            override fun onServiceDisconnected(profile: Int) {
                a2dp = null
                emitCurrent()
            }
        }
        val receiver = object : BroadcastReceiver() {
            // A broadcast that arrives before the proxy does reports empty, because a2dp is still
            // null.
            override fun onReceive(context: Context, intent: Intent) = emitCurrent()
        }
        // The proxy arrives asynchronously; its first answer is the current state.
        adapter.getProfileProxy(context, listener, BluetoothProfile.A2DP)
        context.registerReceiver(receiver, IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED))
        emitter.setCancellable {
            context.unregisterReceiver(receiver)
            // Only a proxy that actually arrived is closed.
            a2dp?.let { adapter.closeProfileProxy(BluetoothProfile.A2DP, it) }
        }
    }
        .distinctUntilChanged { a, b -> a.orElse(null) == b.orElse(null) }
}
