/*
 * Fills the two injected fields of a PowerCableScreen. injectMembers takes one value from each
 * provider, passes the analytics value to BaseScreen_MembersInjector, and writes the DeviceManager
 * straight into the screen's field.
 */
package com.britero.ui.setup;

import com.garnelix.device.DeviceManager;
import com.garnelix.britero.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PowerCableScreen_MembersInjector implements MembersInjector<PowerCableScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  public PowerCableScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<DeviceManager> deviceManagerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.deviceManagerProvider = deviceManagerProvider;
  }

  public static MembersInjector<PowerCableScreen> create(Provider<Analytics> analyticsProvider,
      Provider<DeviceManager> deviceManagerProvider) {
    return new PowerCableScreen_MembersInjector(analyticsProvider, deviceManagerProvider);
  }

  @Override
  public void injectMembers(PowerCableScreen instance) {
    // Analytics is injected first. Each provider's get() is called once per call, so a provider
    // that throws leaves deviceManager unset.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectDeviceManager(instance, deviceManagerProvider.get());
  }

  /**
   * Static, so the field can be set without a provider. The argument is stored as given, with no
   * null check.
   */
  public static void injectDeviceManager(PowerCableScreen instance, DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }
}
