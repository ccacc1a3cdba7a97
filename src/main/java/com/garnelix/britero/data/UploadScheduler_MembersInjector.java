/*
 * Fills three fields of an UploadScheduler, its Context, UserDataStorage and SharedPreferences,
 * through Dagger's MembersInjector contract. The constructor and create only keep the providers.
 * Each injectMembers call resolves them once and routes every value through its own static setter,
 * which assigns the field without checks.
 */
package com.garnelix.britero.data;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadScheduler_MembersInjector implements MembersInjector<UploadScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public UploadScheduler_MembersInjector(
      Provider<Context> contextProvider, Provider<UserDataStorage> userDataStorageProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.userDataStorageProvider = userDataStorageProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<UploadScheduler> create(
      Provider<Context> contextProvider, Provider<UserDataStorage> userDataStorageProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new UploadScheduler_MembersInjector(contextProvider, userDataStorageProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(UploadScheduler instance) {
    // Resolution follows declaration order: context, then storage, then preferences. A failure in
    // a later get leaves the earlier fields already assigned.
    injectContext(instance, contextProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectContext(
      UploadScheduler instance, Context context) {
    instance.context = context;
  }

  public static void injectUserDataStorage(
      UploadScheduler instance, UserDataStorage userDataStorage) {
    instance.userDataStorage = userDataStorage;
  }

  /**
   * Like the other setters, this can be called on its own, for example with a test
   * SharedPreferences, without building the injector.
   */
  public static void injectSharedPreferences(
      UploadScheduler instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
