/*
 * Supplies a DeviceManager that DeviceModule assembles from a DeviceFactory and an RxBleClient.
 * Each get resolves both Providers and hands the two results to provideDeviceManager. No instance
 * is kept here, so both dependencies are looked up again on every request. Any sharing of them
 * depends on how the Providers passed to create behave.
 */
package com.britero;

import com.garnelix.device.DeviceFactory;
import com.garnelix.device.DeviceManager;
import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvideDeviceManagerFactory implements Factory<DeviceManager> {
  private final DeviceModule module;

  /**
   * Its value is usually built in turn from a TransportFactory Provider, so resolving it can run a
   * chain of module calls.
   */
  private final Provider<DeviceFactory> deviceFactoryProvider;

  private final Provider<RxBleClient> clientProvider;

  public DeviceModule_ProvideDeviceManagerFactory(DeviceModule module,
      Provider<DeviceFactory> deviceFactoryProvider, Provider<RxBleClient> clientProvider) {
    this.module = module;
    this.deviceFactoryProvider = deviceFactoryProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public DeviceManager get() {
    return provideInstance(module, deviceFactoryProvider, clientProvider);
  }

  public static DeviceManager provideInstance(DeviceModule module,
      Provider<DeviceFactory> deviceFactoryProvider, Provider<RxBleClient> clientProvider) {
    // Java evaluates arguments from left to right, so the DeviceFactory is obtained before the
    // RxBleClient; an exception from the first skips the second.
    return proxyProvideDeviceManager(module, deviceFactoryProvider.get(), clientProvider.get());
  }

  public static DeviceModule_ProvideDeviceManagerFactory create(DeviceModule module,
      Provider<DeviceFactory> deviceFactoryProvider, Provider<RxBleClient> clientProvider) {
    return new DeviceModule_ProvideDeviceManagerFactory(module, deviceFactoryProvider, clientProvider);
  }

  public static DeviceManager proxyProvideDeviceManager(DeviceModule instance,
      DeviceFactory deviceFactory, RxBleClient client) {
    // The module's result is checked for null, and a NullPointerException with this message is
    // thrown if it is missing.
    return Preconditions.checkNotNull(
        instance.provideDeviceManager(deviceFactory, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
