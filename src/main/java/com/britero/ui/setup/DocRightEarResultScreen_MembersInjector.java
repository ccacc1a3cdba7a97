/*
 * Fills the dependency fields of DocRightEarResultScreen through Dagger. Each injectMembers call
 * obtains values from both providers and assigns the analytics field owned by the base screen
 * first, then the user data storage.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocRightEarResultScreen_MembersInjector implements MembersInjector<DocRightEarResultScreen> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserDataStorage> storageProvider;

  public DocRightEarResultScreen_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<UserDataStorage> storageProvider) {
    this.analyticsProvider = analyticsProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<DocRightEarResultScreen> create(
      Provider<Analytics> analyticsProvider, Provider<UserDataStorage> storageProvider) {
    return new DocRightEarResultScreen_MembersInjector(analyticsProvider, storageProvider);
  }

  @Override
  public void injectMembers(DocRightEarResultScreen instance) {
    // A null provider stored by the constructor only fails at this get() call, with
    // NullPointerException.
    BaseScreen_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(DocRightEarResultScreen instance, UserDataStorage storage) {
    // This is a direct assignment from another class, so the screen's storage field cannot be
    // private.
    instance.storage = storage;
  }
}
