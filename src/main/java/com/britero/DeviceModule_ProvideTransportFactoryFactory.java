/*
 * Supplies a TransportFactory that DeviceModule builds from both a Context and a BluetoothAdapter.
 * On each get, both Providers are resolved, and the two values are passed to
 * provideTransportFactory. Its result can feed DeviceModule's DeviceFactory provider, which in
 * turn feeds the DeviceManager provider, so a failure here can spread down that chain.
 */
package com.britero;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.garnelix.device.TransportFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvideTransportFactoryFactory implements Factory<TransportFactory> {
  private final DeviceModule module;

  private final Provider<Context> contextProvider;

  /**
   * This adapter Provider can be the same one that backs the DeviceScanner factory, which keeps
   * both consumers on one source of adapters.
   */
  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  public DeviceModule_ProvideTransportFactoryFactory(DeviceModule module,
      Provider<Context> contextProvider, Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
  }

  @Override
  public TransportFactory get() {
    return provideInstance(module, contextProvider, bluetoothAdapterProvider);
  }

  public static TransportFactory provideInstance(DeviceModule module,
      Provider<Context> contextProvider, Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    // Arguments are evaluated left to right, so the Context is fetched first and the adapter
    // second; an exception from either stops the module call.
    return proxyProvideTransportFactory(module, contextProvider.get(), bluetoothAdapterProvider.get());
  }

  public static DeviceModule_ProvideTransportFactoryFactory create(DeviceModule module,
      Provider<Context> contextProvider, Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    return new DeviceModule_ProvideTransportFactoryFactory(module, contextProvider, bluetoothAdapterProvider);
  }

  public static TransportFactory proxyProvideTransportFactory(DeviceModule instance, Context context,
      BluetoothAdapter bluetoothAdapter) {
    // A null TransportFactory from the module is rejected with a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        instance.provideTransportFactory(context, bluetoothAdapter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
