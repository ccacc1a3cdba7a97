/*
 * Fills the three dependency fields of FitSummaryScreen through Dagger. injectMembers gets one
 * value from each provider and assigns them in order: first analytics through the base screen's
 * injector, then user data storage, then the upload scheduler. The static inject methods each set
 * one field, so the same assignments can be made without an injector instance.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UploadScheduler;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FitSummaryScreen_MembersInjector implements MembersInjector<FitSummaryScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  private final Provider<UploadScheduler> uploadSchedulerProvider;

  public FitSummaryScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider,
      Provider<UploadScheduler> uploadSchedulerProvider) {
    // Providers are kept as given. A null provider only shows up as a NullPointerException when
    // injectMembers calls it.
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
    this.uploadSchedulerProvider = uploadSchedulerProvider;
  }

  public static MembersInjector<FitSummaryScreen> create(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider,
      Provider<UploadScheduler> uploadSchedulerProvider) {
    return new FitSummaryScreen_MembersInjector(analyticsProvider, userDataStorageProvider, uploadSchedulerProvider);
  }

  @Override
  public void injectMembers(FitSummaryScreen instance) {
    // A fresh get() happens on every call, so repeated injection uses whatever each provider
    // returns at that moment.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
    injectUploadScheduler(instance, uploadSchedulerProvider.get());
  }

  public static void injectUserDataStorage(FitSummaryScreen instance,
      UserDataStorage userDataStorage) {
    // Assigning the field directly requires it to be non-private and non-final in the screen.
    instance.userDataStorage = userDataStorage;
  }

  public static void injectUploadScheduler(FitSummaryScreen instance,
      UploadScheduler uploadScheduler) {
    instance.uploadScheduler = uploadScheduler;
  }
}
