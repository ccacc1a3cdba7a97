/*
 * Supplies an RxLocationManager for injection. Control runs from get() to provideInstance to
 * proxyProvideRxLocationManager and then to AppModule.provideRxLocationManager, with the Context
 * drawn from contextProvider at the moment provideInstance runs. create() and the constructor only
 * store the module and provider, so no work happens until get() and nothing is cached between
 * calls.
 */
package com.britero;

import android.content.Context;

import com.garnelix.britero.RxLocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideRxLocationManagerFactory implements Factory<RxLocationManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideRxLocationManagerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RxLocationManager get() {
    return provideInstance(module, contextProvider);
  }

  public static RxLocationManager provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    return proxyProvideRxLocationManager(module, contextProvider.get());
  }

  public static AppModule_ProvideRxLocationManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideRxLocationManagerFactory(module, contextProvider);
  }

  public static RxLocationManager proxyProvideRxLocationManager(AppModule instance,
      Context context) {
    // Fails with NullPointerException and this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideRxLocationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
