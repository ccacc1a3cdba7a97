/*
 * Supplies an FKFirebaseAnalytics instance with its UserDataStorage through Dagger's
 * MembersInjector contract. injectMembers pulls one value from the provider on each call and hands
 * it to the static setter.
 */
package com.garnelix.britero.analytics.impl;

import com.garnelix.britero.data.UserDataStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FKFirebaseAnalytics_MembersInjector implements MembersInjector<FKFirebaseAnalytics> {
  private final Provider<UserDataStorage> userDataStorageProvider;

  public FKFirebaseAnalytics_MembersInjector(Provider<UserDataStorage> userDataStorageProvider) {
    this.userDataStorageProvider = userDataStorageProvider;
  }

  public static MembersInjector<FKFirebaseAnalytics> create(Provider<UserDataStorage> userDataStorageProvider) {
    return new FKFirebaseAnalytics_MembersInjector(userDataStorageProvider);
  }

  @Override
  public void injectMembers(FKFirebaseAnalytics instance) {
    injectUserDataStorage(instance, userDataStorageProvider.get());
  }

  /**
   * Static, so a caller that already holds a storage object can set the field without a provider.
   * No null check is made.
   */
  public static void injectUserDataStorage(FKFirebaseAnalytics instance, UserDataStorage userDataStorage) {
    instance.userDataStorage = userDataStorage;
  }
}
