/*
 * Fills the injected fields of a HomeScreen. injectMembers takes one value from each provider. It
 * passes the analytics value to BaseScreen_MembersInjector and writes the storage value straight
 * into the screen's field.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeScreen_MembersInjector implements MembersInjector<HomeScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  public HomeScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
  }

  public static MembersInjector<HomeScreen> create(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    return new HomeScreen_MembersInjector(analyticsProvider, userDataStorageProvider);
  }

  @Override
  public void injectMembers(HomeScreen instance) {
    // The base-class field is filled before the screen's own field. Each provider's get() is
    // called once per injectMembers call, so a provider that throws leaves userDataStorage unset.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
  }

  /**
   * Static, so a caller can set the field without a provider. The argument is stored as given,
   * with no null check.
   */
  public static void injectUserDataStorage(HomeScreen instance,
      UserDataStorage userDataStorage) {
    instance.userDataStorage = userDataStorage;
  }
}
