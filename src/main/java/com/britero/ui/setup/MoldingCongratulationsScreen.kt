/*
 * Shows a congratulations screen after the molding setup step and starts a data upload as soon as
 * the screen's view exists. The player is created in onCreate and released in onDestroy, so it
 * lives across every view the fragment inflates. Each time a view is inflated, onCreateView binds
 * the views, wires the done button and prepares the bundled video. onViewCreated then resets the
 * session, schedules the upload and posts showCongratulations, which reveals the titles, the done
 * button and then the video in timed steps. Pressing done navigates along action_done.
 */
package com.britero.ui.setup

import android.net.Uri
import android.os.Bundle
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
import androidx.navigation.Navigation
import com.britero.App
import com.britero.onClick
import com.britero.ui.NoIconsToolbarConfigurator
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.garnelix.britero.data.UploadScheduler
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import javax.inject.Inject

class MoldingCongratulationsScreen : BaseScreen(), NoIconsToolbarConfigurator {

    /**
     * Filled by App.graph.inject in onCreate, before startDataUpload reads it from onViewCreated.
     */
    @Inject
    lateinit var userDataStorage: UserDataStorage

    @Inject
    lateinit var uploadScheduler: UploadScheduler

    /**
     * The view references below are rebound in onCreateView on every inflation and point at the
     * current view only.
     */
    private lateinit var mainContainer: ViewGroup

    private lateinit var congratulationsTitleContainer: ViewGroup
    private lateinit var congratulationsTitle: TextView
    private lateinit var congratulationsSubtitle1: TextView
    private lateinit var congratulationsSubtitle2: TextView
    private lateinit var congratulationsAnimationPlayerView: PlayerView
    /**
     * A single instance spans the whole fragment lifetime, unlike the view fields above.
     */
    private lateinit var congratulationsAnimationPlayer: SimpleExoPlayer
    private lateinit var congratulationsDoneButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)

        congratulationsAnimationPlayer = ExoPlayerFactory.newSimpleInstance(requireContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's resources once the fragment itself is gone, not when only its view is
        // destroyed.
        congratulationsAnimationPlayer.release()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_molding_congratulations, container, false)

        mainContainer = view.findViewById(R.id.main_container)

        congratulationsTitleContainer = view.findViewById(R.id.congratulations_title_container)
        congratulationsTitle = view.findViewById(R.id.text_view_congratulations_title)
        congratulationsSubtitle1 = view.findViewById(R.id.text_view_congratulations_subtitle1)
        congratulationsSubtitle2 = view.findViewById(R.id.text_view_congratulations_subtitle2)
        congratulationsAnimationPlayerView = view.findViewById(R.id.player_view_congratulations)
        congratulationsDoneButton = view.findViewById(R.id.button_done)

        congratulationsDoneButton.onClick {
            onCongratulationsDoneClick()
        }
        // Playback stays paused after prepare until showCongratulations sets playWhenReady.
        configCongratulationsPlayer()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs on every view creation, so coming back to this screen schedules another
        // upload.
        startDataUpload()

        // The reveal runs about 10 + 500 = 510 ms after view creation, and the video starts about
        // 1010 ms after.
        view.postDelayed({
            showCongratulations()
        }, 10)
    }

    // Reveals the titles and the done button, then starts the animation after a further delay
    private fun showCongratulations() {
        // Each getView()?.run skips its step if the view no longer exists when the delay fires.
        getView()?.run {
            postDelayed({
                getView()?.run {
                    // This is scheduled at the start of the outer callback, so the video follows
                    // the titles by 500 ms whatever the transition's length.
                    postDelayed({
                        congratulationsAnimationPlayerView.visibility = View.VISIBLE
                        congratulationsAnimationPlayer.playWhenReady = true
                    }, 500)
                }

                // This must come before the visibility changes so the transition records the
                // hidden state and animates to the visible one.
                TransitionManager.beginDelayedTransition(
                    congratulationsTitleContainer,
                    TransitionSet()
                        .addTransition(Fade(Fade.IN))
                        .addTransition(Slide(Gravity.BOTTOM))
                )

                congratulationsTitle.visibility = View.VISIBLE
                congratulationsSubtitle1.visibility = View.VISIBLE
                congratulationsSubtitle2.visibility = View.VISIBLE

                // A second transition on mainContainer slides the button up from the bottom
                // without a fade.
                TransitionManager.beginDelayedTransition(
                    mainContainer,
                    Slide(Gravity.BOTTOM)
                )
                congratulationsDoneButton.visibility = View.VISIBLE
            }, 500)
        }
    }

    private fun configCongratulationsPlayer() {
        congratulationsAnimationPlayerView.player = congratulationsAnimationPlayer

        // The user agent string is derived from the app's package name.
        val mediaDataSourceFactory = DefaultDataSourceFactory(
            requireContext(),
            Util.getUserAgent(requireContext(), requireContext().packageName)
        )

        // The video is read from the app's bundled assets through the android_asset URI.
        val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(Uri.parse("file:///android_asset/congratulations.mp4"))

        congratulationsAnimationPlayer.prepare(mediaSource)
    }

    private fun onCongratulationsDoneClick() {
        // This relies on the click arriving while the fragment's view exists.
        Navigation.findNavController(view!!).navigate(R.id.action_done)
    }

    private fun startDataUpload() {
        // The session is reset before the upload is scheduled.
        userDataStorage.resetActiveSession()
        uploadScheduler.scheduleUpload()
    }
}
