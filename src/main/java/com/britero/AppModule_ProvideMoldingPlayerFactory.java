/*
 * Supplies a MoldingAudioPlayer for injection. get() delegates to the static provideInstance,
 * which resolves the Context provider on each call and passes the Context to
 * AppModule.provideMoldingPlayer via proxyProvideMoldingPlayer. The static methods let callers
 * build the object without a factory instance, and the factory itself caches nothing.
 */
package com.britero;

import android.content.Context;

import com.britero.ui.utils.MoldingAudioPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMoldingPlayerFactory implements Factory<MoldingAudioPlayer> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideMoldingPlayerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MoldingAudioPlayer get() {
    return provideInstance(module, contextProvider);
  }

  public static MoldingAudioPlayer provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    return proxyProvideMoldingPlayer(module, contextProvider.get());
  }

  public static AppModule_ProvideMoldingPlayerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideMoldingPlayerFactory(module, contextProvider);
  }

  public static MoldingAudioPlayer proxyProvideMoldingPlayer(AppModule instance, Context context) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideMoldingPlayer(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
