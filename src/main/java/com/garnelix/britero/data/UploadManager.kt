/*
 * Uploads each stored user session in turn and tells storage when a session is done.
 * uploadEverything streams sessions from UserDataStorage into uploadIfNeeded, which asks
 * DataUploader for the session's file list and uploads only when that list is empty. Injection
 * runs in the constructor, so the app graph must exist before an instance is created.
 */
package com.garnelix.britero.data

import com.britero.App
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import timber.log.Timber
import javax.inject.Inject

class UploadManager {

    init {
        App.graph.inject(this)
    }

    @Inject
    lateinit var userDataStorage: UserDataStorage

    @Inject
    lateinit var dataUploader: DataUploader

    fun uploadEverything(): Completable {
        // Deferred so the sessions are read when subscribed; concatMap uploads them one at a time,
        // and the first failure ends the stream, leaving later sessions untried.
        return Observable.defer { Observable.fromIterable(userDataStorage.getSessions()) }
            .subscribeOn(Schedulers.io())
            .doOnNext {
                Timber.d("Got session for upload " + it.sessionId)
            }
            .concatMapCompletable { userData ->
                Timber.d("Uploading $userData")
                uploadIfNeeded(userData)
                    .doOnError { error ->
                        Timber.e(" upload failed $error")
                    }
                    .doOnComplete { Timber.d(" uploaded $userData") }
                    .doOnComplete { userDataStorage.onSessionUploaded(userData.sessionId) }

            }
    }

    internal fun uploadIfNeeded(userData: UserData): Completable {
        return dataUploader.list(userData.sessionId, userData.customerId)
            .doOnSuccess {
                Timber.d("Got files: $it")
            }
            .doOnError {
                Timber.e("Files request failed: $it")
            }
            .onErrorResumeNext {
                // Parse failures and server error code 2 count as an empty file list and so lead
                // to an upload; any other error fails this session.
                when (it) {
                    is JSONException,
                    is InvalidResponseException,
                    -> Single.just(emptyList())
                    is ServerError -> {
                        if (it.code == 2) {
                            Single.just(emptyList())
                        } else {
                            Single.error(it)
                        }
                    }
                    else -> {
                        Single.error(it)
                    }
                }
            }
            .map { it.isEmpty() }
            .doOnSuccess {
                Timber.d("Should upload: $it")
            }
            .flatMapCompletable {
                if (it) {
                    dataUploader.upload(userData)
                } else {
                    Completable.complete()
                }
            }
    }
}
