/*
 * Plays a short sound from an app asset or raw resource through a MediaPlayer and exposes the
 * playback as an RxJava Completable. Both public entry points only differ in how they open the
 * descriptor, passing a setter to play, which wires player callbacks to the emitter. The
 * Completable completes when the sound ends, errors on a player error, and the player is released
 * when the subscription ends.
 */
package com.britero.ui.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.MediaPlayer

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

class AudioPlayer {

    companion object {
        /**
         * The usage argument is an AudioAttributes usage constant, not a legacy stream type.
         */
        fun playAsset(context: Context, fileName: String, usage: Int = AudioAttributes.USAGE_MEDIA): Completable =
            play(usage) { setAfdDataSource(it, context.assets.openFd(fileName)) }

        fun playResource(context: Context, resourceId: Int): Completable =
            play { setAfdDataSource(it, context.resources.openRawResourceFd(resourceId)) }

        /**
         * Nothing runs until subscription, and each subscription builds its own player.
         */
        private fun play(usage: Int = AudioAttributes.USAGE_MEDIA, dataSourceSetter: (MediaPlayer) -> Unit): Completable =
            Completable.create { emitter ->

                val player = MediaPlayer().apply {

                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(usage)
                            .build()
                    )

                    setOnPreparedListener {
                        Timber.d("- prepared")
                        it.start()
                    }

                    setOnErrorListener { _, what, extra ->

                        Timber.d("- error: $what[$extra]")
                        if (!emitter.isDisposed) emitter.onError(Error("Error occurred"))

                        // Returning true marks the error as handled, so the completion listener is
                        // not also called.
                        true
                    }

                    setOnCompletionListener {

                        Timber.d("- completed")
                        if (!emitter.isDisposed) emitter.onComplete()
                    }
                }

                // Registered before the data source is set, so the player is also released if
                // opening the file throws.
                emitter.setCancellable {
                    if (player.isPlaying) {
                        Timber.d("- stop")
                        player.stop()
                    }
                    Timber.d("- release")
                    player.release()
                }

                Timber.d("- set data source")
                dataSourceSetter(player)

                Timber.d("- prepare")
                // Returns at once; playback starts from the prepared listener.
                player.prepareAsync()

            }.subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())

        internal fun setAfdDataSource(mediaPlayer: MediaPlayer, afd: AssetFileDescriptor) {
            // The offset and length select this one entry inside the packed file behind the
            // descriptor.
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
        }
    }
}
