/*
 * A Dagger members injector for ScanningDialog. injectMembers fetches a DeviceScanner and a
 * DeviceManager from their providers and assigns each to the dialog's matching field, scanner
 * first. The static inject methods set one field at a time without a provider, and create is a
 * static factory equivalent to the constructor.
 */
package com.britero.ui.dialog;

import com.garnelix.device.DeviceManager;
import com.garnelix.device.DeviceScanner;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanningDialog_MembersInjector implements MembersInjector<ScanningDialog> {
  private final Provider<DeviceScanner> deviceScannerProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  public ScanningDialog_MembersInjector(
      Provider<DeviceScanner> deviceScannerProvider,
      Provider<DeviceManager> deviceManagerProvider) {
    this.deviceScannerProvider = deviceScannerProvider;
    this.deviceManagerProvider = deviceManagerProvider;
  }

  public static MembersInjector<ScanningDialog> create(
      Provider<DeviceScanner> deviceScannerProvider,
      Provider<DeviceManager> deviceManagerProvider) {
    return new ScanningDialog_MembersInjector(deviceScannerProvider, deviceManagerProvider);
  }

  @Override
  public void injectMembers(ScanningDialog instance) {
    // Each provider is called on every injection, so sharing across dialogs depends on the
    // providers' scopes.
    injectDeviceScanner(instance, deviceScannerProvider.get());
    injectDeviceManager(instance, deviceManagerProvider.get());
  }

  public static void injectDeviceScanner(
      ScanningDialog instance, DeviceScanner deviceScanner) {
    // Writes the field directly, so it must be accessible from this package.
    instance.deviceScanner = deviceScanner;
  }

  public static void injectDeviceManager(
      ScanningDialog instance, DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }
}
