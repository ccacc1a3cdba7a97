/*
 * Puts a Bluetooth state check in front of SelectionDeviceManager's selection.
 */
package com.garnelix.device.impl.rxandroidble

import com.garnelix.device.DeviceFactory
import com.garnelix.device.DiscoveredDevice
import com.garnelix.device.impl.SelectionDeviceManager
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.exceptions.BleScanException
import io.reactivex.Completable

/**
 * The real manager: it refuses a selection while Bluetooth is missing or off, as [client] reports.
 */
class RxBleDeviceManager(deviceFactory: DeviceFactory, private val client: RxBleClient) : SelectionDeviceManager(deviceFactory) {

    /**
     * defer reads client.state at each subscription. A missing or disabled adapter fails with the
     * same BleScanException reasons a scan would give, and any other state, including the location
     * ones, goes on to the inherited select.
     */
    override fun select(device: DiscoveredDevice): Completable = Completable.defer {
        when (client.state) {
            RxBleClient.State.BLUETOOTH_NOT_AVAILABLE -> Completable.error(BleScanException(BleScanException.BLUETOOTH_NOT_AVAILABLE))
            RxBleClient.State.BLUETOOTH_NOT_ENABLED -> Completable.error(BleScanException(BleScanException.BLUETOOTH_DISABLED))
            else -> super.select(device)
        }
    }
}
