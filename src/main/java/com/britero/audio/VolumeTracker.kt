/*
 * Turns system settings changes into an Observable of a stream's volume as a fraction of that
 * stream's maximum. observeVolume registers a ContentObserver for system settings and emits the
 * raw volume on each change, unregistering it when the subscriber disposes.
 * observeVolumePercentages puts the current value first, drops repeats and divides by the maximum.
 */
package com.britero.audio

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.provider.Settings

import io.reactivex.Observable

import timber.log.Timber

class VolumeTracker(private val context: Context) {

  private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

  private fun observeVolume(streamType: Int): Observable<Int> {
    return Observable.create { emitter ->
      val observer : ContentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
          Timber.v("onChange: $uri")
          emitter.onNext(audioManager.getStreamVolume(streamType))
        }
      }
      val resolver = context.contentResolver
      Timber.d("registerContentObserver")
      // true also reports changes to descendant URIs, so unrelated settings changes re-read the
      // volume; distinctUntilChanged later drops those repeats.
      resolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer)

      emitter.setCancellable {
        Timber.d("unregisterContentObserver")
        resolver.unregisterContentObserver(observer)
      }
    }

  }

  fun observeVolumePercentages(streamType: Int = AudioManager.STREAM_MUSIC): Observable<Float> {
    return observeVolume(streamType)
            .startWith(Observable.fromCallable { audioManager.getStreamVolume(streamType) })
            .distinctUntilChanged()
            .map { it.toFloat() / audioManager.getStreamMaxVolume(streamType) }
            .doOnNext {  Timber.d("- volume changed $it") }
  }
}

// Volume threshold in percent
private const val kSatisfactoryVolumeLevel = 42

fun Float.isVolumeLevelSatisfactory(): Boolean {
  // 42 / 100f is 0.42 and the comparison is strict, so exactly 0.42 is not satisfactory while
  // 0.467 is.
  return this > kSatisfactoryVolumeLevel / 100f
}
