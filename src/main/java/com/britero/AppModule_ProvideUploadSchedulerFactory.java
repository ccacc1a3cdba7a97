/*
 * Supplies an UploadScheduler for injection by calling the argument-free
 * AppModule.provideUploadScheduler. get() and provideInstance both lead to
 * proxyProvideUploadScheduler, and since only the module is stored, each call runs the module
 * method again.
 */
package com.britero;

import com.garnelix.britero.data.UploadScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideUploadSchedulerFactory implements Factory<UploadScheduler> {
  private final AppModule module;

  public AppModule_ProvideUploadSchedulerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UploadScheduler get() {
    return provideInstance(module);
  }

  public static UploadScheduler provideInstance(AppModule module) {
    return proxyProvideUploadScheduler(module);
  }

  public static AppModule_ProvideUploadSchedulerFactory create(AppModule module) {
    return new AppModule_ProvideUploadSchedulerFactory(module);
  }

  public static UploadScheduler proxyProvideUploadScheduler(AppModule instance) {
    // A null scheduler causes NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideUploadScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
