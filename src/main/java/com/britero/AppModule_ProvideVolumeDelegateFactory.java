/*
 * Supplies a VolumeDelegate for injection, built by AppModule.provideVolumeDelegate from a
 * VolumeTracker. get() runs provideInstance, which calls volumeTrackerProvider.get() and passes
 * the tracker to proxyProvideVolumeDelegate. Whether the delegate shares one tracker with other
 * users depends on the provider handed to create(), since this class only forwards what that
 * provider returns.
 */
package com.britero;

import com.britero.audio.VolumeDelegate;
import com.britero.audio.VolumeTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideVolumeDelegateFactory implements Factory<VolumeDelegate> {
  private final AppModule module;

  private final Provider<VolumeTracker> volumeTrackerProvider;

  public AppModule_ProvideVolumeDelegateFactory(AppModule module,
      Provider<VolumeTracker> volumeTrackerProvider) {
    this.module = module;
    this.volumeTrackerProvider = volumeTrackerProvider;
  }

  @Override
  public VolumeDelegate get() {
    return provideInstance(module, volumeTrackerProvider);
  }

  public static VolumeDelegate provideInstance(AppModule module,
      Provider<VolumeTracker> volumeTrackerProvider) {
    return proxyProvideVolumeDelegate(module, volumeTrackerProvider.get());
  }

  public static AppModule_ProvideVolumeDelegateFactory create(AppModule module,
      Provider<VolumeTracker> volumeTrackerProvider) {
    return new AppModule_ProvideVolumeDelegateFactory(module, volumeTrackerProvider);
  }

  public static VolumeDelegate proxyProvideVolumeDelegate(AppModule instance,
      VolumeTracker volumeTracker) {
    // A null delegate throws NullPointerException with this message instead of reaching the
    // injection site.
    return Preconditions.checkNotNull(instance.provideVolumeDelegate(volumeTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
