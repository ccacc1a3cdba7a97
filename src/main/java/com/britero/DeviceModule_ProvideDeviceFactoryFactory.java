/*
 * Supplies a DeviceFactory that DeviceModule builds from a TransportFactory. Each get first pulls
 * a TransportFactory from the injected Provider, then passes it to provideDeviceFactory. Which
 * module backs that Provider, DeviceModule or DemoDevicesModule, is set by whoever calls create,
 * so this class works with either.
 */
package com.britero;

import com.garnelix.device.DeviceFactory;
import com.garnelix.device.TransportFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvideDeviceFactoryFactory implements Factory<DeviceFactory> {
  private final DeviceModule module;

  /**
   * Held as a Provider rather than a value, so a TransportFactory is fetched only when a
   * DeviceFactory is actually requested.
   */
  private final Provider<TransportFactory> transportFactoryProvider;

  public DeviceModule_ProvideDeviceFactoryFactory(DeviceModule module,
      Provider<TransportFactory> transportFactoryProvider) {
    this.module = module;
    this.transportFactoryProvider = transportFactoryProvider;
  }

  @Override
  public DeviceFactory get() {
    return provideInstance(module, transportFactoryProvider);
  }

  public static DeviceFactory provideInstance(DeviceModule module,
      Provider<TransportFactory> transportFactoryProvider) {
    // The TransportFactory is fetched from its Provider on every call, before the module method
    // runs.
    return proxyProvideDeviceFactory(module, transportFactoryProvider.get());
  }

  public static DeviceModule_ProvideDeviceFactoryFactory create(DeviceModule module,
      Provider<TransportFactory> transportFactoryProvider) {
    return new DeviceModule_ProvideDeviceFactoryFactory(module, transportFactoryProvider);
  }

  public static DeviceFactory proxyProvideDeviceFactory(DeviceModule instance,
      TransportFactory transportFactory) {
    // A null from provideDeviceFactory fails here with a NullPointerException, not later inside
    // the DeviceFactory's users.
    return Preconditions.checkNotNull(
        instance.provideDeviceFactory(transportFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
