/*
 * Supplies a size fit screen with analytics and user data storage taken from two providers. Each
 * injectMembers call gets a fresh value from each provider. Analytics goes through the base
 * screen's static setter, and storage goes through this class's own setter, which assigns the
 * field directly.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SizeFitScreen_MembersInjector implements MembersInjector<SizeFitScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  public SizeFitScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.userDataStorageProvider = userDataStorageProvider;
  }

  public static MembersInjector<SizeFitScreen> create(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> userDataStorageProvider) {
    return new SizeFitScreen_MembersInjector(analyticsProvider, userDataStorageProvider);
  }

  @Override
  public void injectMembers(SizeFitScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
  }

  public static void injectUserDataStorage(SizeFitScreen instance,
      UserDataStorage userDataStorage) {
    // Plain assignment with no checks, so whatever the provider returned, null included, ends up
    // in the field.
    instance.userDataStorage = userDataStorage;
  }
}
