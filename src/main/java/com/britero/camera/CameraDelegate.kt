/*
 * Runs a camera-start callback supplied by the caller, but only after the CAMERA permission is
 * granted for a fragment. onStartCamera emits into a relay, and the pipeline built in
 * onActivityCreated turns each event into a permission request. On success it calls startCamera.
 * The class is open, and subclasses can reach the fragment.
 */
package com.britero.camera

import android.Manifest
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.britero.ui.utils.PermissionsHelper
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

open class CameraDelegate constructor(protected val fragment: Fragment, private val onStartCallback: () -> Unit) {
    private val createDestroy = CompositeDisposable()
    private val onStartCamera = PublishRelay.create<Any>()

    fun onActivityCreated() {
        Timber.d("onActivityCreated()")
        // The camera is started only once the permission is granted; a refusal is shown and then swallowed
        createDestroy.add(onStartCamera.switchMapCompletable {
            PermissionsHelper.requestOrFail(fragment.requireActivity(), Manifest.permission.CAMERA)
                    .doOnComplete {
                        Timber.d("startCamera : %s %s", fragment.javaClass.simpleName, fragment)
                        startCamera()
                    }
                    .doOnError { e -> Toast.makeText(fragment.requireContext(), e.localizedMessage, Toast.LENGTH_SHORT).show() }
                    .onErrorComplete()
        }.subscribe())
    }

    fun onDestroyView() {
        createDestroy.clear()
    }

    fun onStartCamera() {
        Timber.d("onStartCamera()")
        onStartCamera.accept(Any())
    }

    /**
     * Calls the callback directly with no permission check, unlike onStartCamera.
     */
    fun startCamera() {
        Timber.d("startCamera()")
        onStartCallback()
    }
}
