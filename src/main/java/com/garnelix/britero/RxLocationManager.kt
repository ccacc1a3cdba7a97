/*
 * Wraps the platform LocationManager in an Observable of whether any location provider is on, fed
 * by the system's provider-change broadcast. Each subscriber registers its own receiver and keeps
 * it until it disposes. distinctUntilChanged hides broadcasts that leave the answer unchanged.
 */
package com.garnelix.britero

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import timber.log.Timber

class RxLocationManager(private val context: Context) {

    /**
     * Looked up once, when the instance is built, and shared by all subscribers.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Emits whether GPS or network location is on, first at once and then on every provider
     * change. It never completes, so a caller waiting on a `false` is released by the next `true`.
     */
    fun isAnyProviderAvailable(): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    emitter.onNext(isAnyProviderEnabled())
                }
            }
            // Exported, because the broadcast comes from the system.
            ContextCompat.registerReceiver(
                context, receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), ContextCompat.RECEIVER_EXPORTED
            )
            emitter.setCancellable { context.unregisterReceiver(receiver) }
            // Read after registering, so a change that lands between the two steps is still
            // caught. At worst it is reported twice, and distinctUntilChanged merges the two into
            // one.
            emitter.onNext(isAnyProviderEnabled())
        }
            .distinctUntilChanged()
            .doOnNext { Timber.d("location provider available: $it") }
    }

    /**
     * Only GPS and network count; for example, GPS off with network on gives true.
     */
    private fun isAnyProviderEnabled() =
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}
