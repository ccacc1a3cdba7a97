/*
 * Runs a preparation step. A muted video from the app's assets plays while a title block fades and
 * slides in. The block then moves to the top and a cancel button slides in, and about 2.5 seconds
 * later a separate injected audio player starts. When the video finishes, the title and video fade
 * out, the audio volume is changed and the screen navigates to customization. Playback is started
 * and paused from onStart/onStop above API 23 and from onResume/onPause at or below it, and while
 * resumed a device watchdog navigates up if the device or battery disconnects.
 */
package com.britero.ui.setup

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation

import com.britero.App
import com.britero.BackPressedListener
import com.britero.log
import com.britero.onAnimationEnd
import com.britero.onClick
import com.britero.onPlaybackFinished
import com.britero.ui.NoIconsConfiguration
import com.britero.ui.NoIconsToolbarConfigurator
import com.britero.ui.utils.MoldingAudioPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.garnelix.device.Device
import com.garnelix.britero.device.watchdog.BaseDeviceWatchdogDelegate
import com.garnelix.britero.device.watchdog.DeviceWatchdog
import com.revols.uefitkit.R

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

class MoldingPrepareScreen : BaseScreen(), NoIconsToolbarConfigurator, BackPressedListener {

    /**
     * Created in onCreate and released in onDestroy, so it outlives each view; configPreparePlayer
     * binds it to the newly inflated PlayerView every time onCreateView runs.
     */
    private lateinit var prepareAnimationPlayer: SimpleExoPlayer

    private lateinit var prepareTitle: TextView
    private lateinit var prepareSubtitle: TextView
    private lateinit var prepareTitleContainer: ViewGroup
    private lateinit var prepareAnimationPlayerView: PlayerView
    private lateinit var prepareCancelButton: Button

    private lateinit var mainContainer: ViewGroup

    /**
     * Milliseconds counted by the ticker in showPrepare. It is never reset, so once it has reached
     * 2500, a later showPrepare starts the audio on the first tick.
     */
    private var passedInterval = 0L
    /**
     * Set once the video has finished, so that pausing during the closing fade and navigation
     * leaves the audio player running at its changed volume.
     */
    private var dontTouchAudioPlayer = false

