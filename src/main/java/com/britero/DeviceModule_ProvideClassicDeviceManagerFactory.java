/*
 * Supplies a ClassicDeviceManager built by DeviceModule from an Android Context. On each get, the
 * Context provider is asked for a value, and that Context is passed to
 * provideClassicDeviceManager. Nothing is stored between calls, so the Context lookup and the
 * module call both run again every time.
 */
package com.britero;

import android.content.Context;

import com.garnelix.device.ClassicDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvideClassicDeviceManagerFactory implements Factory<ClassicDeviceManager> {
  private final DeviceModule module;

  /**
   * The Context comes from whatever Provider the caller wires in; this class only asks it for a
   * value when a manager is requested.
   */
  private final Provider<Context> contextProvider;

  public DeviceModule_ProvideClassicDeviceManagerFactory(DeviceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClassicDeviceManager get() {
    return provideInstance(module, contextProvider);
  }

  public static ClassicDeviceManager provideInstance(DeviceModule module,
      Provider<Context> contextProvider) {
    // The Context is resolved here, just before the module call, rather than at construction time.
    return proxyProvideClassicDeviceManager(module, contextProvider.get());
  }

  public static DeviceModule_ProvideClassicDeviceManagerFactory create(DeviceModule module,
      Provider<Context> contextProvider) {
    return new DeviceModule_ProvideClassicDeviceManagerFactory(module, contextProvider);
  }

  /**
   * Accepts a ready Context, so a caller holding one can skip the Provider; a null return from the
   * module throws a NullPointerException.
   */
  public static ClassicDeviceManager proxyProvideClassicDeviceManager(DeviceModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.provideClassicDeviceManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
