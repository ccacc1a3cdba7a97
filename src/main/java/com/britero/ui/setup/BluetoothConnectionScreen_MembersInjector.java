/*
 * Sets the dependencies of a BluetoothConnectionScreen from six Providers held since construction.
 * Each injectMembers call takes one value from each provider through get. Analytics is assigned
 * first, through BaseScreen_MembersInjector; the other five go straight to the screen's own
 * fields. The static setters assign a single field each and do not need a provider.
 */
package com.britero.ui.setup;

import com.garnelix.device.ClassicDeviceManager;
import com.garnelix.device.DeviceManager;
import com.garnelix.device.DeviceScanner;
import com.garnelix.britero.RxLocationManager;
import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UploadScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BluetoothConnectionScreen_MembersInjector implements MembersInjector<BluetoothConnectionScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<DeviceScanner> deviceScannerProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  /**
   * The provider, the setter and the screen's field all use the name classDeviceManager for a
   * ClassicDeviceManager, and the setter assigns to a field of exactly that name.
   */
  private final Provider<ClassicDeviceManager> classDeviceManagerProvider;

  private final Provider<UploadScheduler> uploadSchedulerProvider;

  private final Provider<RxLocationManager> rxLocationManagerProvider;

  public BluetoothConnectionScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<DeviceScanner> deviceScannerProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<ClassicDeviceManager> classDeviceManagerProvider,
      Provider<UploadScheduler> uploadSchedulerProvider,
      Provider<RxLocationManager> rxLocationManagerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.deviceScannerProvider = deviceScannerProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.classDeviceManagerProvider = classDeviceManagerProvider;
    this.uploadSchedulerProvider = uploadSchedulerProvider;
    this.rxLocationManagerProvider = rxLocationManagerProvider;
  }

  /**
   * Equivalent to the constructor, but returns the injector typed as
   * MembersInjector<BluetoothConnectionScreen>.
   */
  public static MembersInjector<BluetoothConnectionScreen> create(
      Provider<Analytics> analyticsProvider, Provider<DeviceScanner> deviceScannerProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<ClassicDeviceManager> classDeviceManagerProvider,
      Provider<UploadScheduler> uploadSchedulerProvider,
      Provider<RxLocationManager> rxLocationManagerProvider) {
    return new BluetoothConnectionScreen_MembersInjector(analyticsProvider, deviceScannerProvider, deviceManagerProvider, classDeviceManagerProvider, uploadSchedulerProvider, rxLocationManagerProvider);
  }

  @Override
  public void injectMembers(BluetoothConnectionScreen instance) {
    // Reuses the base injector's setter for the inherited field. No assignment here reads another
    // injected field, so their order carries no dependency.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectDeviceScanner(instance, deviceScannerProvider.get());
    injectDeviceManager(instance, deviceManagerProvider.get());
    injectClassDeviceManager(instance, classDeviceManagerProvider.get());
    injectUploadScheduler(instance, uploadSchedulerProvider.get());
    injectRxLocationManager(instance, rxLocationManagerProvider.get());
  }

  public static void injectDeviceScanner(BluetoothConnectionScreen instance,
      DeviceScanner deviceScanner) {
    // Plain field assignment, so the screen's deviceScanner field, and each field set below, must
    // be visible from this package.
    instance.deviceScanner = deviceScanner;
  }

  public static void injectDeviceManager(BluetoothConnectionScreen instance,
      DeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }

  public static void injectClassDeviceManager(BluetoothConnectionScreen instance,
      ClassicDeviceManager classDeviceManager) {
    instance.classDeviceManager = classDeviceManager;
  }

  public static void injectUploadScheduler(BluetoothConnectionScreen instance,
      UploadScheduler uploadScheduler) {
    instance.uploadScheduler = uploadScheduler;
  }

  public static void injectRxLocationManager(BluetoothConnectionScreen instance,
      RxLocationManager rxLocationManager) {
    instance.rxLocationManager = rxLocationManager;
  }
}
