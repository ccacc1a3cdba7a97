/*
 * Supplies a DeviceManager for injection, built by DemoDevicesModule.provideDeviceManager from a
 * DeviceFactory. get() runs provideInstance, which calls deviceFactoryProvider.get() on every
 * request and passes the result to proxyProvideDeviceManager. No DeviceManager is kept here, so
 * each get() makes a new module call with a newly obtained DeviceFactory, unless the provider
 * itself caches.
 */
package com.britero;

import com.garnelix.device.DeviceFactory;
import com.garnelix.device.DeviceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DemoDevicesModule_ProvideDeviceManagerFactory implements Factory<DeviceManager> {
  private final DemoDevicesModule module;
  private final Provider<DeviceFactory> deviceFactoryProvider;

  public DemoDevicesModule_ProvideDeviceManagerFactory(DemoDevicesModule module, Provider<DeviceFactory> deviceFactoryProvider) {
    this.module = module;
    this.deviceFactoryProvider = deviceFactoryProvider;
  }

  @Override
  public DeviceManager get() {
    return provideInstance(module, deviceFactoryProvider);
  }

  public static DeviceManager provideInstance(DemoDevicesModule module, Provider<DeviceFactory> deviceFactoryProvider) {
    return proxyProvideDeviceManager(module, deviceFactoryProvider.get());
  }

  public static DemoDevicesModule_ProvideDeviceManagerFactory create(DemoDevicesModule module, Provider<DeviceFactory> deviceFactoryProvider) {
    return new DemoDevicesModule_ProvideDeviceManagerFactory(module, deviceFactoryProvider);
  }

  public static DeviceManager proxyProvideDeviceManager(DemoDevicesModule instance, DeviceFactory deviceFactory) {
    // Rejects a null DeviceManager with NullPointerException and the message shown.
    return Preconditions.checkNotNull(
        instance.provideDeviceManager(deviceFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
