/*
 * A setup screen that asks for Bluetooth or location permission each time it starts, and handles
 * Next with a chain of dialogs: a plug-in prompt, then a scanning dialog, then navigation chosen
 * by the selected device's type. Button clicks go into nextClicked, and the subscription made in
 * onViewCreated turns each click into that chain. navigateTo wraps navigation in a Completable.
 * Both subscriptions go into the inherited disposeBag. Injection in onCreate must run before
 * onViewCreated, which uses deviceManager.
 */
package com.britero.ui.setup

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.navigation.Navigation

import com.britero.App
import com.britero.extensions.observeSelectedDevice
import com.britero.onClick
import com.britero.ui.SupportLightToolbarConfigurator
import com.britero.ui.dialog.CommonPopups
import com.britero.ui.dialog.Dialog
import com.britero.ui.dialog.PlugInCableDialog
import com.britero.ui.dialog.ScanningDialog
import com.britero.ui.utils.PermissionsHelper
import com.garnelix.device.DeviceManager
import com.garnelix.device.phoenix.PhoenixDevice
import com.revols.uefitkit.R

import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import javax.inject.Inject

import timber.log.Timber

class PowerCableScreen : BaseScreen(), SupportLightToolbarConfigurator {

    @Inject
    lateinit var deviceManager: DeviceManager

    /**
     * A PublishSubject does not replay values, so only clicks made after onViewCreated subscribes
     * start the flow. concatMapCompletable queues repeated clicks until the current flow
     * completes.
     */
    private val nextClicked: Subject<Boolean> = PublishSubject.create<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_power_the_cable_new, container, false).apply {
            findViewById<Button>(R.id.button_next).onClick {
                nextClicked.onNext(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // If a permission is refused, the error is replaced by the open-settings popup, so the
        // subscription does not fail.
        disposeBag.add(
            requestPermissions()
                .onErrorResumeNext {
                    CommonPopups.showOpenSettingsPopup(requireContext(), childFragmentManager)
                }.subscribe())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposeBag.add(
            nextClicked.concatMapCompletable {
                val dialog = PlugInCableDialog.create()
                // The plug-in stage completes only when both the dialog's own Completable and
                // dismissOnOK have completed.
                Dialog.show(dialog, childFragmentManager, "plug_in")
                    .mergeWith(dialog.dismissOnOK())
                    .doOnComplete { Timber.d(" -- plug_in dialog on complete") }
                    .doOnError { Timber.d(" -- plug_in dialog on error -> $it") }
                    .doOnDispose { Timber.d(" -- plug_in dialog on dispose") }
                    .andThen(Dialog.show(ScanningDialog.create(), childFragmentManager, "scanning")
                                 .doOnSubscribe { Timber.d(" -- scanning dialog on subscribe") })
                    .andThen(deviceManager.observeSelectedDevice())
                    .flatMapCompletable { device ->
                        Timber.d(" -- before navigation, selectedDevice - ${device.orElse(null)}, isPhoenix:${device.orElse(null) is PhoenixDevice}")
                        // An empty selection becomes null, which is not a PhoenixDevice, so it
                        // takes action_next.
                        if (device.orElse(null) is PhoenixDevice) {
                            navigateTo(R.id.action_skip_connect)
                        } else {
                            navigateTo(R.id.action_next)
                        }
                    }
                    .doOnDispose { Timber.d(" -- nextClicked dialog on dispose") }
            }
                // When the activity is recreated, the popup's dismissal ends this chain while the
                // old view is already detached, so navigating fails and is only logged.
                .subscribe({}, { Timber.d(" -- nextClicked error -> $it") })
        )
    }

    /**
     * Navigation runs only on subscription. If the view is gone, requireView throws, and the
     * exception reaches the error handler in onViewCreated.
     */
    internal fun navigateTo(actionId: Int): Completable {
        return Completable.fromAction {
            Navigation.findNavController(requireView()).navigate(actionId)
        }
    }

    private fun requestPermissions(): Completable {
        // On API 31 (S) and above, Bluetooth scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT;
        // earlier versions need fine location instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionsHelper.requestOrFail(
                requireActivity(), android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            PermissionsHelper.requestOrFail(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
