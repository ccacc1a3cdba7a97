/*
 * Base fragment for the setup screens. It injects analytics, keeps the screen on, pads for the
 * navigation bar and wires a call delegate into the lifecycle. It owns three disposable bags that
 * are cleared at different points: view destruction, pause and stop. On start it plays an audio
 * cue when the screen provides one, and it stops that audio on stop.
 */
package com.britero.ui.setup

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.britero.App
import com.britero.call.FragmentCallDelegate
import com.britero.ui.utils.AudioCueSource
import com.britero.ui.utils.AudioPlayer
import com.garnelix.britero.analytics.Analytics
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber

open class BaseScreen : Fragment() {

    @Inject lateinit var analytics: Analytics

    lateinit var callDelegate: FragmentCallDelegate

    /**
     * Set in onSaveInstanceState and reset in onStart and onResume, so subclasses can tell whether
     * state has been saved since the screen last became active.
     */
    protected var onSaveInstanceStateCalled = false

    // Cleared when the view is destroyed
    val disposeBag = CompositeDisposable()

    // Cleared when the screen is paused
    val visibleDisposeBag = CompositeDisposable()

    /**
     * Holds playAudio subscriptions; stopAudio clears it on every onStop, which cuts off any
     * playback.
     */
    val audioDisposeBag = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate(%s)", this)
        App.graph.inject(this)
        callDelegate = FragmentCallDelegate(this)
        // Adds the keep-screen-on flag to the hosting activity's window whenever a screen is
        // created.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subclasses change where the padding goes by overriding applyBottomPadding, as
        // CameraScreen does.
        if (requireContext().hasNavigationBar()) {
            applyBottomPadding(view, requireContext().getNavigationBarHeight())
        }
    }

    open fun applyBottomPadding(view: View, bottomPadding: Int) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + bottomPadding)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy(%s)", this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        callDelegate.onActivityCreated()
    }

    override fun onStart() {
        super.onStart()
        Timber.d("onStart(%s)", this)
        onSaveInstanceStateCalled = false
        // Runs on every start, so a returning screen replays its cue.
        playAudioCue()
    }

    override fun onStop() {
        super.onStop()
        Timber.d("onStop(%s)", this)
        stopAudio()
    }

    protected fun onMakeCall() {
        Timber.d("onContactSupport()")
        callDelegate.onMakeCall()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView(%s)", this)
        callDelegate.onDestroyView()
        disposeBag.clear()
    }

    override fun onPause() {
        super.onPause()
        // Subscriptions in visibleDisposeBag end here, so screens that add to it in onResume start
        // them again each time.
        visibleDisposeBag.clear()
    }

    override fun onResume() {
        super.onResume()
        onSaveInstanceStateCalled = false
        // Reports this fragment as the current screen on every resume.
        analytics.setCurrentScreen(activity!!, this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.d("onSaveInstanceState(%s)", this)
        onSaveInstanceStateCalled = true
    }

    /**
     * Plays the given asset file; the playback is tracked in [audioDisposeBag]
     */
    protected fun playAudio(fileName: String) {
        audioDisposeBag.add(AudioPlayer.playAsset(requireContext(), fileName)
            .subscribe(
                { Timber.d("$fileName successfully played") },
                { Timber.e("Failed to play $fileName: ${it.message}") }))
    }

    fun playAudioCue() {
        // Only screens implementing AudioCueSource have a cue; others play nothing.
        if (this is AudioCueSource) {
            playAudio(this.getAudioCueAsset())
        }
    }

    fun stopAudio() {
        audioDisposeBag.clear()
    }
}

/**
 * Reads the framework's config_showNavigationBar resource by name; when it cannot be found, the id
 * is 0 and the result is false.
 */
fun Context.hasNavigationBar(): Boolean {
    val resourceId: Int = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    return resourceId > 0 && resources.getBoolean(resourceId)
}

/**
 * Returns 0 when the framework dimension cannot be found by name.
 */
fun Context.getNavigationBarHeight(): Int {
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}
