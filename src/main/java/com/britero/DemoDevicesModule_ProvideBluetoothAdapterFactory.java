/*
 * Supplies a BluetoothAdapter for injection from the argument-free
 * DemoDevicesModule.provideBluetoothAdapter. get() goes through provideInstance to
 * proxyProvideBluetoothAdapter, which calls the module each time because nothing is cached here.
 */
package com.britero;

import android.bluetooth.BluetoothAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemoDevicesModule_ProvideBluetoothAdapterFactory implements Factory<BluetoothAdapter> {
  private final DemoDevicesModule module;

  public DemoDevicesModule_ProvideBluetoothAdapterFactory(DemoDevicesModule module) {
    this.module = module;
  }

  @Override
  public BluetoothAdapter get() {
    return provideInstance(module);
  }

  public static BluetoothAdapter provideInstance(DemoDevicesModule module) {
    return proxyProvideBluetoothAdapter(module);
  }

  public static DemoDevicesModule_ProvideBluetoothAdapterFactory create(DemoDevicesModule module) {
    return new DemoDevicesModule_ProvideBluetoothAdapterFactory(module);
  }

  public static BluetoothAdapter proxyProvideBluetoothAdapter(DemoDevicesModule instance) {
    // If the module returns null, injection fails with NullPointerException and this message
    // rather than handing out a null adapter.
    return Preconditions.checkNotNull(
        instance.provideBluetoothAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
