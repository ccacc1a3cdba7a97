/*
 * Fills the two injected fields of a NotRightFitScreen. injectMembers takes one value from each
 * provider, passes the analytics value to BaseScreen_MembersInjector, and writes the
 * UserDataStorage straight into the screen's field.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotRightFitScreen_MembersInjector implements MembersInjector<NotRightFitScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  public NotRightFitScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
  }

  public static MembersInjector<NotRightFitScreen> create(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    return new NotRightFitScreen_MembersInjector(analyticsProvider, userDataStorageProvider);
  }

  @Override
  public void injectMembers(NotRightFitScreen instance) {
    // Analytics is injected first. Each provider's get() is called once per injectMembers call, so
    // a provider that throws leaves userDataStorage unset.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
  }

  /**
   * Static, so a caller can set this field without a provider. The argument is stored as given,
   * with no null check.
   */
  public static void injectUserDataStorage(NotRightFitScreen instance,
      UserDataStorage userDataStorage) {
    instance.userDataStorage = userDataStorage;
  }
}
