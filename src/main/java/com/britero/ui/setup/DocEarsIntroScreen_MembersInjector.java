/*
 * Sets the dependencies of a DocEarsIntroScreen from two Providers, taking one value from each
 * through get for every injectMembers call. Analytics is assigned through the base injector's
 * static setter, and volumeDelegate through this class's own static setter.
 */
package com.britero.ui.setup;

import com.britero.audio.VolumeDelegate;
import com.garnelix.britero.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocEarsIntroScreen_MembersInjector implements MembersInjector<DocEarsIntroScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<VolumeDelegate> volumeDelegateProvider;

  public DocEarsIntroScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<VolumeDelegate> volumeDelegateProvider) {
    this.analyticsProvider = analyticsProvider;
    this.volumeDelegateProvider = volumeDelegateProvider;
  }

  public static MembersInjector<DocEarsIntroScreen> create(Provider<Analytics> analyticsProvider,
      Provider<VolumeDelegate> volumeDelegateProvider) {
    return new DocEarsIntroScreen_MembersInjector(analyticsProvider, volumeDelegateProvider);
  }

  @Override
  public void injectMembers(DocEarsIntroScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    // Plain field assignment after analytics, so the screen's volumeDelegate field must be visible
    // from this package.
    injectVolumeDelegate(instance, volumeDelegateProvider.get());
  }

  public static void injectVolumeDelegate(DocEarsIntroScreen instance,
      VolumeDelegate volumeDelegate) {
    instance.volumeDelegate = volumeDelegate;
  }
}
