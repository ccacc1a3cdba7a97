/*
 * Supplies an ExecutorService for injection from AppModule.provideSingleThreadExecutor, which
 * takes no arguments, so only the module is stored. get() goes through provideInstance and
 * proxyProvideSingleThreadExecutor; nothing is cached, so each get() receives whatever executor
 * the module returns on that call.
 */
package com.britero;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class AppModule_ProvideSingleThreadExecutorFactory implements Factory<ExecutorService> {
  private final AppModule module;

  public AppModule_ProvideSingleThreadExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provideInstance(module);
  }

  public static ExecutorService provideInstance(AppModule module) {
    return proxyProvideSingleThreadExecutor(module);
  }

  public static AppModule_ProvideSingleThreadExecutorFactory create(AppModule module) {
    return new AppModule_ProvideSingleThreadExecutorFactory(module);
  }

  public static ExecutorService proxyProvideSingleThreadExecutor(AppModule instance) {
    // A null executor throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideSingleThreadExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
