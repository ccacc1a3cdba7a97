/*
 * Hands AppModule's Gson to Dagger. get calls provideInstance, which calls proxyProvideGson, which
 * calls the module's provideGson, and create builds the factory around one module.
 */
package com.britero;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Needs only the module. The components wrap it in DoubleCheck, so UserDataStorage and
 * DataUploader share one Gson.
 */
public final class AppModule_ProvideGsonFactory implements Factory<Gson> {
  /**
   * The module is held rather than a Gson, so each get asks provideGson again.
   */
  private final AppModule module;

  public AppModule_ProvideGsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideInstance(module);
  }

  public static Gson provideInstance(AppModule module) {
    return proxyProvideGson(module);
  }

  public static AppModule_ProvideGsonFactory create(AppModule module) {
    return new AppModule_ProvideGsonFactory(module);
  }

  /**
   * A null Gson is turned into NullPointerException at injection time.
   */
  public static Gson proxyProvideGson(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
