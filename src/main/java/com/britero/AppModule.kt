/*
 * Supplies the application-wide bindings: the Application as Context, a private SharedPreferences
 * file named by DEF_PREFS, one Gson, a single-thread executor, and the audio, location, analytics,
 * upload and object-detection helpers. Every provider is @Singleton, so each runs once per
 * component and its result is shared by all injectors. Providers that take a Context receive the
 * Application rather than an Activity.
 */
package com.britero

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.britero.audio.VolumeDelegate
import com.britero.audio.VolumeTracker
import com.britero.extensions.kSingleThreadExecutor
import com.britero.ui.utils.MoldingAudioPlayer
import com.google.gson.Gson
import com.garnelix.britero.RxLocationManager
import com.garnelix.britero.analytics.Analytics
import com.garnelix.britero.analytics.impl.FKFirebaseAnalytics
import com.garnelix.britero.data.DataUploader
import com.garnelix.britero.data.UploadManager
import com.garnelix.britero.data.UploadScheduler
import com.garnelix.britero.data.UserDataStorage
import com.garnelix.britero.ml.ObjectDetector
import com.garnelix.britero.ml.yolo.YoloObjectDetector
import dagger.Module
import dagger.Provides
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Named
import javax.inject.Singleton

@Module
class AppModule(private val app: Application) {

    /**
     * Requested through the kSingleThreadExecutor qualifier, and every injector gets the same
     * executor, so tasks submitted from anywhere run one at a time in submission order.
     */
    @Singleton
    @Provides
    @Named(kSingleThreadExecutor)
    fun provideSingleThreadExecutor(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }

    @Singleton
    @Provides
    fun provideContext(): Context = app

    /**
     * The file name is DEF_PREFS, so renaming that constant makes the app read a new, empty file.
     */
    @Singleton
    @Provides
    fun provideSharedPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(DEF_PREFS, Context.MODE_PRIVATE)

    @Singleton
    @Provides
    fun provideAnalytics(context: Context): Analytics = FKFirebaseAnalytics(context)

    @Singleton
    @Provides
    fun provideVolumeTracker(context: Context) = VolumeTracker(context)

    /**
     * UserDataStorage and DataUploader both receive the provideGson singleton, so they serialize
     * with one shared instance.
     */
    @Singleton
    @Provides
    fun provideUserDataStorage(gson: Gson) = UserDataStorage(gson)

    @Singleton
    @Provides
    fun provideDataUploader(gson: Gson) = DataUploader(gson)

    @Singleton
    @Provides
    fun provideUploadManager(): UploadManager = UploadManager()

    @Singleton
    @Provides
    fun provideUploadScheduler(): UploadScheduler = UploadScheduler()

    @Provides
    @Singleton
    fun provideGson(): Gson {
        return Gson()
    }

    @Singleton
    @Provides
    fun provideVolumeDelegate(volumeTracker: VolumeTracker) = VolumeDelegate(volumeTracker)

    @Singleton
    @Provides
    fun provideRxLocationManager(context: Context) = RxLocationManager(context)

    @Singleton
    @Provides
    fun provideMoldingPlayer(context: Context) = MoldingAudioPlayer(context)

    /**
     * One detector instance is shared by every injector; the integer array is converted element by
     * element into the FloatArray the Config takes.
     */
    @Singleton
    @Provides
    fun provideObjectDetector(context: Context): ObjectDetector = YoloObjectDetector(
        context, YoloObjectDetector.Config(
            "models/yolo.tflite",
            arrayOf(
                132, 144, 171, 191,
                235, 255, 41, 43,
                75, 64, 102, 101
            )
                .map { it.toFloat() }
                .toFloatArray(),
            4, 0.5f, 0.5f, 4
        )
    )
}
