/*
 * Supplies a TransportFactory by calling provideTransportFactory on the held DemoDevicesModule
 * each time get runs; nothing is cached here. get passes through provideInstance to
 * proxyProvideTransportFactory. The static methods give the same result without an instance, and
 * create just wraps the constructor.
 */
package com.britero;

import com.garnelix.device.TransportFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemoDevicesModule_ProvideTransportFactoryFactory implements Factory<TransportFactory> {
  private final DemoDevicesModule module;

  public DemoDevicesModule_ProvideTransportFactoryFactory(DemoDevicesModule module) {
    this.module = module;
  }

  @Override
  public TransportFactory get() {
    return provideInstance(module);
  }

  public static TransportFactory provideInstance(DemoDevicesModule module) {
    return proxyProvideTransportFactory(module);
  }

  public static DemoDevicesModule_ProvideTransportFactoryFactory create(DemoDevicesModule module) {
    return new DemoDevicesModule_ProvideTransportFactoryFactory(module);
  }

  /**
   * A null result from the module is turned into a NullPointerException carrying this message,
   * rather than being handed on to dependents.
   */
  public static TransportFactory proxyProvideTransportFactory(DemoDevicesModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTransportFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
