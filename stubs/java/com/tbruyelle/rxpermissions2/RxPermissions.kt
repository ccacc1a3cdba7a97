// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2), which no registry serves. It keeps
// only the members the app calls and really asks Android, through the activity's result registry.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions(private val activity: FragmentActivity) {

    private var logging = false

    fun setLogging(logging: Boolean) {
        this.logging = logging
    }

    /**
     * Emits once whether every permission is granted, then completes: at once when all already
     * are, otherwise after the system's permission request answers. Subscribe on the main thread.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { isGranted(it) }) {
            // With no permissions at all this emits true, whereas RxPermissions itself throws
            // IllegalArgumentException for an empty request.
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val launcher = activity.activityResultRegistry.register(
            "RxPermissions#${requests.incrementAndGet()}",
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // Read back from the system, so the answer is the state Android now holds.
            val granted = permissions.all { isGranted(it) }
            log("${permissions.toList()} granted: $granted")
            emitter.onNext(granted)
            emitter.onComplete()
        }
        emitter.setCancellable { launcher.unregister() }
        log("requesting ${permissions.toList()}")
        launcher.launch(arrayOf(*permissions))
    }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun log(message: String) {
        if (logging) Log.d("RxPermissions", message)
    }

    private companion object {
        /** Each request registers under its own key, so concurrent requests never share a result. */
        val requests = AtomicInteger()
    }
}
