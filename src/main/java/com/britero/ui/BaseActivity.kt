/*
 * Base activity that ties three CompositeDisposable buckets to lifecycle pairs and owns a call
 * delegate that lives from onCreate to onDestroy.
 */
package com.britero.ui

import android.media.AudioManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.britero.call.ActivityCallDelegate
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {

    lateinit var callDelegate: ActivityCallDelegate
        protected set

    /**
     * Each bucket is cleared, not disposed, so it stays usable when its lifecycle pair repeats.
     */
    protected val resumePause = CompositeDisposable()
    protected val startStop = CompositeDisposable()
    protected val createDestroy = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callDelegate = ActivityCallDelegate(this)
        callDelegate.onCreate()

        // While this activity is in front, the volume keys adjust the music stream.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onPause() {
        super.onPause()
        resumePause.clear()
    }

    override fun onStop() {
        super.onStop()
        startStop.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        callDelegate.onDestroy()
        createDestroy.clear()
    }
}
