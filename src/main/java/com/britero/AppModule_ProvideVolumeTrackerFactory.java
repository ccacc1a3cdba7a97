/*
 * Supplies a VolumeTracker for injection by passing a Context to AppModule.provideVolumeTracker.
 * get() delegates to provideInstance, which pulls the Context from contextProvider on each call,
 * and then to proxyProvideVolumeTracker. The factory keeps only the module and provider, so each
 * get() makes a new module call.
 */
package com.britero;

import android.content.Context;

import com.britero.audio.VolumeTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideVolumeTrackerFactory implements Factory<VolumeTracker> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideVolumeTrackerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VolumeTracker get() {
    return provideInstance(module, contextProvider);
  }

  public static VolumeTracker provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    return proxyProvideVolumeTracker(module, contextProvider.get());
  }

  public static AppModule_ProvideVolumeTrackerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideVolumeTrackerFactory(module, contextProvider);
  }

  public static VolumeTracker proxyProvideVolumeTracker(AppModule instance, Context context) {
    // Null results raise NullPointerException with this message rather than being injected.
    return Preconditions.checkNotNull(instance.provideVolumeTracker(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
