/*
 * Adds an ExoPlayer listener that calls action each time playback reaches STATE_ENDED while
 * playWhenReady is true. The listener is never removed.
 */
package com.britero

import com.google.android.exoplayer2.Player

inline fun Player.onPlaybackFinished(crossinline action: () -> Unit) {
    addListener(object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_ENDED -> if (playWhenReady) action()
            }
        }
    })
}
