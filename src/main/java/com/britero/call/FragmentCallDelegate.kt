/*
 * Gives a fragment the same permission-gated call to the support number, asking for CALL_PHONE
 * through RxPermissions. onMakeCall feeds a relay that onActivityCreated subscribes to. A denial
 * does nothing and shows no message. onDestroyView clears the subscription, so it should be paired
 * with onActivityCreated.
 */
package com.britero.call

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.britero.SUPPORT_PHONE_NUMBER
import com.jakewharton.rxrelay2.PublishRelay
import com.revols.uefitkit.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class FragmentCallDelegate constructor(val fragment: Fragment) {
    private val createDestroy = CompositeDisposable()
    private val onCall = PublishRelay.create<Any>()

    fun onActivityCreated() {
        // The !! throws if the fragment is not attached to an activity when this runs.
        val rxPermissions = RxPermissions(fragment.activity!!)
        rxPermissions.setLogging(true)
        // switchMap means a new tap replaces a permission request that has not answered yet.
        createDestroy.add(onCall.switchMap { rxPermissions.request(Manifest.permission.CALL_PHONE) }
                .subscribe { granted ->
                    if (granted) {
                        Toast.makeText(fragment.requireContext(), R.string.calling, Toast.LENGTH_SHORT).show()
                        makeCall(SUPPORT_PHONE_NUMBER)
                    }
                })
    }

    fun onDestroyView() {
        createDestroy.clear()
    }

    fun onMakeCall() {
        Timber.d("onCall()")
        onCall.accept(Any())
    }

    private fun makeCall(tel: String) {
        Timber.d("makeCall($tel)")
        val phoneCallIntent = Intent(Intent.ACTION_CALL)
        phoneCallIntent.data = Uri.parse("tel:$tel")
        // The safe call skips the call quietly if the fragment has been detached in the meantime.
        fragment.activity?.startActivity(phoneCallIntent)
    }
}
