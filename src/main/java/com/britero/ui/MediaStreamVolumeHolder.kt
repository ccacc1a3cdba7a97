/*
 * Mixin whose stream is always AudioManager.STREAM_MUSIC.
 */
package com.britero.ui

import android.media.AudioManager

interface MediaStreamVolumeHolder : StreamVolumeHolder {
    override val stream: Int
        get() = AudioManager.STREAM_MUSIC
}
