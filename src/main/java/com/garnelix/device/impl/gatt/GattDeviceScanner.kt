/*
 * Turns the platform's callback-based LE scan into an Observable of GattDiscoveredDevice, maps
 * scan failures to rxandroidble's BleScanException and stops the scan on dispose.
 */
package com.garnelix.device.impl.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.garnelix.device.DeviceScanner
import com.garnelix.device.DiscoveredDevice
import com.polidea.rxandroidble2.exceptions.BleScanException
import io.reactivex.Observable

/**
 * Scans with the adapter's BluetoothLeScanner; the screens hold the permissions.
 */
@SuppressLint("MissingPermission")
class GattDeviceScanner(private val bluetoothAdapter: BluetoothAdapter) : DeviceScanner {

    /**
     * Each subscription starts its own scan, with default settings and no filters.
     */
    override fun scanDevices(): Observable<DiscoveredDevice> = Observable.create { emitter ->
        // The scanner is null while the adapter is off.
        val scanner = bluetoothAdapter.bluetoothLeScanner
        if (scanner == null) {
            // tryOnError does nothing when the subscriber is already gone, instead of passing the
            // error to the global handler.
            emitter.tryOnError(BleScanException(BleScanException.BLUETOOTH_DISABLED))
            // No scan was started, so no cancellable is set.
            return@create
        }
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                emitter.onNext(GattDiscoveredDevice(result))
            }

            override fun onBatchScanResults(results: List<ScanResult>) {
                // Batched results are emitted one by one, in list order.
                results.forEach { emitter.onNext(GattDiscoveredDevice(it)) }
            }

            override fun onScanFailed(errorCode: Int) {
                // Ending with an error also runs the cancellable, so stopScan follows while the
                // adapter is still on.
                emitter.tryOnError(BleScanException(reason(errorCode)))
            }
        }
        scanner.startScan(callback)
        emitter.setCancellable {
            // stopScan throws once the adapter is off, which is what ends a scan in the screens.
            if (bluetoothAdapter.state == BluetoothAdapter.STATE_ON) scanner.stopScan(callback)
        }
    }

    /**
     * Codes missing from this table become UNKNOWN_ERROR_CODE.
     */
    private fun reason(errorCode: Int): Int = when (errorCode) {
        ScanCallback.SCAN_FAILED_ALREADY_STARTED -> BleScanException.SCAN_FAILED_ALREADY_STARTED
        ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> BleScanException.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED
        ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> BleScanException.SCAN_FAILED_INTERNAL_ERROR
        ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> BleScanException.SCAN_FAILED_FEATURE_UNSUPPORTED
        ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> BleScanException.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES
        // The scanning-too-frequently code maps onto rxandroidble's throttle reason.
        ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> BleScanException.UNDOCUMENTED_SCAN_THROTTLE
        else -> BleScanException.UNKNOWN_ERROR_CODE
    }
}
