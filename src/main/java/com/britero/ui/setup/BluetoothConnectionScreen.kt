/*
 * Fragment that gets the user from Bluetooth and location checks, through a BLE scan and device
 * pick, to a connected device, then navigates on. Three BehaviorSubjects link the flows.
 * onBluetoothAvailable is fed by adapter state in onResume. onClassicConnectedSubject is fed by
 * the classic device manager in onCreateView. connectedSubject is fed by the startScanning
 * pipeline and read by the navigation chain in onResume. onCreateView resets the subjects before
 * onResume subscribes, and every onResume rebuilds the scan pipeline.
 */
package com.britero.ui.setup

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import com.annimon.stream.Optional
import com.britero.App
import com.britero.extensions.firmwareVersion
import com.britero.extensions.observeSelectedDevice
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.britero.ui.dialog.Dialog
import com.britero.ui.dialog.DeviceSelectorDialog
import com.britero.ui.dialog.RxDialog
import com.britero.ui.utils.PermissionException
import com.britero.ui.utils.PermissionsHelper
import com.garnelix.device.ClassicDeviceManager
import com.garnelix.device.ConnectionState
import com.garnelix.device.Device
import com.garnelix.device.DeviceManager
import com.garnelix.device.DeviceScanner
import com.garnelix.device.DiscoveredDevice
import com.garnelix.device.extensions.bufferDiscoveredDevices
import com.garnelix.device.extensions.ensureConnected
import com.garnelix.device.extensions.isPhoenixDevice
import com.garnelix.device.extensions.isRevolsDevice
import com.garnelix.device.extensions.observeBluetoothAdapterState
import com.garnelix.device.phoenix.PhoenixDevice
import com.garnelix.britero.RxLocationManager
import com.garnelix.britero.data.UploadScheduler
import com.polidea.rxandroidble2.exceptions.BleScanException
import com.revols.uefitkit.R
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class BluetoothConnectionScreen : BaseScreen(), LightToolbarConfigurator {
  @Inject
  lateinit var rxLocationManager: RxLocationManager

  @Inject
  lateinit var deviceManager: DeviceManager

  @Inject
  lateinit var classDeviceManager: ClassicDeviceManager

  @Inject
  lateinit var deviceScanner: DeviceScanner

  @Inject
  lateinit var uploadScheduler: UploadScheduler

  /**
   * Bound in onCreateView and toggled only through onClassicDeviceConnected and notifyConnected,
   * so they must not be touched before the view exists.
   */
  private lateinit var progressBar: ProgressBar
  private lateinit var settingsButton: Button

  // Constants.
  private val kReconnectionArgument = "reconnection"
  /**
   * Revols scan records with firmwareVersion below this trigger the low firmware popup in
   * scanAndSelect, e.g. 209 warns and 210 does not.
   */
  private val kNewFirmwareVersion = 210
  /**
   * Passed to scan as a buffering window in milliseconds, so 1500 is one and a half seconds.
   */
  private val kScanDuration = 1500L
  /**
   * notifyConnected completes after this many milliseconds or when the connected dialog's show
   * completes, whichever comes first.
   */
  private val kNotifyDuration = 1500L

  /**
   * True sends the user back with navigateUp once connected; false moves forward with action_next.
   */
  private var reconnection = false

  /**
   * BehaviorSubject so withLatestFrom in scanAndSelect and the switchMap in startScanning get the
   * latest classic-connection flag at once; true means a classic device is present.
   */
  val onClassicConnectedSubject: Subject<Boolean> = BehaviorSubject.create()
  /**
   * Each value from the startScanning pipeline lands here; onResume acts on the first true only.
   */
  private val connectedSubject: Subject<Boolean> = BehaviorSubject.create()
  /**
   * Holds null until the first adapter state arrives, which the enable prompt check in onResume
   * relies on to prompt on a first off.
   */
  private val onBluetoothAvailable: BehaviorSubject<Boolean> = BehaviorSubject.create()

  /**
   * Subclasses of Error so they travel as stream errors; onConnectionError swallows any
   * CanceledException without a toast.
   */
  open class CanceledException(message: String) : Error(message)
  class ConnectionCanceledException : CanceledException("Connection canceled")
  class ScanCanceledException : CanceledException("Scan canceled")

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    App.graph.inject(this)
    // Missing arguments default to a first-time connection.
    reconnection = arguments?.getBoolean(kReconnectionArgument, false) ?: false
  }

  override fun onResume() {
    super.onResume()

    Timber.d("onResume()")

    // Every on/off change is forwarded so scanning can resume. The enable prompt appears once per
    // switch to off: not again when the screen resumes from a declined prompt with Bluetooth off.
    visibleDisposeBag.add(observeOnOff()
      .doOnNext { if (!it && onBluetoothAvailable.value != false) showTurnOn() }
      .subscribe {
        // Pushed after the prompt check, so the check compares against the previous state;
        // combineLatest in startScanning restarts scanning from this value.
        onBluetoothAvailable.onNext(it)
      })

    // Waits for the first true connection flag, shows the connected notice, then navigates on the
    // main thread; it is rebuilt on every resume.
    visibleDisposeBag.add(
      connectedSubject
      .filter { it }
      .take(1)
      .ignoreElements()
      .andThen(notifyConnected(kNotifyDuration))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        // Needs the view still attached when the notice finishes, or the non-null assertion
        // throws.
        val controller = Navigation.findNavController(view!!)
        if (reconnection) {
          controller.navigateUp()
        } else {
          controller.navigate(R.id.action_next)
        }
      }
    )

    // Rebuilds the whole scan and connect pipeline on each resume, after the navigation chain is
    // in place.
    startScanning()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    Timber.d("onCreateView")
    val view = inflater.inflate(R.layout.fragment_connect_bluetooth_new, container, false)
    progressBar = view.findViewById(R.id.progress_bar)
    settingsButton = view.findViewById(R.id.button_settings)

    settingsButton.onClick {
      openBluetoothSettings()
    }
    // reset onClassicConnectedSubject and connectedSubject in onCreateView, also initial value for onClassicConnectedSubject is false
    onClassicConnectedSubject.onNext(false)
    // Without this reset, a true replayed by the BehaviorSubject from an earlier view would fire
    // navigation in onResume at once.
    connectedSubject.onNext(false)
    // observe the connected classic device
    disposeBag.add(requestBtPermissionIfNeeded()
      .andThen(classDeviceManager.observeConnectedDevice())
      .onErrorReturn { Optional.empty() }
      .doOnNext { Timber.d("New connected a2dp device: $it") }
      .subscribe { onClassicConnectedSubject.onNext(it.isPresent) })

    return view
  }

  /**
   * True shows the spinner and hides the settings button, keeping its space with INVISIBLE; false
   * does the reverse. startScanning calls it with true at start and with each combined connection
   * value after that.
   */
  private fun onClassicDeviceConnected(connected: Boolean) {
    Timber.d("onClassicDeviceConnected - $connected")
    if (connected) {
      progressBar.visibility = View.VISIBLE
      settingsButton.visibility = View.INVISIBLE
    } else {
      progressBar.visibility = View.GONE
      settingsButton.visibility = View.VISIBLE
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Timber.d("onViewCreated")
  }

  /**
   * Shows the spinner and requests permissions, then scans only while Bluetooth is on and a
   * location provider is available. switchMapSingle drops an in-flight scan when either input
   * changes. Non-permission errors restart the whole chain through retryWhen, re-running the
   * spinner step and the permission request.
   */
  @SuppressLint("MissingPermission", "CheckResult")
  private fun startScanning() {

    Timber.d("scanAndConnect")

    // if no location provider is available, emit false and show the popup
    val isProviderEnabled = rxLocationManager.isAnyProviderAvailable()
      .switchMap {
        // Emitting false first stops scanning through combineLatest while the popup is up; a later
        // provider change replaces this inner stream through switchMap.
        if (!it) {
          Observable.just(false)
            .concatWith(showLocationServicesDisabledPopup())
        } else {
          Observable.just(it)
        }
      }
      .doOnNext { Timber.d("isAnyProviderAvailable()") }

    visibleDisposeBag.addAll(
      Completable.fromAction {
        onClassicDeviceConnected(true)
      }
        .andThen(requestPermissions())
        .andThen(
          Observable.combineLatest(
            onBluetoothAvailable,
            isProviderEnabled,
            BiFunction { bleOn: Boolean, locationOn: Boolean ->
              Timber.d("ble - $bleOn and location - $locationOn")
              // For example, bleOn true and locationOn false gives false, so no scan starts.
              bleOn && locationOn
            }
          ))
        .subscribeOn(AndroidSchedulers.mainThread())
        .switchMapSingle {
          if (it) {
            scanAndConnect()
              .doOnSuccess { Timber.d("ble connected") }
              .doOnError { Timber.d("ble disconnected") }
          } else {
            // Parks the pipeline until the next combined value arrives and switchMapSingle
            // replaces it.
            Single.never()
          }
        }
        .switchMap {
          // A Phoenix device navigates forward straight away without going through
          // connectedSubject; Observable.never keeps the chain alive afterwards.
          if (it is PhoenixDevice) {
            Completable.fromAction {
              Navigation.findNavController(requireView()).navigate(R.id.action_next)
            }
              .subscribeOn(AndroidSchedulers.mainThread())
              .andThen(Observable.never())
          } else {
            // Other devices relay the classic-connected flag while the BLE link is up;
            // Disconnecting or Disconnected turns into an error, which retryWhen answers with a
            // fresh scan.
            it.observeConnectionState()
              .switchMap { connectionState ->
                when (connectionState) {
                  ConnectionState.Disconnecting, ConnectionState.Disconnected -> Observable.error(
                    DisconnectedException()
                  )
                  else -> onClassicConnectedSubject
                }
              }
          }
        }
        .retryWhen { errors ->
          errors.flatMap {
            // Permission errors show a toast, go back and are re-emitted so the chain ends in
            // onConnectionError; any other error is logged and emits 0, which resubscribes
            // immediately.
            when (it) {
              is PermissionException ->
                Completable.fromAction {
                  Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
                  Navigation.findNavController(view!!).navigateUp()
                }
                  .andThen(Observable.error<Int>(it))
              else ->
                Completable.fromAction {
                  Timber.e("scanning or connection error $it")
                }
                  .andThen(Observable.just(0))
            }
          }
        }
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
          Timber.d("classic device connected? $it")
          // Feeds the navigation chain built in onResume, which only acts on the first true.
          connectedSubject.onNext(it)
        }
        .doFinally { Timber.d("scanAndConnect finish") }
        .subscribe({ onClassicDeviceConnected(it) }, ::onConnectionError)

    )
  }

  /**
   * Uses the first already-selected device when there is one and scans otherwise, then emits the
   * device once ensureConnected completes.
   */
  private fun scanAndConnect() =
      getSelectedDevices()
      .flatMap {
        if (it.isEmpty()) {
          scanAndSelect()
        } else {
          Single.just(it.first())
        }
      }
      .flatMap { device ->
        device.ensureConnected().toSingleDefault(device)
      }

  /**
   * Takes one snapshot of the selected list; singleOrError fails if the source completes without
   * emitting.
   */
  private fun getSelectedDevices() =
    deviceManager.observeSelectedDevices()
      .take(1)
      .singleOrError()

  /**
   * Pairs the scan result with the latest classic flag; withLatestFrom would drop the scan if the
   * subject had no value, which the reset in onCreateView prevents.
   */
  private fun scanAndSelect(): Single<Device> {
    return scan(kScanDuration).toObservable()
      .withLatestFrom(onClassicConnectedSubject,
        BiFunction<List<DiscoveredDevice>, Boolean, Pair<List<DiscoveredDevice>, Boolean>> { scannedDevices: List<DiscoveredDevice>, a2dpConnected: Boolean -> Pair(scannedDevices, a2dpConnected) })
      .doOnError { Timber.e("error occurred during scan - $it") }
      .subscribeOn(Schedulers.io())
      .take(1)
      .doOnError { Timber.e("error occurred - $it") }
      .doOnNext { Timber.d("scanned devices - ${it.first}") }
      // warn about low firmware versions unless a classic device is already connected
      .flatMap {
        val scannedDevices = it.first
        val a2dpConnected = it.second
        val lowFirmwareDevices = scannedDevices
          .map { it.scanRecord }
          .filter { it.isRevolsDevice && it.firmwareVersion < kNewFirmwareVersion }
        // Warns only when no classic device is connected and at least one scanned Revols record is
        // below the firmware threshold; the list passes on unchanged in both cases.
        if (!a2dpConnected && lowFirmwareDevices.isNotEmpty()) {
          showLowFirmwareVersionPopup().andThen(Observable.just(scannedDevices))
        } else {
          Observable.just(scannedDevices)
        }
      }
      .flatMapSingle { select(it) }
      .take(1)
      .singleOrError()
  }

  /**
   * Canceled flows end silently, and BleScanException is only logged, with a separate log line for
   * disabled location services; every other error shows a short toast.
   */
  private fun onConnectionError(error: Throwable) {
    Timber.e("onConnectionError: $error")
    when (error) {
      is CanceledException -> {
      }
      is BleScanException -> {
        if (error.reason == BleScanException.LOCATION_SERVICES_DISABLED) {
          Timber.e("location provider disabled: $error")
        }
      }
      else -> Toast.makeText(requireContext(), error.localizedMessage, Toast.LENGTH_SHORT)
        .show()
    }
  }

  /**
   * On API 31 and later, asks for BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older versions need
   * ACCESS_FINE_LOCATION for scanning.
   */
  private fun requestPermissions(): Completable {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      PermissionsHelper.requestOrFail(
        requireActivity(),
        android.Manifest.permission.BLUETOOTH_SCAN,
        android.Manifest.permission.BLUETOOTH_CONNECT
      )
    } else {
      PermissionsHelper.requestOrFail(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
    }
  }

  /**
   * Only API 31 and later need a runtime permission before the classic connected device can be
   * observed; older versions complete at once.
   */
  private fun requestBtPermissionIfNeeded(): Completable {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      requestPermissions()
    } else {
      Completable.complete()
    }
  }

  private fun disconnectSelectedDevice() =
    log("disconnectSelectedDevice")
      .andThen(deviceManager.observeSelectedDevice())
      .take(1)
      .doOnNext { Timber.d("Selected device: $it") }
      .flatMapCompletable { optionalDevice ->
        optionalDevice.map { device ->
          device.disconnect()
            .andThen(device.observeConnectionState())
            .filter { it == ConnectionState.Disconnected }
            .take(1)
            .ignoreElements()
            .doOnComplete { Timber.d("Device disconnected: $device") }
        }.orElse(Completable.complete())
      }

  /**
   * Keeps only Revols or Phoenix scan records and buffers them with a size of 2 and a window of
   * duration milliseconds. Empty batches are skipped, and singleOrError fails if scanning ends
   * before any non-empty batch.
   */
  private fun scan(duration: Long): Single<List<DiscoveredDevice>> {
    return log("devices scan: ${duration}s")
      .andThen(
        deviceScanner.scanDevices()
          .filter { device ->
            (device.scanRecord.isRevolsDevice || device.scanRecord.isPhoenixDevice).also {
              Timber.d(
                " scanned device - $device, isRevols:${device.scanRecord.isRevolsDevice}, isPhoenix:${device.scanRecord.isPhoenixDevice}"
              )
            }
          })
      .bufferDiscoveredDevices(2, duration, TimeUnit.MILLISECONDS)
      .doOnNext { Timber.d("Buffered scanned devices - $it") }
      .filter { it.isNotEmpty() }
      .take(1)
      .singleOrError()
  }

  /**
   * Groups records by MAC and keeps the newest per device, e.g. records at timestamps 5 and 9 for
   * one MAC leave the 9 one. No devices is an error, one device is picked automatically, and more
   * than one opens a chooser.
   */
  private fun select(unfilteredDevices: List<DiscoveredDevice>): Single<Device> {
    val selectDevice =
      Single.defer {
        val devices = unfilteredDevices
          .fold(mutableMapOf<String, MutableList<DiscoveredDevice>>()) { acc, device ->
            acc.getOrPut(device.macAddress, { mutableListOf() }).add(device)
            acc
          }
          .values
          .map {
            it.sortedBy { scanResult -> scanResult.timestamp }
              .last()
          }

        Timber.d("Filtered devices: $devices")

        when {
          devices.isEmpty() -> Single.error(Throwable("No devices found"))
          devices.size == 1 -> Single.just(devices.first())
          else -> {
            val dialog = DeviceSelectorDialog.create(devices)
            dialog.observeActions()
              .switchMapSingle {
                when (it.action) {
                  // Relies on ITEM_SELECTED carrying an item index into the deduplicated list.
                  RxDialog.Action.ITEM_SELECTED -> Single.just(devices[it.itemIndex!!])
                  RxDialog.Action.CANCEL -> Single.error(CanceledException("Selection canceled"))
                  else -> Single.never()
                }
              }
              .take(1)
              .ambWith(Dialog.show(dialog, requireFragmentManager(), "devices").toFlowable())
              .doOnTerminate { dialog.dismissAllowingStateLoss() }
              .singleOrError()
          }
        }
      }

    return log("select: $unfilteredDevices")
      .andThen(selectDevice)
      .doOnSuccess { Timber.d(" selected device: $it") }
      .flatMap {
        // Returns the device the manager reports as selected, not the discovered record, waiting
        // until the selection list is non-empty.
        deviceManager.select(it)
          .andThen(deviceManager.observeSelectedDevices())
          .filter { it.isNotEmpty() }
          .map { it.first() }
          .take(1)
          .singleOrError()
      }
  }

  private fun openBluetoothSettings() {
    startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
  }

  private fun completeOnClassicConnected(): Completable {
    return classDeviceManager.observeConnectedDevice()
      .take(1)
      .singleOrError()
      .ignoreElement()
  }

  /**
   * Non-cancelable dialog that completes when dismissed; doFinally also dismisses it when the
   * subscriber disposes, e.g. when switchMap replaces it.
   */
  private fun showLocationServicesDisabledPopup(): Completable {
    val dialog = AlertDialog.Builder(requireContext())
      .setCancelable(false)
      .setView(R.layout.popup_location_disabled)
      .create()
    return Completable.create { emitter ->
      dialog.show()
      dialog.setOnDismissListener { emitter.onComplete() }
      // Opens system location settings without dismissing the popup.
      dialog.findViewById<Button>(R.id.button_settings)?.onClick {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
      }
    }
      .subscribeOn(AndroidSchedulers.mainThread())
      .doFinally { dialog.dismiss() }
  }

  /**
   * Completes when OK is pressed or when the show completable finishes, whichever comes first.
   */
  private fun showLowFirmwareVersionPopup(): Completable {
    val dialog = Dialog.create(R.layout.popup_low_firmware_version)
      .ok(R.id.button_ok)
      .apply { isCancelable = false }
    return Dialog.show(dialog, parentFragmentManager, "low_firm").ambWith(
      dialog.dismissOnOK()
    )
  }

  private fun <T> showScanningPopup(): Single<T> {
    val dialog = Dialog.create(R.layout.popup_scanning).apply { isCancelable = false }
    return Dialog.show(dialog, requireFragmentManager(), "scanning")
      .andThen(Single.error(ScanCanceledException()))
  }

  private fun <T> showConnectingPopup(): Single<T> {
    val dialog = Dialog.create(R.layout.popup_connecting).apply { isCancelable = false }
    return Dialog.show(dialog, requireFragmentManager(), "connecting")
      .andThen(Single.error(ConnectionCanceledException()))
  }

  /**
   * Hides the spinner on the main thread before the timed notice.
   */
  private fun notifyConnected(duration: Long): Completable {
    return Completable.fromAction {
      progressBar.visibility = View.GONE
    }
      .andThen(
        Completable.timer(duration, TimeUnit.MILLISECONDS)
          .ambWith(Dialog.show(Dialog.create(R.layout.popup_connected), requireFragmentManager(), "connected"))
      )
      .subscribeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Logs when subscribed rather than when built, so the message marks its place in the chain.
   */
  fun log(message: String): Completable {
    return Completable.fromAction { Timber.d(message) }
  }

  /**
   * The result of the system prompt is not awaited; observeOnOff picks up the new adapter state.
   */
  private fun showTurnOn() {
    Timber.d("showTurnOn")
    startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
  }

  /**
   * Any state other than STATE_ON counts as off, and distinctUntilChanged collapses a sequence
   * such as ON, TURNING_OFF, OFF into true, false.
   */
  private fun observeOnOff(): Observable<Boolean> {
    Timber.d("observeBluetooth")
    return observeBluetoothAdapterState(requireContext())
      .map { it == BluetoothAdapter.STATE_ON }
      .distinctUntilChanged()
      .observeOn(AndroidSchedulers.mainThread())
  }
}
