/*
 * Supplies a DeviceScanner by asking the held DemoDevicesModule for one on every get call, with no
 * caching at this level. The path runs get, then provideInstance, then proxyProvideDeviceScanner.
 * Both static methods let callers skip building a factory; create is a static shortcut for the
 * constructor.
 */
package com.britero;

import com.garnelix.device.DeviceScanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemoDevicesModule_ProvideDeviceScannerFactory implements Factory<DeviceScanner> {
  private final DemoDevicesModule module;

  public DemoDevicesModule_ProvideDeviceScannerFactory(DemoDevicesModule module) {
    this.module = module;
  }

  @Override
  public DeviceScanner get() {
    return provideInstance(module);
  }

  public static DeviceScanner provideInstance(DemoDevicesModule module) {
    return proxyProvideDeviceScanner(module);
  }

  public static DemoDevicesModule_ProvideDeviceScannerFactory create(DemoDevicesModule module) {
    return new DemoDevicesModule_ProvideDeviceScannerFactory(module);
  }

  /**
   * Dagger's checkNotNull throws a NullPointerException with this message if the module returns
   * null, so a caller never gets a null scanner back.
   */
  public static DeviceScanner proxyProvideDeviceScanner(DemoDevicesModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDeviceScanner(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
