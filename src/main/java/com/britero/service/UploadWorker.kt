/*
 * Runs uploads as an RxWorker. The upload dependencies are injected from the app graph at
 * construction, and createWork turns the upload outcome into a WorkManager Result.
 */
package com.britero.service

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.britero.App
import com.garnelix.britero.data.UploadManager
import com.garnelix.britero.data.UploadScheduler
import io.reactivex.Single
import javax.inject.Inject
import timber.log.Timber

class UploadWorker(context: Context, workerParameters: WorkerParameters) :
        RxWorker(context, workerParameters) {

    @Inject
    lateinit var uploadManager: UploadManager

    @Inject
    lateinit var uploadScheduler: UploadScheduler

    init {
        // This must run in init, before WorkManager calls createWork; otherwise reading the
        // lateinit fields throws.
        App.graph.inject(this)
    }

    /**
     * Every upload error is logged and mapped to retry, so WorkManager reschedules the work
     * instead of failing it.
     */
    override fun createWork(): Single<Result> =
            uploadManager
                    .uploadEverything()
                    .andThen(Single.just(Result.success()))
                    .doOnSuccess { Timber.d("SUCCESS") }
                    .doOnError { Timber.e("UPLOAD FAILED: ${it.message}") }
                    .onErrorReturnItem(Result.retry())
}
