/*
 * Supplies the RxBleClient that DeviceModule creates from an Android Context. Each get pulls a
 * Context from the injected Provider and passes it to provideRxBleClient. Nothing is cached here,
 * so any single shared client must come from the module or from a scoping wrapper around this
 * factory.
 */
package com.britero;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvideRxBleClientFactory implements Factory<RxBleClient> {
  private final DeviceModule module;

  private final Provider<Context> contextProvider;

  public DeviceModule_ProvideRxBleClientFactory(DeviceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RxBleClient get() {
    return provideInstance(module, contextProvider);
  }

  /**
   * The Context is resolved on every call, so the module method receives whatever Context the
   * Provider yields at that moment.
   */
  public static RxBleClient provideInstance(DeviceModule module,
      Provider<Context> contextProvider) {
    return proxyProvideRxBleClient(module, contextProvider.get());
  }

  public static DeviceModule_ProvideRxBleClientFactory create(DeviceModule module,
      Provider<Context> contextProvider) {
    return new DeviceModule_ProvideRxBleClientFactory(module, contextProvider);
  }

  /**
   * A null client from the module triggers a NullPointerException with this message instead of
   * being returned.
   */
  public static RxBleClient proxyProvideRxBleClient(DeviceModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideRxBleClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
