/*
 * Injects a size quiz screen's dependencies by asking two held providers for analytics and user
 * data storage on every injectMembers call. Analytics is set through the shared base screen setter
 * and storage through the static setter here. The static setter can also be called alone to place
 * a chosen storage value.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SizeQuizScreen_MembersInjector implements MembersInjector<SizeQuizScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  public SizeQuizScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
  }

  public static MembersInjector<SizeQuizScreen> create(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    return new SizeQuizScreen_MembersInjector(analyticsProvider, userDataStorageProvider);
  }

  @Override
  public void injectMembers(SizeQuizScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
  }

  public static void injectUserDataStorage(SizeQuizScreen instance,
      UserDataStorage userDataStorage) {
    // Writes straight into the screen's field, which must be reachable from this package.
    instance.userDataStorage = userDataStorage;
  }
}
