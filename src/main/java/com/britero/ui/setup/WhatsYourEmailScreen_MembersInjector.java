/*
 * Injects an email entry screen with analytics and user data storage. injectMembers takes one
 * value from each held provider on every call. It routes analytics through the base screen's
 * static setter, then assigns storage through the setter below. Providers are kept for the
 * injector's whole life and queried again on each injection.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhatsYourEmailScreen_MembersInjector implements MembersInjector<WhatsYourEmailScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  public WhatsYourEmailScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
  }

  public static MembersInjector<WhatsYourEmailScreen> create(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    return new WhatsYourEmailScreen_MembersInjector(analyticsProvider, userDataStorageProvider);
  }

  @Override
  public void injectMembers(WhatsYourEmailScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
  }

  public static void injectUserDataStorage(WhatsYourEmailScreen instance,
      UserDataStorage userDataStorage) {
    // Direct field assignment, so the screen's field must be visible within this package and is
    // set without a null check.
    instance.userDataStorage = userDataStorage;
  }
}
