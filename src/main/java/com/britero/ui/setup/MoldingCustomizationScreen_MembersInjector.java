/*
 * Fills the three injected fields of a MoldingCustomizationScreen. injectMembers takes one value
 * from each provider and passes the analytics value to BaseScreen_MembersInjector. It then writes
 * the DeviceManager and the MoldingAudioPlayer straight into the screen's fields.
 */
package com.britero.ui.setup;

import com.britero.ui.utils.MoldingAudioPlayer;
import com.garnelix.device.DeviceManager;
import com.garnelix.britero.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoldingCustomizationScreen_MembersInjector implements MembersInjector<MoldingCustomizationScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<MoldingAudioPlayer> moldingPlayerProvider;

  public MoldingCustomizationScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<MoldingAudioPlayer> moldingPlayerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.moldingPlayerProvider = moldingPlayerProvider;
  }

  /**
   * Does the same as the public constructor but returns the MembersInjector interface type.
   */
  public static MembersInjector<MoldingCustomizationScreen> create(
      Provider<Analytics> analyticsProvider, Provider<DeviceManager> deviceManagerProvider,
      Provider<MoldingAudioPlayer> moldingPlayerProvider) {
    return new MoldingCustomizationScreen_MembersInjector(analyticsProvider, deviceManagerProvider, moldingPlayerProvider);
  }

  @Override
  public void injectMembers(MoldingCustomizationScreen instance) {
    // The order is analytics, then device manager, then player. Each provider's get() is called
    // once per injectMembers call, and a provider that throws leaves the later fields unset.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectDeviceManager(instance, deviceManagerProvider.get());
    injectMoldingPlayer(instance, moldingPlayerProvider.get());
  }

  /**
   * Static, so a caller can set this field without a provider. The argument is stored as given,
   * with no null check.
   */
  public static void injectDeviceManager(MoldingCustomizationScreen instance,
      DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }

  /**
   * Same pattern: direct assignment, so a null argument leaves moldingPlayer null.
   */
  public static void injectMoldingPlayer(MoldingCustomizationScreen instance,
      MoldingAudioPlayer moldingPlayer) {
    instance.moldingPlayer = moldingPlayer;
  }
}
