/*
 * Fills the dependency fields of DocFitPictureResultScreen through Dagger. On each injectMembers
 * call, the analytics value is written through the base screen's injector first, then the user
 * data storage. Each value is whatever its provider returns at that moment.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocFitPictureResultScreen_MembersInjector implements MembersInjector<DocFitPictureResultScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> storageProvider;

  public DocFitPictureResultScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> storageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<DocFitPictureResultScreen> create(
      Provider<Analytics> analyticsProvider, Provider<UserDataStorage> storageProvider) {
    return new DocFitPictureResultScreen_MembersInjector(analyticsProvider, storageProvider);
  }

  @Override
  public void injectMembers(DocFitPictureResultScreen instance) {
    // A null provider given at construction is not caught there; it fails at this get() call.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(DocFitPictureResultScreen instance, UserDataStorage storage) {
    // This is a direct write from another class in the package, so the screen's storage field must
    // be non-private.
    instance.storage = storage;
  }
}
