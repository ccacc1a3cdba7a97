/*
 * Builds Analytics for injection: get() goes through the static provideInstance, which reads a
 * Context from its provider at call time and passes it to AppModule.provideAnalytics via
 * proxyProvideAnalytics. Nothing is cached here, so each get() calls the module method again.
 */
package com.britero;

import android.content.Context;

import com.garnelix.britero.analytics.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAnalyticsFactory implements Factory<Analytics> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideAnalyticsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Analytics get() {
    return provideInstance(module, contextProvider);
  }

  public static Analytics provideInstance(AppModule module, Provider<Context> contextProvider) {
    return proxyProvideAnalytics(module, contextProvider.get());
  }

  public static AppModule_ProvideAnalyticsFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideAnalyticsFactory(module, contextProvider);
  }

  public static Analytics proxyProvideAnalytics(AppModule instance, Context context) {
    // A null from the module throws NullPointerException with this message rather than being
    // injected.
    return Preconditions.checkNotNull(instance.provideAnalytics(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
