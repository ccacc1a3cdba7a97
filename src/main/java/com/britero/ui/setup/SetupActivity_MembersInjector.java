/*
 * Fills the upload scheduler field of a setup activity from a provider. injectMembers fetches one
 * scheduler on each call and passes it to the static setter, which writes the field directly.
 */
package com.britero.ui.setup;

import com.garnelix.britero.data.UploadScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetupActivity_MembersInjector implements MembersInjector<SetupActivity> {
  private final Provider<UploadScheduler> uploadSchedulerProvider;

  public SetupActivity_MembersInjector(Provider<UploadScheduler> uploadSchedulerProvider) {
    this.uploadSchedulerProvider = uploadSchedulerProvider;
  }

  public static MembersInjector<SetupActivity> create(
      Provider<UploadScheduler> uploadSchedulerProvider) {
    return new SetupActivity_MembersInjector(uploadSchedulerProvider);
  }

  @Override
  public void injectMembers(SetupActivity instance) {
    injectUploadScheduler(instance, uploadSchedulerProvider.get());
  }

  public static void injectUploadScheduler(SetupActivity instance,
      UploadScheduler uploadScheduler) {
    // Writes the field with no null check, so the activity's field must be visible within this
    // package.
    instance.uploadScheduler = uploadScheduler;
  }
}
