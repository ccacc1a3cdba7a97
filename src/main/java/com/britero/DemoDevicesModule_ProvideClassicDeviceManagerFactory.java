/*
 * Supplies a ClassicDeviceManager for injection from the argument-free
 * DemoDevicesModule.provideClassicDeviceManager. The only state is the module. get() and
 * provideInstance both end in proxyProvideClassicDeviceManager, which calls the module on every
 * request without caching.
 */
package com.britero;

import com.garnelix.device.ClassicDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemoDevicesModule_ProvideClassicDeviceManagerFactory implements Factory<ClassicDeviceManager> {
  private final DemoDevicesModule module;

  public DemoDevicesModule_ProvideClassicDeviceManagerFactory(DemoDevicesModule module) {
    this.module = module;
  }

  @Override
  public ClassicDeviceManager get() {
    return provideInstance(module);
  }

  public static ClassicDeviceManager provideInstance(DemoDevicesModule module) {
    return proxyProvideClassicDeviceManager(module);
  }

  public static DemoDevicesModule_ProvideClassicDeviceManagerFactory create(DemoDevicesModule module) {
    return new DemoDevicesModule_ProvideClassicDeviceManagerFactory(module);
  }

  public static ClassicDeviceManager proxyProvideClassicDeviceManager(DemoDevicesModule instance) {
    // A null manager from the module throws NullPointerException with the message below, so no
    // null reaches a caller.
    return Preconditions.checkNotNull(
        instance.provideClassicDeviceManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
