/*
 * Sets the dependencies of a CameraScreen from five Providers that are held since construction.
 * Each injectMembers call takes one value from each provider through get. It assigns them in a
 * fixed order: first the analytics field through BaseScreen_MembersInjector, then the screen's own
 * four fields. The static inject methods assign one field each, so a caller that already holds a
 * dependency can set it without going through a provider.
 */
package com.britero.ui.photo;

import com.britero.audio.VolumeTracker;
import com.britero.ui.setup.BaseScreen_MembersInjector;
import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;
import com.garnelix.britero.ml.ObjectDetector;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class CameraScreen_MembersInjector implements MembersInjector<CameraScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<ExecutorService> cameraExecutorProvider;

  private final Provider<VolumeTracker> volumeTrackerProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  private final Provider<ObjectDetector> objectDetectorProvider;

  public CameraScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<ExecutorService> cameraExecutorProvider,
      Provider<VolumeTracker> volumeTrackerProvider,
      Provider<UserDataStorage> userDataStorageProvider,
      Provider<ObjectDetector> objectDetectorProvider) {
    this.analyticsProvider = analyticsProvider;
    this.cameraExecutorProvider = cameraExecutorProvider;
    this.volumeTrackerProvider = volumeTrackerProvider;
    this.userDataStorageProvider = userDataStorageProvider;
    this.objectDetectorProvider = objectDetectorProvider;
  }

  /**
   * Equivalent to the constructor, but returns the injector typed as
   * MembersInjector<CameraScreen>.
   */
  public static MembersInjector<CameraScreen> create(Provider<Analytics> analyticsProvider,
      Provider<ExecutorService> cameraExecutorProvider,
      Provider<VolumeTracker> volumeTrackerProvider,
      Provider<UserDataStorage> userDataStorageProvider,
      Provider<ObjectDetector> objectDetectorProvider) {
    return new CameraScreen_MembersInjector(analyticsProvider, cameraExecutorProvider, volumeTrackerProvider, userDataStorageProvider, objectDetectorProvider);
  }

  @Override
  public void injectMembers(CameraScreen instance) {
    // The analytics field is set through the base injector's static setter. That call only
    // compiles because CameraScreen is a subtype of BaseScreen.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectCameraExecutor(instance, cameraExecutorProvider.get());
    injectVolumeTracker(instance, volumeTrackerProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
    injectObjectDetector(instance, objectDetectorProvider.get());
  }

  /**
   * Assigns the field directly, so cameraExecutor on CameraScreen must not be private. The same
   * holds for each field set below.
   */
  public static void injectCameraExecutor(CameraScreen instance, ExecutorService cameraExecutor) {
    instance.cameraExecutor = cameraExecutor;
  }

  public static void injectVolumeTracker(CameraScreen instance, VolumeTracker volumeTracker) {
    instance.volumeTracker = volumeTracker;
  }

  public static void injectUserDataStorage(CameraScreen instance,
      UserDataStorage userDataStorage) {
    instance.userDataStorage = userDataStorage;
  }

  public static void injectObjectDetector(CameraScreen instance, ObjectDetector objectDetector) {
    instance.objectDetector = objectDetector;
  }
}
