/*
 * Supplies a UserDataStorage for injection, built by AppModule.provideUserDataStorage from a Gson
 * instance. get() calls provideInstance, which takes Gson from gsonProvider at that moment, so the
 * Gson binding is resolved only when storage is requested, not when create() builds the factory.
 * Nothing is cached between get() calls.
 */
package com.britero;

import com.google.gson.Gson;
import com.garnelix.britero.data.UserDataStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideUserDataStorageFactory implements Factory<UserDataStorage> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideUserDataStorageFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UserDataStorage get() {
    return provideInstance(module, gsonProvider);
  }

  public static UserDataStorage provideInstance(AppModule module, Provider<Gson> gsonProvider) {
    return proxyProvideUserDataStorage(module, gsonProvider.get());
  }

  public static AppModule_ProvideUserDataStorageFactory create(AppModule module,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideUserDataStorageFactory(module, gsonProvider);
  }

  public static UserDataStorage proxyProvideUserDataStorage(AppModule instance, Gson gson) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideUserDataStorage(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
