/*
 * Fills the three injected fields of a MoldingCongratulationsScreen. injectMembers takes one value
 * from each provider and passes the analytics value to BaseScreen_MembersInjector. It then writes
 * the user data storage and the upload scheduler straight into the screen's own fields.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UploadScheduler;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoldingCongratulationsScreen_MembersInjector implements MembersInjector<MoldingCongratulationsScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  private final Provider<UploadScheduler> uploadSchedulerProvider;

  public MoldingCongratulationsScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider,
      Provider<UploadScheduler> uploadSchedulerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
    this.uploadSchedulerProvider = uploadSchedulerProvider;
  }

  /**
   * Does the same as the public constructor but returns the MembersInjector interface type.
   */
  public static MembersInjector<MoldingCongratulationsScreen> create(
      Provider<Analytics> analyticsProvider, Provider<UserDataStorage> userDataStorageProvider,
      Provider<UploadScheduler> uploadSchedulerProvider) {
    return new MoldingCongratulationsScreen_MembersInjector(analyticsProvider, userDataStorageProvider, uploadSchedulerProvider);
  }

  @Override
  public void injectMembers(MoldingCongratulationsScreen instance) {
    // The order is analytics, then storage, then scheduler. Each provider's get() is called once
    // per injectMembers call, so a provider that throws stops the sequence and leaves the later
    // fields unset.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
    injectUploadScheduler(instance, uploadSchedulerProvider.get());
  }

  /**
   * Static, so a caller can set this field without a provider. The argument is stored as given,
   * with no null check.
   */
  public static void injectUserDataStorage(MoldingCongratulationsScreen instance,
      UserDataStorage userDataStorage) {
    instance.userDataStorage = userDataStorage;
  }

  /**
   * Same pattern as injectUserDataStorage: the scheduler is assigned directly, and a null argument
   * leaves the field null.
   */
  public static void injectUploadScheduler(MoldingCongratulationsScreen instance,
      UploadScheduler uploadScheduler) {
    instance.uploadScheduler = uploadScheduler;
  }
}
