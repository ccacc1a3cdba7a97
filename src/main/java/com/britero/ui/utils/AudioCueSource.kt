package com.britero.ui.utils

/**
 * Interface for providing an audio cue
 *
 * Implement this interface for the classes/objects for which a user should receive an audio cue
 */
interface AudioCueSource {
    /**
     * Provides the name of the audio cue asset file
     */
    fun getAudioCueAsset(): String
}
