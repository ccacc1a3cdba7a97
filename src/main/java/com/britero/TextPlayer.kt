/*
 * Wraps TextToSpeech so callers can call play before the engine is ready. Text passed early is
 * queued until the init callback reports success. The callback then sets the language to English
 * and speaks the queued texts in the order they were added.
 */
package com.britero

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

class TextPlayer(context: Context) {

    private lateinit var textToSpeech: TextToSpeech
    private var initialized = false
    private val scheduledToPlay = mutableListOf<String>()

    init {
        // If the status is not SUCCESS, initialized stays false, so every later play call only
        // adds to scheduledToPlay.
        textToSpeech = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                initialized = true
                textToSpeech.language = Locale.ENGLISH
                playScheduled()
            }
        }
    }

    private fun playScheduled() {
        scheduledToPlay.forEach { value ->
            playInternal(value)
        }
        scheduledToPlay.clear()
    }

    fun play(text: String) {
        if (!initialized) {
            scheduledToPlay.add(text)
            return
        }
        playInternal(text)
    }

    private fun playInternal(text: String) {
        // QUEUE_ADD speaks this text after anything still queued. The text's hash is the utterance
        // id, so identical strings share one id.
        textToSpeech.speak(
            text,
            TextToSpeech.QUEUE_ADD,
            null,
            text.hashCode().toString()
        )
    }

    fun stop() {
        textToSpeech.stop()
    }

    /**
     * After shutdown this engine can no longer speak, so playback needs a new TextPlayer.
     */
    fun release() {
        textToSpeech.shutdown()
    }
}
