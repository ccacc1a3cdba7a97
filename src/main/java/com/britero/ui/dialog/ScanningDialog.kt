/*
 * Shows a non-cancelable dialog that finds a nearby compatible Bluetooth device, selects it,
 * connects to it and then dismisses itself. onCreate prompts the user to turn Bluetooth on
 * whenever the adapter is off, and requests scan permissions, pushing success into
 * permissionGranted. onViewCreated waits for that flag, then scans only while the adapter is on. A
 * single match is selected directly and several open a selector dialog. Any failure is retried
 * every two seconds until the overall timeout, after which the dialog dismisses whether or not a
 * connection was made.
 */
package com.britero.ui.dialog

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import com.annimon.stream.Optional
import com.britero.App
import com.britero.extensions.observeSelectedDevice
import com.britero.ui.setup.BluetoothConnectionScreen
import com.britero.ui.utils.PermissionsHelper
import com.garnelix.device.Device
import com.garnelix.device.DeviceManager
import com.garnelix.device.DeviceScanner
import com.garnelix.device.DiscoveredDevice
import com.garnelix.device.extensions.bufferDiscoveredDevices
import com.garnelix.device.extensions.isPhoenixDevice
import com.garnelix.device.extensions.isRevolsDevice
import com.garnelix.device.extensions.observeBluetoothAdapterState
import com.revols.uefitkit.R

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

class ScanningDialog : RxDialog() {

    companion object {
        fun create(): ScanningDialog {
            return ScanningDialog().apply {
                arguments =
                    buildArgs(R.layout.popup_scanning_cable)
                // The user cannot close it, so only the completion in onViewCreated dismisses the
                // dialog.
                isCancelable = false
            }
        }
    }

    @Inject
    lateinit var deviceScanner: DeviceScanner

    @Inject
    lateinit var deviceManager: DeviceManager

    /**
     * Seconds. It bounds the whole wait, including the permission wait, scanning, selection and
     * every retry.
     */
    private val kTimeout = 15L

    /**
     * Cleared in onDestroyView, so the scan lives only as long as the view. clear() keeps the bag
     * reusable if the view is created again.
     */
    private val visibleDisposeBag = CompositeDisposable()
    private val disposeBag = CompositeDisposable()
    /**
     * A BehaviorSubject, so a subscription made after the grant, and each resubscription on retry,
     * still sees the current true value.
     */
    private val permissionGranted = BehaviorSubject.createDefault(false)



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d(" -- onCreate")

        // Must run before onViewCreated uses deviceScanner and deviceManager.
        App.graph.inject(this)

        disposeBag.addAll(
            observeOnOff()
                .doOnNext {
                    Timber.d(" -- observeOnOff")
                    // observeOnOff only emits on changes, so the prompt appears once per switch to
                    // off, not once per adapter event.
                    if(!it) {
                        showTurnOn()
                    }
                }
                .subscribe(),
            // A refusal is not asked again: the scan keeps waiting until the dialog times out.
            requestPermissions()
                .doOnComplete {
                    permissionGranted.onNext(true)
                }
                .onErrorComplete()
                .subscribe()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d(" -- onDestroy")
        disposeBag.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d(" -- onViewCreated")

        // Scanning waits for the first true from permissionGranted, then follows the adapter
        // state.
        visibleDisposeBag.addAll(
            permissionGranted
                .filter { it }
                .take(1)
                .ignoreElements()
                .andThen(observeOnOff())
                .doOnSubscribe {
                    Timber.d(" -- scanDevices, onSubscribe")
                }
                .doOnDispose {
                    Timber.d(" -- scanDevices, onDispose")
                }
                .switchMap { enabled ->
                        Timber.d(" -- scanDevices, enabled -> " + enabled)

                        // switchMap disposes a running scan as soon as the adapter turns off.
                        // never() keeps the stream open until it turns on again.
                        if(!enabled)
                            Observable.never<Optional<Device>>()
                        else deviceScanner.scanDevices()
                            .filter {
                                Timber.d(" -- scanDevices, device -> " + it)
                                // Only scan records recognised as Revols or Phoenix devices reach
                                // the buffering step.
                                it.scanRecord.isRevolsDevice() || it.scanRecord.isPhoenixDevice()
                            }
                            .bufferDiscoveredDevices(2, 1500, TimeUnit.MILLISECONDS)
                            .concatMap {  devices ->
                                Timber.d(" -- scanDevices, devices -> " + devices)

                                // The size of each batch picks the branch. With 0 devices nothing
                                // is emitted and scanning continues. With 1 it is selected at
                                // once. With 2 or more the user picks one.
                                when (devices.size) {
                                    0 -> Observable.empty()
                                    1 -> deviceManager.select(devices.first()).andThen(deviceManager.observeSelectedDevice())
                                    else -> showDeviceSelector(devices)
                                        .flatMapCompletable {
                                            return@flatMapCompletable deviceManager.select(it)
                                        }
                                        .andThen(deviceManager.observeSelectedDevice())
                                }
                            }
                    }
                    .filter { it.isPresent }
                    .map { it.get() }
                    .take(1)
                    .flatMapCompletable { it.connect(5, false) }
                    .doOnError {
                        // Errors from selection, including a cancel in the selector, and from
                        // connect(5, false) are each turned into a rescan after 2 seconds, until
                        // the timeout below ends everything.
                        Timber.d(" -- scanning, error before retr occurred - " + it)
                    }
                    .retryWhen { it.map { 0 }.delay(2, TimeUnit.SECONDS) }
                    .timeout(kTimeout, TimeUnit.SECONDS)
                    .doOnError { Timber.d(" -- scanning, error occurred - " + it) }
                    .onErrorComplete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { dismiss() }
                    .subscribe()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d(" -- onDestroyView")
        visibleDisposeBag.clear()
    }

    private fun showTurnOn() {
        Timber.d("showTurnOn")
        // The result of this system prompt is not awaited. The state change is seen through
        // observeOnOff instead.
        startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    private fun observeOnOff(): Observable<Boolean> {
        Timber.d("observeBluetooth")
        // Intermediate states count as off. For example, OFF, TURNING_ON, ON maps to false, false,
        // true, which distinctUntilChanged reduces to false, true.
        return requireContext().observeBluetoothAdapterState()
            .map { it == BluetoothAdapter.STATE_ON }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Races the first meaningful action from the selector against the stream from Dialog.show. If
     * that stream ends first without an item, singleOrError fails. The selector is dismissed on
     * either outcome.
     */
    fun showDeviceSelector(devices: List<DiscoveredDevice>) : Single<DiscoveredDevice> {
        val dialog = DeviceSelectorDialog.create(devices)
        return dialog.observeActions()
            .switchMapSingle {
                when (it.action) {
                    // The resulting error flows back into the retry in onViewCreated, so a cancel
                    // leads to a fresh scan.
                    Action.CANCEL -> return@switchMapSingle Single.error(BluetoothConnectionScreen.CanceledException("Selection canceled"))
                    // itemIndex indexes into the same list that built the selector.
                    Action.ITEM_SELECTED -> return@switchMapSingle Single.just(devices[it.itemIndex!!])
                    else -> Single.never()
                }
            }
            .take(1)
            .ambWith(Dialog.show(dialog, parentFragmentManager, "devices").toFlowable())
            .doOnTerminate { dialog.dismissAllowingStateLoss() }
            .singleOrError()
    }

    private fun requestPermissions(): Completable {
        // From Android 12 the dedicated Bluetooth permissions are needed. Earlier versions require
        // fine location to get scan results.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionsHelper.requestOrFail(
                requireActivity(),
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            PermissionsHelper.requestOrFail(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }
}
