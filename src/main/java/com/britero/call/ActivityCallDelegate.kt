/*
 * Places a call to the support number from an activity, but only once the CALL_PHONE permission is
 * granted. onMakeCall pushes an event into a relay, and the pipeline subscribed in onCreate asks
 * for the permission, shows a toast and starts the call. onCreate must run before onMakeCall,
 * since a publish relay drops events that arrive while nothing is subscribed, and onDestroy ends
 * the pipeline.
 */
package com.britero.call

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.britero.SUPPORT_PHONE_NUMBER
import com.britero.ui.utils.PermissionsHelper
import com.jakewharton.rxrelay2.PublishRelay
import com.revols.uefitkit.R
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class ActivityCallDelegate(val activity: FragmentActivity) {
    private val createDestroy = CompositeDisposable()
    private val onCall = PublishRelay.create<Any>()

    fun onCreate() {
        // Each call request asks for the permission first; a refusal is shown and then swallowed
        createDestroy.add(onCall.switchMapCompletable {
            PermissionsHelper.requestOrFail(activity, Manifest.permission.CALL_PHONE)
                    .doOnComplete {
                        Toast.makeText(activity.applicationContext, R.string.calling, Toast.LENGTH_SHORT).show()
                        makeCall(SUPPORT_PHONE_NUMBER)
                    }
                    .doOnError { e -> Toast.makeText(activity.applicationContext, e.localizedMessage, Toast.LENGTH_SHORT).show() }
                    .onErrorComplete()
        }.subscribe())
    }

    fun onDestroy() {
        // clear rather than dispose keeps the container usable, so onCreate can subscribe again
        // later.
        createDestroy.clear()
    }

    fun onMakeCall() {
        Timber.d("onCall()")
        onCall.accept(Any())
    }

    private fun makeCall(tel: String) {
        Timber.d("makeCall($tel)")
        // ACTION_CALL dials at once without asking the user, and makeCall is only reached after
        // the permission request completes.
        val phoneCallIntent = Intent(Intent.ACTION_CALL)
        phoneCallIntent.data = Uri.parse("tel:$tel")
        activity.startActivity(phoneCallIntent)
    }
}
