/*
 * Fills the two dependency fields of an UploadManager, a DataUploader and a UserDataStorage,
 * through Dagger's MembersInjector contract. The constructor and create only store the providers,
 * and nothing is resolved until injectMembers runs.
 */
package com.garnelix.britero.data;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadManager_MembersInjector implements MembersInjector<UploadManager> {
  private final Provider<DataUploader> dataUploaderProvider;

  private final Provider<UserDataStorage> userDataStorageProvider;

  public UploadManager_MembersInjector(
      Provider<DataUploader> dataUploaderProvider, Provider<UserDataStorage> userDataStorageProvider) {
    this.dataUploaderProvider = dataUploaderProvider;
    this.userDataStorageProvider = userDataStorageProvider;
  }

  public static MembersInjector<UploadManager> create(
      Provider<DataUploader> dataUploaderProvider, Provider<UserDataStorage> userDataStorageProvider) {
    return new UploadManager_MembersInjector(dataUploaderProvider, userDataStorageProvider);
  }

  @Override
  public void injectMembers(UploadManager instance) {
    // The providers are read in this order, uploader before storage, with one get call each per
    // injection. If the second get throws, the uploader field is already set.
    injectDataUploader(instance, dataUploaderProvider.get());
    injectUserDataStorage(instance, userDataStorageProvider.get());
  }

  public static void injectDataUploader(
      UploadManager instance, DataUploader dataUploader) {
    instance.dataUploader = dataUploader;
  }

  public static void injectUserDataStorage(
      UploadManager instance, UserDataStorage userDataStorage) {
    instance.userDataStorage = userDataStorage;
  }
}
