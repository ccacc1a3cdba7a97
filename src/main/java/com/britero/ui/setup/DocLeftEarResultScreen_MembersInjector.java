/*
 * Fills the dependency fields of DocLeftEarResultScreen through Dagger. Each injectMembers call
 * fetches from both providers and assigns the base screen's analytics first, then the user data
 * storage.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocLeftEarResultScreen_MembersInjector implements MembersInjector<DocLeftEarResultScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> storageProvider;

  public DocLeftEarResultScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> storageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<DocLeftEarResultScreen> create(
      Provider<Analytics> analyticsProvider, Provider<UserDataStorage> storageProvider) {
    return new DocLeftEarResultScreen_MembersInjector(analyticsProvider, storageProvider);
  }

  @Override
  public void injectMembers(DocLeftEarResultScreen instance) {
    // Each call asks the providers again, so values come from whatever they return at that time. A
    // null provider throws NullPointerException here.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(DocLeftEarResultScreen instance, UserDataStorage storage) {
    // This is a direct field write, so storage must be visible within the package.
    instance.storage = storage;
  }
}
