/*
 * Injects a size comments screen with its analytics and user data storage. injectMembers pulls one
 * instance from each provider on every call. It sets analytics through the shared base screen
 * setter first, then sets the storage field through its own static setter. Both providers are held
 * for the injector's lifetime and are asked again on each injection.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SizeCommentsScreen_MembersInjector implements MembersInjector<SizeCommentsScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  public SizeCommentsScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
  }

  public static MembersInjector<SizeCommentsScreen> create(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    return new SizeCommentsScreen_MembersInjector(analyticsProvider, userDataStorageProvider);
  }

  @Override
  public void injectMembers(SizeCommentsScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
  }

  public static void injectUserDataStorage(SizeCommentsScreen instance,
      UserDataStorage userDataStorage) {
    // This is a direct field write, so the screen's field must be visible within this package.
    instance.userDataStorage = userDataStorage;
  }
}
