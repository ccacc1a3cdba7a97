/*
 * Fills the two injected fields of a MoldingPrepareScreen. injectMembers takes one value from each
 * provider, passes the analytics value to BaseScreen_MembersInjector, and writes the
 * MoldingAudioPlayer straight into the screen's field.
 */
package com.britero.ui.setup;

import com.britero.ui.utils.MoldingAudioPlayer;
import com.garnelix.britero.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoldingPrepareScreen_MembersInjector implements MembersInjector<MoldingPrepareScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<MoldingAudioPlayer> moldingPlayerProvider;

  public MoldingPrepareScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<MoldingAudioPlayer> moldingPlayerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.moldingPlayerProvider = moldingPlayerProvider;
  }

  public static MembersInjector<MoldingPrepareScreen> create(
      Provider<Analytics> analyticsProvider, Provider<MoldingAudioPlayer> moldingPlayerProvider) {
    return new MoldingPrepareScreen_MembersInjector(analyticsProvider, moldingPlayerProvider);
  }

  @Override
  public void injectMembers(MoldingPrepareScreen instance) {
    // Analytics is injected before the player. Each provider's get() is called once per call, so a
    // provider that throws leaves moldingPlayer unset.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectMoldingPlayer(instance, moldingPlayerProvider.get());
  }

  /**
   * Static, so the field can be set without a provider. The argument is stored as given, with no
   * null check.
   */
  public static void injectMoldingPlayer(MoldingPrepareScreen instance,
      MoldingAudioPlayer moldingPlayer) {
    instance.moldingPlayer = moldingPlayer;
  }
}
