/*
 * Fills the dependency fields of DocFitIntroScreen through Dagger. Each call to injectMembers asks
 * both providers for a value and assigns them in order: first the analytics field owned by the
 * base screen, then the screen's own volume delegate.
 */
package com.britero.ui.setup;

import com.britero.audio.VolumeDelegate;
import com.garnelix.britero.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocFitIntroScreen_MembersInjector implements MembersInjector<DocFitIntroScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<VolumeDelegate> volumeDelegateProvider;

  public DocFitIntroScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<VolumeDelegate> volumeDelegateProvider) {
    this.analyticsProvider = analyticsProvider;
    this.volumeDelegateProvider = volumeDelegateProvider;
  }

  public static MembersInjector<DocFitIntroScreen> create(Provider<Analytics> analyticsProvider,
      Provider<VolumeDelegate> volumeDelegateProvider) {
    return new DocFitIntroScreen_MembersInjector(analyticsProvider, volumeDelegateProvider);
  }

  @Override
  public void injectMembers(DocFitIntroScreen instance) {
    // Analytics goes through BaseScreen_MembersInjector because that field is declared on the base
    // screen. A null provider passed to the constructor fails here with NullPointerException.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectVolumeDelegate(instance, volumeDelegateProvider.get());
  }

  public static void injectVolumeDelegate(DocFitIntroScreen instance,
      VolumeDelegate volumeDelegate) {
    // This is a direct field write, so volumeDelegate cannot be private.
    instance.volumeDelegate = volumeDelegate;
  }
}
