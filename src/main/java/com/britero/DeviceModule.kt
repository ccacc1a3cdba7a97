/*
 * Binds the Bluetooth stack used when DEMO_MODE is false. The default adapter is shared by the
 * GATT scanner and the GATT transport factory. That factory backs DeviceFactoryImpl, and
 * RxBleDeviceManager combines the factory with one RxBleClient. All bindings are singletons, so
 * every consumer shares one adapter, one client and one manager.
 */
package com.britero

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.garnelix.device.ClassicDeviceManager
import com.garnelix.device.DeviceFactory
import com.garnelix.device.DeviceManager
import com.garnelix.device.DeviceScanner
import com.garnelix.device.TransportFactory
import com.garnelix.device.impl.ClassicDeviceManagerImpl
import com.garnelix.device.impl.DeviceFactoryImpl
import com.garnelix.device.impl.gatt.GattDeviceScanner
import com.garnelix.device.impl.gatt.GattTransportFactory
import com.garnelix.device.impl.rxandroidble.RxBleDeviceManager
import com.polidea.rxandroidble2.RxBleClient
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DeviceModule {

    @Provides
    @Singleton
    fun provideBluetoothAdapter(): BluetoothAdapter =
        BluetoothAdapter.getDefaultAdapter()

    /**
     * Called at most once per graph, so every consumer shares the client that RxBleClient.create
     * returns.
     */
    @Provides
    @Singleton
    fun provideRxBleClient(context: Context): RxBleClient {
        return RxBleClient.create(context)
    }

    @Provides
    @Singleton
    fun provideDeviceScanner(bluetoothAdapter: BluetoothAdapter): DeviceScanner {
        return GattDeviceScanner(bluetoothAdapter)
    }

    @Provides
    @Singleton
    fun provideTransportFactory(context: Context, bluetoothAdapter: BluetoothAdapter): TransportFactory {
        return GattTransportFactory(context, bluetoothAdapter)
    }

    @Provides
    @Singleton
    fun provideDeviceFactory(transportFactory: TransportFactory): DeviceFactory {
        return DeviceFactoryImpl(transportFactory)
    }

    /**
     * Dagger resolves deviceFactory through provideDeviceFactory, which first needs
     * provideTransportFactory and the adapter.
     */
    @Provides
    @Singleton
    fun provideDeviceManager(
        deviceFactory: DeviceFactory,
        client: RxBleClient,
    ): DeviceManager {
        return RxBleDeviceManager(
            deviceFactory = deviceFactory,
            client = client
        )
    }

    @Provides
    @Singleton
    fun provideClassicDeviceManager(context: Context): ClassicDeviceManager {
        return ClassicDeviceManagerImpl(context)
    }
}
