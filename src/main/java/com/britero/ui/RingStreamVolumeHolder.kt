/*
 * Mixin whose stream is always AudioManager.STREAM_RING.
 */
package com.britero.ui

import android.media.AudioManager

interface RingStreamVolumeHolder : StreamVolumeHolder {
    override val stream: Int
        get() = AudioManager.STREAM_RING
}
