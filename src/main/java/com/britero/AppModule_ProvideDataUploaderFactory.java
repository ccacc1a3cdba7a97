/*
 * Builds a DataUploader for injection from AppModule and a Gson provider: get() calls the static
 * provideInstance, which fetches Gson only at that moment and hands it to provideDataUploader
 * through proxyProvideDataUploader. No instance is kept, so repeated get() calls repeat the module
 * call.
 */
package com.britero;

import com.google.gson.Gson;
import com.garnelix.britero.data.DataUploader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDataUploaderFactory implements Factory<DataUploader> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideDataUploaderFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public DataUploader get() {
    return provideInstance(module, gsonProvider);
  }

  public static DataUploader provideInstance(AppModule module, Provider<Gson> gsonProvider) {
    return proxyProvideDataUploader(module, gsonProvider.get());
  }

  public static AppModule_ProvideDataUploaderFactory create(AppModule module,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideDataUploaderFactory(module, gsonProvider);
  }

  public static DataUploader proxyProvideDataUploader(AppModule instance, Gson gson) {
    // Rejects a null module result by throwing NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDataUploader(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
