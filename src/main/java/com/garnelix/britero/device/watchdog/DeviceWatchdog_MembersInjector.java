/*
 * Sets the DeviceManager field of a DeviceWatchdog through Dagger's MembersInjector contract.
 * create wraps the provider, and injectMembers fetches one DeviceManager per call and passes it to
 * the static setter.
 */
package com.garnelix.britero.device.watchdog;

import com.garnelix.device.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceWatchdog_MembersInjector implements MembersInjector<DeviceWatchdog> {
  private final Provider<DeviceManager> deviceManagerProvider;

  public DeviceWatchdog_MembersInjector(Provider<DeviceManager> deviceManagerProvider) {
    this.deviceManagerProvider = deviceManagerProvider;
  }

  public static MembersInjector<DeviceWatchdog> create(Provider<DeviceManager> deviceManagerProvider) {
    return new DeviceWatchdog_MembersInjector(deviceManagerProvider);
  }

  @Override
  public void injectMembers(DeviceWatchdog instance) {
    injectDeviceManager(instance, deviceManagerProvider.get());
  }

  /**
   * Static, so the field can be set without a provider. It replaces any earlier value.
   */
  public static void injectDeviceManager(
      DeviceWatchdog instance, DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }
}
