/*
 * Supplies a DeviceFactory for injection, built by DemoDevicesModule.provideDeviceFactory from a
 * TransportFactory. get() calls provideInstance, which takes a TransportFactory from
 * transportFactoryProvider at that moment and hands it to proxyProvideDeviceFactory. The
 * DeviceManager factory in this package takes a Provider<DeviceFactory>, which is the kind of
 * object this class is, so it can feed that factory directly.
 */
package com.britero;

import com.garnelix.device.DeviceFactory;
import com.garnelix.device.TransportFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DemoDevicesModule_ProvideDeviceFactoryFactory implements Factory<DeviceFactory> {
  private final DemoDevicesModule module;
  private final Provider<TransportFactory> transportFactoryProvider;

  public DemoDevicesModule_ProvideDeviceFactoryFactory(DemoDevicesModule module, Provider<TransportFactory> transportFactoryProvider) {
    this.module = module;
    this.transportFactoryProvider = transportFactoryProvider;
  }

  @Override
  public DeviceFactory get() {
    return provideInstance(module, transportFactoryProvider);
  }

  public static DeviceFactory provideInstance(DemoDevicesModule module, Provider<TransportFactory> transportFactoryProvider) {
    return proxyProvideDeviceFactory(module, transportFactoryProvider.get());
  }

  public static DemoDevicesModule_ProvideDeviceFactoryFactory create(DemoDevicesModule module, Provider<TransportFactory> transportFactoryProvider) {
    return new DemoDevicesModule_ProvideDeviceFactoryFactory(module, transportFactoryProvider);
  }

  public static DeviceFactory proxyProvideDeviceFactory(DemoDevicesModule instance, TransportFactory transportFactory) {
    // A null DeviceFactory throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideDeviceFactory(transportFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
