/*
 * Turns the platform's Bluetooth adapter state broadcast into an Observable, starting with the
 * adapter's state at subscribe time. Each subscriber registers its own receiver on the application
 * context and unregisters it on dispose. A top-level function forwards to the extension for
 * callers that pass the Context as an argument.
 */
package com.garnelix.device.extensions

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable

/**
 * Emits the adapter's current BluetoothAdapter.STATE_* value, then every change. A device without
 * an adapter reads as STATE_OFF.
 */
fun Context.observeBluetoothAdapterState(): Observable<Int> {
    // Using applicationContext keeps the receiver from holding on to an activity that could be
    // destroyed while still subscribed.
    val context = applicationContext
    return Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without the extra reads as STATE_OFF.
                emitter.onNext(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
            }
        }
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        // The first value comes from the adapter itself, before any broadcast arrives.
        emitter.onNext(adapter?.state ?: BluetoothAdapter.STATE_OFF)
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        emitter.setCancellable { context.unregisterReceiver(receiver) }
    }
}

/**
 * The plain form clashes with the extension on the JVM, hence the JvmName.
 */
@JvmName("observeBluetoothAdapterStateOf")
fun observeBluetoothAdapterState(context: Context): Observable<Int> = context.observeBluetoothAdapterState()
