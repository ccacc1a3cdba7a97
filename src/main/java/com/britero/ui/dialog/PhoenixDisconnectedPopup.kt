/*
 * Watches the selected device while the popup exists and posts CANCEL once that device reports
 * Connected. The watch starts in onCreate after injection and is cleared in onDestroy, so the
 * popup reacts only between those two calls.
 */
package com.britero.ui.dialog

import android.os.Bundle
import com.britero.App
import com.britero.extensions.observeSelectedDevice
import com.garnelix.device.ConnectionState
import com.garnelix.device.DeviceManager
import com.revols.uefitkit.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Shown while a Phoenix device is disconnected. The watchdog waits for CANCEL, which OK posts and
 * which is also posted once the selected device is connected again.
 */
class PhoenixDisconnectedPopup : RxDialog() {

    /**
     * Set by App.graph.inject in onCreate; reading it before then throws.
     */
    @Inject
    lateinit var deviceManager: DeviceManager

    private val disposeBag = CompositeDisposable()

    companion object {

        fun create() = PhoenixDisconnectedPopup().apply {
            arguments = buildArgs(R.layout.popup_phoenix_disconnected)
            cancel(R.id.button_ok)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the subscription below, which reads deviceManager.
        App.graph.inject(this)

        // switchMap drops the previous device's stream when the selection changes, and an empty
        // selection emits nothing. take(1) ends the watch at the first Connected, so CANCEL is
        // posted at most once, on the main thread.
        disposeBag.add(
            deviceManager.observeSelectedDevice()
                .switchMap { device ->
                    if (device.isPresent) device.get().observeConnectionState() else Observable.empty()
                }
                .filter { it == ConnectionState.Connected }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { postActionEvent(ActionEvent(Action.CANCEL, arguments, null, this)) }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes a watch that is still pending, so no CANCEL is posted after the popup is
        // destroyed.
        disposeBag.clear()
    }
}
