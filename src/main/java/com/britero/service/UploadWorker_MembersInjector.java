/*
 * A Dagger members injector for UploadWorker. It holds providers for UploadManager and
 * UploadScheduler, and injectMembers pulls one value from each and assigns it to the worker's
 * fields. The static inject methods set a single field directly without going through a provider.
 */
package com.britero.service;

import com.garnelix.britero.data.UploadManager;
import com.garnelix.britero.data.UploadScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadWorker_MembersInjector implements MembersInjector<UploadWorker> {
  private final Provider<UploadManager> uploadManagerProvider;

  private final Provider<UploadScheduler> uploadSchedulerProvider;

  public UploadWorker_MembersInjector(
      Provider<UploadManager> uploadManagerProvider,
      Provider<UploadScheduler> uploadSchedulerProvider) {
    this.uploadManagerProvider = uploadManagerProvider;
    this.uploadSchedulerProvider = uploadSchedulerProvider;
  }

  /**
   * A static factory equivalent to the constructor.
   */
  public static MembersInjector<UploadWorker> create(
      Provider<UploadManager> uploadManagerProvider,
      Provider<UploadScheduler> uploadSchedulerProvider) {
    return new UploadWorker_MembersInjector(uploadManagerProvider, uploadSchedulerProvider);
  }

  @Override
  public void injectMembers(UploadWorker instance) {
    // Providers are asked anew on every call, so whether workers share an instance depends on each
    // provider's scope; the manager is set before the scheduler.
    injectUploadManager(instance, uploadManagerProvider.get());
    injectUploadScheduler(instance, uploadSchedulerProvider.get());
  }

  public static void injectUploadManager(
      UploadWorker instance, UploadManager uploadManager) {
    // Assigns the field directly, so the field must be accessible from this package.
    instance.uploadManager = uploadManager;
  }

  public static void injectUploadScheduler(
      UploadWorker instance, UploadScheduler uploadScheduler) {
    instance.uploadScheduler = uploadScheduler;
  }
}
