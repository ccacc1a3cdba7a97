/*
 * Turns watchdog events into UI reactions on a fragment: it toggles a continue view's enabled
 * state, shows popups that can't be canceled, and navigates to a reconnection screen. The fragment
 * and the view are held weakly, so once either is gone the related Completable completes without
 * doing anything. Each popup's Completable merges the dialog's own show with a watcher that
 * dismisses the dialog on the first CANCEL action. Every UI step subscribes on the main thread,
 * and subclasses may override the popup factories and the reconnection step.
 */
package com.garnelix.britero.device.watchdog

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.britero.ui.dialog.Dialog
import com.britero.ui.dialog.PhoenixDisconnectedPopup
import com.britero.ui.dialog.RxDialog
import com.garnelix.device.Device
import com.garnelix.device.phoenix.PhoenixDevice
import com.revols.uefitkit.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import java.lang.ref.WeakReference

open class BaseDeviceWatchdogDelegate(
    fragment: Fragment,
    continueView: View?
) : DeviceWatchdogDelegate {

    /**
     * Held weakly so that a watchdog subscription outliving the fragment does not keep it in
     * memory; with() and the null checks below skip the work once the fragment is collected.
     */
    private val fragment = WeakReference(fragment)
    private val continueView = WeakReference(continueView)

    override fun onBatteryConnected(): Completable {
        return enableContinueView(true)
    }

    override fun onBatteryDisconnected(): Completable {
        // Order matters here: the continue view is disabled before the popup appears, and the
        // result completes only when the popup Completable does.
        return enableContinueView(false)
            .andThen(showPopup(createBatteryDisconnectedPopup(), BATTERY_DISCONNECTED_POPUP_TAG))
    }

    override fun onDeviceDisconnected(device: Device): Completable {
        return if (device is PhoenixDevice) {
            showPopup(createPhoenixDeviceDisconnectedPopup(), PHOENIX_DISCONNECTED_POPUP_TAG)
        } else {
            // For devices other than Phoenix, navigation to the reconnection screen starts only
            // after the popup completes; Phoenix devices get their popup without any navigation.
            showPopup(createDeviceDisconnectedPopup(), DEVICE_DISCONNECTED_POPUP_TAG).andThen(
                showReconnectionScreen()
            )
        }
    }

    private fun enableContinueView(enabled: Boolean): Completable {
        return Completable.fromAction { continueView.get()?.isEnabled = enabled }
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun showPopup(dialog: RxDialog, tag: String): Completable {
        return fragment.with { fragment ->
            dialog.setCancelable(false)
            Dialog.show(dialog, fragment.parentFragmentManager, tag)
                .mergeWith(dismissOnCancel(dialog))
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    // OK button needs to dismiss popup
    private fun dismissOnCancel(dialog: RxDialog): Completable {
        // takeUntil passes the CANCEL event through and then completes, so dismiss runs once on
        // the first cancel and all other actions are ignored.
        return dialog.observeActions()
            .takeUntil(Predicate<RxDialog.ActionEvent> { action -> action.action == RxDialog.Action.CANCEL })
            .ignoreElements()
            .doOnComplete { dialog.dismiss() }
    }

    open fun createPhoenixDeviceDisconnectedPopup(): RxDialog {
        return PhoenixDisconnectedPopup.create()
    }

    open fun createDeviceDisconnectedPopup(): RxDialog {
        return Dialog.create(R.layout.popup_device_disconnected)
            .cancel(R.id.ok)
    }

    open fun createBatteryDisconnectedPopup(): RxDialog {
        return Dialog.create(R.layout.popup_battery_disconnected)
            .cancel(R.id.ok)
    }

    open fun showReconnectionScreen(): Completable {
        return Completable.fromAction {
            val fragment = fragment.get()
            // If the fragment is collected or has no view, nothing navigates and the Completable
            // still completes.
            fragment?.view?.let { Navigation.findNavController(it) }?.navigate(R.id.action_disconnected)
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        private const val BATTERY_DISCONNECTED_POPUP_TAG = "battery_disconnected"
        private const val PHOENIX_DISCONNECTED_POPUP_TAG = "phoenix_disconnected"
        private const val DEVICE_DISCONNECTED_POPUP_TAG = "device_disconnected"
    }
}
