/*
 * Fills the three dependency fields of FitSummaryNewScreen through Dagger. injectMembers fetches
 * one value from each provider and assigns them in a fixed order: first analytics through the base
 * screen's injector, then user data storage, then the upload scheduler. The static inject methods
 * each write a single field, so other code in the package can set one dependency without building
 * an injector.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UploadScheduler;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FitSummaryNewScreen_MembersInjector implements MembersInjector<FitSummaryNewScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  private final Provider<UploadScheduler> uploadSchedulerProvider;

  public FitSummaryNewScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider,
      Provider<UploadScheduler> uploadSchedulerProvider) {
    // Providers are stored without any check. Nothing is fetched until injectMembers runs.
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
    this.uploadSchedulerProvider = uploadSchedulerProvider;
  }

  public static MembersInjector<FitSummaryNewScreen> create(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider,
      Provider<UploadScheduler> uploadSchedulerProvider) {
    return new FitSummaryNewScreen_MembersInjector(analyticsProvider, userDataStorageProvider, uploadSchedulerProvider);
  }

  @Override
  public void injectMembers(FitSummaryNewScreen instance) {
    // Each provider is asked on every call, so injecting the same screen twice may assign
    // different instances, depending on how the provider is bound.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
    injectUploadScheduler(instance, uploadSchedulerProvider.get());
  }

  public static void injectUserDataStorage(FitSummaryNewScreen instance,
      UserDataStorage userDataStorage) {
    // This is a direct field write, so the screen's field must be non-private and non-final.
    instance.userDataStorage = userDataStorage;
  }

  public static void injectUploadScheduler(FitSummaryNewScreen instance,
      UploadScheduler uploadScheduler) {
    instance.uploadScheduler = uploadScheduler;
  }
}
