/*
 * Supplies an ObjectDetector for injection by calling AppModule.provideObjectDetector with a
 * Context. get() forwards to provideInstance, which pulls the Context from contextProvider only
 * when called, and proxyProvideObjectDetector then makes the module call. Since this class stores
 * only the module and provider, every get() yields whatever the module returns anew.
 */
package com.britero;

import android.content.Context;

import com.garnelix.britero.ml.ObjectDetector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideObjectDetectorFactory implements Factory<ObjectDetector> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideObjectDetectorFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ObjectDetector get() {
    return provideInstance(module, contextProvider);
  }

  public static ObjectDetector provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    return proxyProvideObjectDetector(module, contextProvider.get());
  }

  public static AppModule_ProvideObjectDetectorFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideObjectDetectorFactory(module, contextProvider);
  }

  public static ObjectDetector proxyProvideObjectDetector(AppModule instance, Context context) {
    // A null detector stops injection with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideObjectDetector(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
