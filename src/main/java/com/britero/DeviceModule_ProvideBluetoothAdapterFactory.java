/*
 * Supplies the BluetoothAdapter held by DeviceModule's provideBluetoothAdapter, calling that
 * method again on each get with no caching in this class. The call passes from get through
 * provideInstance to proxyProvideBluetoothAdapter. create is a static shortcut for the
 * constructor.
 */
package com.britero;

import android.bluetooth.BluetoothAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceModule_ProvideBluetoothAdapterFactory implements Factory<BluetoothAdapter> {
  private final DeviceModule module;

  public DeviceModule_ProvideBluetoothAdapterFactory(DeviceModule module) {
    this.module = module;
  }

  @Override
  public BluetoothAdapter get() {
    return provideInstance(module);
  }

  public static BluetoothAdapter provideInstance(DeviceModule module) {
    return proxyProvideBluetoothAdapter(module);
  }

  public static DeviceModule_ProvideBluetoothAdapterFactory create(DeviceModule module) {
    return new DeviceModule_ProvideBluetoothAdapterFactory(module);
  }

  /**
   * If the module returns null, for example because it has no adapter to give, checkNotNull throws
   * a NullPointerException here instead.
   */
  public static BluetoothAdapter proxyProvideBluetoothAdapter(DeviceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideBluetoothAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
