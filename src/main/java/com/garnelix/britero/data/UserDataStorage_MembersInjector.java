/*
 * Fills the Context and SharedPreferences fields of a UserDataStorage through Dagger's
 * MembersInjector contract, resolving each provider once per injectMembers call.
 */
package com.garnelix.britero.data;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserDataStorage_MembersInjector implements MembersInjector<UserDataStorage> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public UserDataStorage_MembersInjector(Provider<Context> contextProvider, Provider<SharedPreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<UserDataStorage> create(Provider<Context> contextProvider, Provider<SharedPreferences> prefsProvider) {
    return new UserDataStorage_MembersInjector(contextProvider, prefsProvider);
  }

  @Override
  public void injectMembers(UserDataStorage instance) {
    // Context is assigned before prefs. The get calls run again on every injection, so the fields
    // take whatever the providers return at that moment.
    injectContext(instance, contextProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectContext(UserDataStorage instance, Context context) {
    instance.context = context;
  }

  /**
   * Writes the field directly, and a null argument is stored as it is.
   */
  public static void injectPrefs(UserDataStorage instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}
