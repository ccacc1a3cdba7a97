/*
 * Builds the simulated device stack as a chain: the demo TransportFactory feeds DeviceFactoryImpl,
 * which in turn feeds DemoDeviceManager. The scanner and the classic-device manager are built on
 * their own. Each binding is a singleton, so every consumer shares the same demo objects.
 */
package com.britero

import android.bluetooth.BluetoothAdapter
import com.garnelix.device.ClassicDeviceManager
import com.garnelix.device.DeviceFactory
import com.garnelix.device.DeviceManager
import com.garnelix.device.DeviceScanner
import com.garnelix.device.TransportFactory
import com.garnelix.device.impl.DeviceFactoryImpl
import com.garnelix.device.impl.demo.DemoClassicDeviceManager
import com.garnelix.device.impl.demo.DemoDeviceManager
import com.garnelix.device.impl.demo.DemoDeviceScanner
import com.garnelix.device.impl.demo.DemoTransportFactory
import com.garnelix.device.revols.impl.RevolsDemoDiscoveredDevice
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Binds the same device interfaces as DeviceModule with demo implementations. Only
 * DeviceFactoryImpl is the same class in both. Open so that tests can offer other demo devices.
 */
@Module
open class DemoDevicesModule {

    /**
     * This is still the platform's real default adapter, not a simulated one.
     */
    @Provides
    @Singleton
    fun provideBluetoothAdapter(): BluetoothAdapter =
        BluetoothAdapter.getDefaultAdapter()

    @Provides
    @Singleton
    open fun provideDeviceScanner(): DeviceScanner {
        // Offers a single demo device with a fixed address and name. DemoDeviceScanner gives the
        // 200L..800L range its meaning.
        return DemoDeviceScanner(
            listOf(RevolsDemoDiscoveredDevice("00:00:00:00:00:01","Revols")),
            200L..800L
        )
    }

    /**
     * Dagger first builds the TransportFactory, then the DeviceFactory, then this manager, because
     * each provider takes the previous one's result.
     */
    @Provides
    @Singleton
    fun provideDeviceManager(deviceFactory: DeviceFactory): DeviceManager {
        return DemoDeviceManager(deviceFactory)
    }

    @Provides
    @Singleton
    open fun provideTransportFactory(): TransportFactory {
        return DemoTransportFactory()
    }

    @Provides
    @Singleton
    fun provideDeviceFactory(transportFactory: TransportFactory): DeviceFactory {
        return DeviceFactoryImpl(transportFactory)
    }

    @Provides
    @Singleton
    fun provideClassicDeviceManager(): ClassicDeviceManager {
        return DemoClassicDeviceManager()
    }
}
