/*
 * Supplies a DeviceScanner that DeviceModule builds from a BluetoothAdapter. Each get asks the
 * adapter Provider for a value and passes it to provideDeviceScanner. This is distinct from the
 * DemoDevicesModule scanner factory, which needs no adapter; which of the two a graph uses depends
 * on how the factories are wired through create.
 */
package com.britero;

import android.bluetooth.BluetoothAdapter;

import com.garnelix.device.DeviceScanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvideDeviceScannerFactory implements Factory<DeviceScanner> {
  private final DeviceModule module;

  /**
   * The adapter is fetched from this Provider on every scanner request, so it follows whatever
   * that Provider returns at that moment.
   */
  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  public DeviceModule_ProvideDeviceScannerFactory(DeviceModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    this.module = module;
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
  }

  @Override
  public DeviceScanner get() {
    return provideInstance(module, bluetoothAdapterProvider);
  }

  public static DeviceScanner provideInstance(DeviceModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    // The adapter is resolved before the module call, so a failure in the adapter Provider stops
    // the scanner from being built.
    return proxyProvideDeviceScanner(module, bluetoothAdapterProvider.get());
  }

  public static DeviceModule_ProvideDeviceScannerFactory create(DeviceModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    return new DeviceModule_ProvideDeviceScannerFactory(module, bluetoothAdapterProvider);
  }

  /**
   * Takes the adapter directly, so it can be called without a Provider; a null scanner from the
   * module throws a NullPointerException.
   */
  public static DeviceScanner proxyProvideDeviceScanner(DeviceModule instance,
      BluetoothAdapter bluetoothAdapter) {
    return Preconditions.checkNotNull(
        instance.provideDeviceScanner(bluetoothAdapter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
