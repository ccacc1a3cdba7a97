/*
 * Wraps an ExoPlayer that plays one fixed AAC track from the app's assets, with calls for
 * playback, seeking and volume. prepare must run first, because it creates the player held in the
 * lateinit field, and any other call before it throws. release frees that player, and only a
 * further prepare builds a new one.
 */
package com.britero.ui.utils

import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import timber.log.Timber

/**
 * A component to abstract the retrieval/playback of the molding audio track
 */
class MoldingAudioPlayer(val context: Context) {

    private lateinit var player: SimpleExoPlayer

    fun prepare() {
        Timber.d("prepare()")

        player = ExoPlayerFactory.newSimpleInstance(context)

        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, context.packageName)
        )
        val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse("file:///android_asset/audio/molding_track.aac"))

        player.prepare(mediaSource)
    }

    fun play() {
        Timber.d("play()")
        // Playback starts once the source is ready and resumes from the current position.
        player.playWhenReady = true
    }

    fun pause() {
        Timber.d("pause()")
        player.playWhenReady = false
    }

    fun release() {
        Timber.d("release()")
        player.release()
    }

    fun seekTo(ms: Long) {
        Timber.d("seekTo($ms)")
        player.seekTo(ms)
    }

    /**
     * Fades from the current volume to the target, e.g. seconds 3 and volume 0.2 give a 3000 ms
     * ramp down to 0.2.
     */
    fun changePlayerVolume(seconds: Long, volume: Float) {

        Timber.d("changedPlayerVolume($seconds, $volume)")

        ValueAnimator.ofFloat(player.volume, volume).apply {
            duration = seconds * 1000
            addUpdateListener {
                // Each animation frame writes the interpolated value straight to the player.
                player.volume = it.animatedValue as Float
            }
            start()
        }
    }

    fun setVolume(volume: Float) {
        player.volume = volume
    }

    fun getVolume(): Float {
        return player.volume
    }
}
