/*
 * Supplies an UploadManager for injection from the argument-free AppModule.provideUploadManager,
 * so the module is the only state held. get() passes through provideInstance to
 * proxyProvideUploadManager, which calls the module on every invocation without caching.
 */
package com.britero;

import com.garnelix.britero.data.UploadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideUploadManagerFactory implements Factory<UploadManager> {
  private final AppModule module;

  public AppModule_ProvideUploadManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UploadManager get() {
    return provideInstance(module);
  }

  public static UploadManager provideInstance(AppModule module) {
    return proxyProvideUploadManager(module);
  }

  public static AppModule_ProvideUploadManagerFactory create(AppModule module) {
    return new AppModule_ProvideUploadManagerFactory(module);
  }

  public static UploadManager proxyProvideUploadManager(AppModule instance) {
    // If the module returns null, this throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(instance.provideUploadManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