    @Inject
    lateinit var moldingPlayer: MoldingAudioPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        prepareAnimationPlayer = ExoPlayerFactory.newSimpleInstance(requireContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        prepareAnimationPlayer.release()
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > 23) {
            startPlaying()
        }
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT <= 23) {
            startPlaying()
        }

        // The subscription is kept in visibleDisposeBag, the same bag that holds the audio ticker.
        visibleDisposeBag.add(DeviceWatchdog.watch(object : BaseDeviceWatchdogDelegate(this@MoldingPrepareScreen, null){
            override fun onDeviceDisconnected(device: Device): Completable {
                Timber.d("onDeviceDisconnected")
                // navigateUp runs inside the Completable, and subscribeOn puts that on the main
                // thread whichever thread subscribes.
                return Completable
                    .fromAction {
                        Navigation.findNavController(requireView()).navigateUp()
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
            }

            override fun onBatteryDisconnected(): Completable {
                // This lookup is used only for the log; the action looks the controller up again
                // when it runs.
                val navController = Navigation.findNavController(requireView())
                Timber.d("onBatteryDisconnected, navigation graph - ${navController.graph}")
                return Completable
                    .fromAction {
                        Navigation.findNavController(requireView()).navigateUp()
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { Timber.d("onBatteryDisconnected, navigated up") }
                    .doOnError { Timber.e("onBatteryDisconnected, error with navigated up - $it")}
            }
        }))
    }

    override fun onPause() {
        super.onPause()

        if (Build.VERSION.SDK_INT <= 23) {
            pausePlaying()
        }
    }

    override fun onStop() {
        super.onStop()

        if (Build.VERSION.SDK_INT > 23) {
            pausePlaying()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_molding_prepare, container, false)
        Timber.d("onCreateView, this:$this")

        mainContainer = view.findViewById(R.id.main_container)

        prepareTitleContainer = view.findViewById(R.id.linear_layout_prepare_title_container)
        prepareTitle = view.findViewById(R.id.text_view_prepare_title)
        prepareSubtitle = view.findViewById(R.id.text_view_prepare_subtitle)
        prepareAnimationPlayerView = view.findViewById(R.id.player_view_preparing)
        prepareCancelButton = view.findViewById(R.id.button_cancel)
        prepareCancelButton.onClick { onPrepareCancelClick() }

        // Needs the views bound above and the player created in onCreate.
        configPreparePlayer()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")
    }

    private fun showPrepare() {

        Timber.d("showPrepare, show titles")
        //Run the animation for prepare title container
        var startDelay = 1000L
        val animationSet = TransitionSet()
            .addTransition(Fade(Fade.IN))
            .addTransition(Slide(Gravity.BOTTOM))

        // The visibility changes after beginDelayedTransition are what the fade and slide animate,
        // so they must come after that call.
        if (prepareTitle.visibility != View.VISIBLE || prepareSubtitle.visibility != View.VISIBLE) {
            animationSet.startDelay = startDelay
            TransitionManager.beginDelayedTransition(
                prepareTitleContainer,
                animationSet
            )
            prepareTitle.visibility = View.VISIBLE
            prepareSubtitle.visibility = View.VISIBLE
            startDelay += animationSet.startDelay
        } else {
            startDelay = 0L
        }

        // Uses view?, so nothing is scheduled if the view is already gone.
        view?.postDelayed({
            Timber.d("showPrepare, move titles and start player")
            //Run second animation, move titles to the top, shift player to the center
            val layoutParams =
                prepareTitleContainer.layoutParams as ConstraintLayout.LayoutParams

            // Skips the second transition when the final layout (video and button shown, title at
            // the top) is already in place.
            if (prepareAnimationPlayerView.visibility != View.VISIBLE
                || prepareCancelButton.visibility != View.VISIBLE
                || layoutParams.verticalBias != 0f
            ) {
                val transitionSet = TransitionSet()
                    .addTransition(Slide(Gravity.BOTTOM).addTarget(prepareCancelButton))
                    .addTransition(ChangeBounds().addTarget(prepareTitleContainer))

                transitionSet.log("MoldingPrepareScreen")

                TransitionManager.beginDelayedTransition(
                    mainContainer,
                    transitionSet
                )
                // Changes the existing layout params in place inside the delayed transition, so
                // ChangeBounds animates the title container moving to the top.
                layoutParams.verticalBias = 0f

                prepareAnimationPlayerView.visibility = View.VISIBLE
                prepareCancelButton.visibility = View.VISIBLE
            }

            // Ticks every 10 ms on the single scheduler. After 250 ticks passedInterval is 2500,
            // the filter lets one item through, take(1) completes, and the audio starts on the
            // main thread, about 2.5 s after the video.
            visibleDisposeBag.add(Observable.interval(10L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.single())
                .doOnNext{
                    passedInterval += 10L
                }
                .filter{ passedInterval >= 2500L }
                .take(1L)
                .ignoreElements()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    moldingPlayer.play()
                })

            //Running prepare animation player
            prepareAnimationPlayer.playWhenReady = true
        }, startDelay)
    }

    fun showCustomization() {
        // Called when the closing fade ends; it needs the view to still exist.
        Navigation.findNavController(view!!).navigate(R.id.action_customization)
    }

    private fun onPrepareCancelClick() {
        Navigation.findNavController(view!!).navigateUp()
    }

    /**
     * Resumes the PlayerView and runs showPrepare 10 ms later through the view's handler; nothing
     * is posted if there is no view.
     */
    private fun startPlaying() {
        Timber.d("startPlaying")
        prepareAnimationPlayerView.onResume()
        view?.postDelayed({ showPrepare() }, 10)
    }

    /**
     * Stops the video without releasing it, so startPlaying can continue it.
     */
    private fun pausePlaying() {
        Timber.d("pausePlaying")
        prepareAnimationPlayerView.onPause()
        prepareAnimationPlayer.playWhenReady = false
        if (!dontTouchAudioPlayer) {
            moldingPlayer.pause()
        }
    }

    private fun configPreparePlayer() {

        Timber.d("configPreparePlayer, this:$this")
        // The view is bound before prepare so the first frames render into it.
        prepareAnimationPlayerView.player = prepareAnimationPlayer
        val context = requireContext()
        val userAgent = Util.getUserAgent(context, context.packageName)
        val mediaSource = ExtractorMediaSource.Factory(
            DefaultDataSourceFactory(context, userAgent)
        )
            .createMediaSource(Uri.parse("file:///android_asset/sound_test.mp4"))

        // The video is muted; the sound comes only from moldingPlayer, which is prepared alongside
        // it.
        prepareAnimationPlayer.volume = 0f
        prepareAnimationPlayer.prepare(mediaSource)
        moldingPlayer.prepare()

        // Fades out the title and video and navigates to customization only after the fade ends.
        prepareAnimationPlayer.onPlaybackFinished {
            Timber.d("prepareAnimationPlayer playback finished")
            val transition = Fade()
            transition.log("MoldingPrepareScreen")
            transition.onAnimationEnd{
                Timber.d("onAnimationEnd finished, showCustomization would be called")
                showCustomization()
            }
            TransitionManager.beginDelayedTransition(
                mainContainer,
                transition
            )
            prepareTitleContainer.visibility = View.GONE
            prepareAnimationPlayerView.visibility = View.GONE
            // The audio keeps playing through navigation because dontTouchAudioPlayer then stops
            // pausePlaying from pausing it.
            moldingPlayer.changePlayerVolume(1L, 0.2f)
            dontTouchAudioPlayer = true
        }
    }

    override fun configuration(): NoIconsConfiguration = super.configuration()
    /**
     * Always returns true; the screen is left through cancel, the end of the video or the
     * watchdog.
     */
    override fun onBackPressed() = true
}
