/*
 * Enqueues one network-constrained upload job with WorkManager and records in shared preferences
 * that an upload is scheduled. The constructor builds the connectivity constraint, then injects
 * dependencies, and only then gets the WorkManager, because that needs the injected context. Each
 * scheduleUpload call replaces any pending job under the same unique name.
 */
package com.garnelix.britero.data

import android.content.Context
import android.content.SharedPreferences
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.britero.App
import com.britero.service.UploadWorker
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

private const val kUploadScheduledKey = "upload_scheduled"


/**
 * Default durations, in seconds as the log in scheduleUpload labels them.
 */
private const val kUploadWindowStart: Int = 60
private const val kUploadWindowEnd: Int = 120

private const val kInitialBackoff: Int = 120
private const val kMaximumBackoff: Int = 300

private const val kUploadWorkerTag: String = "upload_worker"

class UploadScheduler {

    private lateinit var workManager: WorkManager
    private val constraints: Constraints

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userDataStorage: UserDataStorage
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    init {
        constraints = Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.CONNECTED)
        }.build()

        App.graph.inject(this)

        workManager = WorkManager.getInstance(context)
    }

    fun scheduleUpload(
        uploadWindowStart: Int = kUploadWindowStart,
        uploadWindowEnd: Int = kUploadWindowEnd,
        initialBackoff: Int = kInitialBackoff,
        maximumBackoff: Int = kMaximumBackoff
    ) {
        Timber.d(
            "scheduleUpload(${uploadWindowStart}s - ${uploadWindowEnd}s, retry in ${initialBackoff}s - ${maximumBackoff}s)"
        )

        // Linear backoff: with the default 120 s, WorkManager waits about 120 s, 240 s, then 360 s
        // between attempts whenever the worker returns a retry result.
        val work = OneTimeWorkRequest.Builder(UploadWorker::class.java)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                initialBackoff.toLong(),
                TimeUnit.SECONDS
            )
            .setConstraints(constraints)
            .addTag(kUploadWorkerTag)
            .build()

        workManager.enqueueUniqueWork(
            kUploadWorkerTag,
            ExistingWorkPolicy.REPLACE,
            work
        )

        // Written with apply, so the write is asynchronous; nothing in this class clears the flag.
        sharedPreferences.edit()
            .putBoolean(kUploadScheduledKey, true)
            .apply()
    }

}
