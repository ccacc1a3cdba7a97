/*
 * A Dagger members injector for PhoenixDisconnectedPopup: injectMembers fetches a DeviceManager
 * from its provider and assigns it straight to the popup's field. The static injectDeviceManager
 * sets that field without a provider.
 */
package com.britero.ui.dialog;

import com.garnelix.device.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoenixDisconnectedPopup_MembersInjector
    implements MembersInjector<PhoenixDisconnectedPopup> {
  private final Provider<DeviceManager> deviceManagerProvider;

  public PhoenixDisconnectedPopup_MembersInjector(
      Provider<DeviceManager> deviceManagerProvider) {
    this.deviceManagerProvider = deviceManagerProvider;
  }

  public static MembersInjector<PhoenixDisconnectedPopup> create(
      Provider<DeviceManager> deviceManagerProvider) {
    return new PhoenixDisconnectedPopup_MembersInjector(deviceManagerProvider);
  }

  @Override
  public void injectMembers(PhoenixDisconnectedPopup instance) {
    // Calls the provider on each injection; whether the popup receives a shared or fresh
    // DeviceManager depends on the provider's scope.
    injectDeviceManager(instance, deviceManagerProvider.get());
  }

  public static void injectDeviceManager(
      PhoenixDisconnectedPopup instance, DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }
}
