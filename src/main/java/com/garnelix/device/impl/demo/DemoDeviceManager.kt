package com.garnelix.device.impl.demo

import com.garnelix.device.DeviceFactory
import com.garnelix.device.impl.SelectionDeviceManager

/**
 * Keeps the selection like the real manager, without asking Bluetooth.
 */
class DemoDeviceManager(deviceFactory: DeviceFactory) : SelectionDeviceManager(deviceFactory)
