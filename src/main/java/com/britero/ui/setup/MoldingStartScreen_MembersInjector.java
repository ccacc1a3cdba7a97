/*
 * Fills the three injected fields of a MoldingStartScreen. injectMembers takes one value from each
 * provider and passes the analytics value to BaseScreen_MembersInjector. It then writes the
 * VolumeDelegate and the DeviceManager straight into the screen's fields.
 */
package com.britero.ui.setup;

import com.britero.audio.VolumeDelegate;
import com.garnelix.device.DeviceManager;
import com.garnelix.britero.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoldingStartScreen_MembersInjector implements MembersInjector<MoldingStartScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<VolumeDelegate> volumeDelegateProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  public MoldingStartScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<VolumeDelegate> volumeDelegateProvider,
      Provider<DeviceManager> deviceManagerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.volumeDelegateProvider = volumeDelegateProvider;
    this.deviceManagerProvider = deviceManagerProvider;
  }

  /**
   * Does the same as the public constructor but returns the MembersInjector interface type.
   */
  public static MembersInjector<MoldingStartScreen> create(Provider<Analytics> analyticsProvider,
      Provider<VolumeDelegate> volumeDelegateProvider,
      Provider<DeviceManager> deviceManagerProvider) {
    return new MoldingStartScreen_MembersInjector(analyticsProvider, volumeDelegateProvider, deviceManagerProvider);
  }

  @Override
  public void injectMembers(MoldingStartScreen instance) {
    // The order is analytics, then volume delegate, then device manager. Each provider's get() is
    // called once per call, and a provider that throws leaves the later fields unset.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectVolumeDelegate(instance, volumeDelegateProvider.get());
    injectDeviceManager(instance, deviceManagerProvider.get());
  }

  /**
   * Static, so the field can be set without a provider. The argument is stored as given, with no
   * null check.
   */
  public static void injectVolumeDelegate(MoldingStartScreen instance,
      VolumeDelegate volumeDelegate) {
    instance.volumeDelegate = volumeDelegate;
  }

  /**
   * Same pattern: direct assignment, so a null argument leaves deviceManager null.
   */
  public static void injectDeviceManager(MoldingStartScreen instance, DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }
}
