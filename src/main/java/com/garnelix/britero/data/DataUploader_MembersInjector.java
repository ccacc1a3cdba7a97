/*
 * Sets the Context field of a DataUploader through Dagger's MembersInjector contract. Each
 * injectMembers call asks the provider for a Context and assigns it through the static setter.
 */
package com.garnelix.britero.data;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataUploader_MembersInjector implements MembersInjector<DataUploader> {
  private final Provider<Context> contextProvider;

  public DataUploader_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<DataUploader> create(Provider<Context> contextProvider) {
    return new DataUploader_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(DataUploader instance) {
    injectContext(instance, contextProvider.get());
  }

  /**
   * Writes the field directly and overwrites any earlier value.
   */
  public static void injectContext(DataUploader instance, Context context) {
    instance.context = context;
  }
}
