/*
 * Runs a timed molding screen: tips rotate, a "ready, set, go" countdown plays, and then the
 * selected molding device runs while a countdown timer is shown. When both finish, the screen
 * navigates on to congratulations or back home. RxJava Completables chain each stage, and every
 * stage that touches the UI first waits on resumedSubject, so the flow stalls while the screen is
 * paused. Device and battery disconnection are watched from onViewCreated, and they stop the flow
 * and choose a navigation based on whether the timer was running. Audio is played only when the
 * sound test was not skipped.
 */
package com.britero.ui.setup

import android.animation.ValueAnimator
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import com.britero.App
import com.britero.BackPressedListener
import com.britero.CurrentSessionDataStore
import com.britero.extensions.observeSelectedDevice
import com.britero.onAnimationEnd
import com.britero.onClick
import com.britero.ui.NoIconsToolbarConfigurator
import com.britero.ui.dialog.Dialog
import com.britero.ui.dialog.RxDialog
import com.britero.ui.utils.MoldingAudioPlayer
import com.britero.ui.widget.NewCountdownCircleWidget
import com.garnelix.device.Device
import com.garnelix.device.DeviceManager
import com.garnelix.device.MoldingDevice
import com.garnelix.britero.device.watchdog.BaseDeviceWatchdogDelegate
import com.garnelix.britero.device.watchdog.DeviceWatchdog
import com.revols.uefitkit.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.Date
import java.util.concurrent.TimeUnit.MILLISECONDS
import javax.inject.Inject
import timber.log.Timber

class MoldingCustomizationScreen : BaseScreen(), NoIconsToolbarConfigurator, BackPressedListener {
    @Inject lateinit var deviceManager: DeviceManager
    @Inject lateinit var moldingPlayer: MoldingAudioPlayer

    /**
     * Holds the latest resumed state, starting at false. Because it is a BehaviorSubject,
     * waitForResume sees the current state as soon as it subscribes, not only later changes.
     */
    private val resumedSubject: Subject<Boolean> = BehaviorSubject.createDefault(false)
    // when the sound test was skipped, no sound is played
    private var soundTestSkipped = false
    // null when the sound test was skipped
    private val nullablePlayer: MoldingAudioPlayer? get() = if (soundTestSkipped) null else moldingPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
    }

    /**
     * Publishes true first, which releases any stage blocked in waitForResume. Audio only starts
     * here while the timer is idle; once it runs, its tick and finish callbacks control the
     * player. Each resume adds a new subscription to showCongratulationsAction, and because that
     * subject keeps its last value, a finish that happened while paused navigates on the next
     * resume.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("onResume()")
        resumedSubject.onNext(true)
        if (! timerView.isRunning()) nullablePlayer?.play()
        visibleDisposeBag.add(showCongratulationsAction.subscribe { showCongratulations() })
    }

    /**
     * Pauses audio before publishing false, mirroring onResume, so UI stages queued after this
     * point wait until the screen is resumed again.
     */
    override fun onPause() {
        super.onPause()
        Timber.d("onPause()")
        if (! timerView.isRunning()) nullablePlayer?.pause()
        resumedSubject.onNext(false)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_molding_customization, parent, false)

        // A missing bundle or key counts as not skipped, so the player stays active.
        soundTestSkipped = arguments?.getBoolean("soundtest_skipped") ?: false

        mainContainer = layout.findViewById(R.id.main_container)
        customizationTitleContainer = layout.findViewById(R.id.customization_title_container)
        customizationTitle = layout.findViewById(R.id.text_view_customization_title)
        subtitleTextSwitcher = layout.findViewById(R.id.text_switcher_customization_subtitle)
        customizationTextSwitcher = layout.findViewById(R.id.text_switcher_customization)
        prepareCancelButton = layout.findViewById(R.id.button_cancel)

        // Cancel is only reachable until showMoldingTimer hides the button.
        prepareCancelButton.onClick { Navigation.findNavController(layout).navigateUp() }

        subtitleTextSwitcher.inAnimation = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in)
        subtitleTextSwitcher.outAnimation = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_out)

        customizationTextSwitcher.inAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_bottom)
        customizationTextSwitcher.outAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out)

        timerView = layout.findViewById(R.id.countdown_view)
        // The same kTimerTime value is later passed to startTimer, so the initial display and the
        // real countdown agree.
        timerView.setInitTimerValue(kTimerTime)

        return layout
    }

    /**
     * Releases the player only when it was in use; nullablePlayer is null when soundTestSkipped is
     * true.
     */
    override fun onDestroy() {
        super.onDestroy()
        nullablePlayer?.release()
        timerView.releaseTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated")

        // Starts the flow on a later turn of the view's message queue, so the layout returned by
        // onCreateView is attached when the first delayed transition records its starting state.
        view.postDelayed(::startCustomizationFlow, 10)

        // Watch for device disconnection
        disconnectionDisposable = DeviceWatchdog.watch(object : BaseDeviceWatchdogDelegate(this@MoldingCustomizationScreen, null) {
            // Both watchdog callbacks share handleDisconnect and differ only in the popup layout
            // and the fragment tag used for the dialog.
            override fun onDeviceDisconnected(device: Device): Completable {
                Timber.d("onDeviceDisconnected, disconnectionDisposable:$disconnectionDisposable")
                return handleDisconnect(
                        R.layout.popup_device_disconnected_during_molding,
                        "device_disconnected"
                )
            }

            override fun onBatteryDisconnected(): Completable {
                Timber.d("onBatteryDisconnected, disconnectionDisposable:$disconnectionDisposable")
                return handleDisconnect(
                        R.layout.popup_battery_disconnected_during_molding,
                        "battery_disconnected"
                )
            }
        })
    }

    /**
     * Ends the watchdog with the view; runCustomization may already have disposed it before a
     * deliberate disconnect.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disconnectionDisposable?.dispose()
    }

    /**
     * Returns true whatever the screen's state.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * Timeline from subscription: the 1000 ms timer ends at 1000, the 5000 ms delay shows tip 2 at
     * about 6000, the 7000 ms delay shows tip 3 at about 13000, and the 5000 ms delay starts
     * showCustomization at about 18000. The whole chain sits in disposeBag, so stopCustomization
     * clearing that bag cancels whatever stage is pending.
     */
    private fun startCustomizationFlow() {
        Timber.d("startCustomizationFlow")

        val transition = TransitionSet()
                .addTransition(Fade(Fade.IN))
                .addTransition(Slide(Gravity.BOTTOM))

        // This value also drives the first Rx timer below, so the tip timing counts from when the
        // title transition actually begins.
        transition.startDelay = 1000

        TransitionManager.beginDelayedTransition(customizationTitleContainer, transition)
        customizationTitle.visibility = View.VISIBLE
        subtitleTextSwitcher.visibility = View.VISIBLE

        disposeBag.add(Completable.timer(transition.startDelay, MILLISECONDS)
                .subscribeOn(Schedulers.single())
                .delay(5000, MILLISECONDS)
                .andThen(Completable.fromAction {
                    // The action runs on a scheduler thread, so the text change is posted to the
                    // view's thread.
                    subtitleTextSwitcher.post {
                        subtitleTextSwitcher.setText(getString(R.string.customizing_tip_2)) }
                })
                .delay(7000, MILLISECONDS)
                .andThen(Completable.fromAction {
                    subtitleTextSwitcher.post {
                        subtitleTextSwitcher.setText(getString(R.string.customizing_tip_3)) }
                })
                .delay(5000, MILLISECONDS)
                .andThen(showCustomization())
                .subscribe({
                    Timber.d("moldingFinished")
                },{
                    Timber.d("errorOccurredDuringMolding")
                }))
    }


    private var disconnectionDisposable: Disposable? = null

    private lateinit var mainContainer: ViewGroup
    private lateinit var customizationTitleContainer: ViewGroup
    private lateinit var customizationTitle: TextView
    private lateinit var subtitleTextSwitcher: TextSwitcher
    private lateinit var customizationTextSwitcher: TextSwitcher
    private lateinit var prepareCancelButton: Button
    private lateinit var timerView: NewCountdownCircleWidget

    /**
     * Used as both the initial timer value and the countdown length.
     */
    private val kTimerTime = 60
    /**
     * Emits once the fade-out after the timer finish has ended; onResume subscriptions turn that
     * into navigation.
     */
    private val showCongratulationsAction: Subject<Boolean> = BehaviorSubject.create()

    /**
     * Animates the switch from the intro layout to the timer layout in one TransitionSet. The
     * button slides out, the title container moves to the top through verticalBias 0, the
     * countdown text fades in after 200 ms, and the timer scales to 1 after 500 ms.
     */
    private fun showMoldingTimer(): Completable {
        return waitForResume()
                .andThen(Completable.fromAction {
                    val transitionSlideButton = Slide(Gravity.BOTTOM)
                    transitionSlideButton.addTarget(prepareCancelButton)

                    val transitionMovePanel = ChangeBounds()
                    transitionMovePanel.addTarget(customizationTitleContainer)

                    val transitionFadeTextSwitcher = Fade(Fade.IN)
                    transitionFadeTextSwitcher.addTarget(customizationTextSwitcher)
                    transitionFadeTextSwitcher.startDelay = 200

                    val transitionScaleTimer = ChangeTransform()
                    transitionScaleTimer.startDelay = 500
                    // Twice the animators' default duration (the transition's own is unset), so the
                    // scale-up of the timer is slower than the other changes.
                    transitionScaleTimer.duration = ValueAnimator().duration * 2
                    transitionScaleTimer.addTarget(timerView)
                    // The timer text is revealed only after the scale animation, not while the
                    // widget is still growing.
                    transitionScaleTimer.onAnimationEnd { timerView.showTimerText() }

                    val transition = TransitionSet()
                            .addTransition(transitionSlideButton)
                            .addTransition(transitionMovePanel)
                            .addTransition(transitionFadeTextSwitcher)
                            .addTransition(transitionScaleTimer)

                    // The visibility, layout and scale changes must follow beginDelayedTransition
                    // so that the set animates them rather than applying them instantly.
                    TransitionManager.beginDelayedTransition(mainContainer, transition)
                    prepareCancelButton.visibility = View.GONE
                    (customizationTitleContainer.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0f
                    customizationTextSwitcher.visibility = View.VISIBLE
                    timerView.scaleX = 1f
                    timerView.scaleY = 1f
                }.subscribeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Starts the countdown from the current time, raises the player volume, and registers the tick
     * and finish listeners. Listeners are set after startTimer inside the same main-thread action.
     */
    private fun startMoldingTimer(): Completable {
        return waitForResume()
                .andThen(Completable
                        .fromAction {
                            Timber.d("startMoldingTimer")
                            timerView.startTimer(Date(System.currentTimeMillis()), kTimerTime)
                            nullablePlayer?.changePlayerVolume(1, 1f)
                            timerView.setOnTickListener(object : NewCountdownCircleWidget.OnTickListener {
                                override fun onTick(tick: Int) {
                                    // At tick 5 the player volume is set to 0 through
                                    // changePlayerVolume(5, 0f).
                                    if (tick == 5) {
                                        nullablePlayer?.changePlayerVolume(5, 0f)
                                    }
                                }
                            })

                            // On finish, the timer and audio stop first, then the title and timer
                            // fade out together. Navigation is only signalled from the fade's end
                            // callback.
                            timerView.setOnTimerFinished(object : NewCountdownCircleWidget.OnTimerFinished {
                                override fun onFinished() {
                                    Timber.d("onTimerFinished")

                                    val transition = Fade(Fade.OUT)
                                    transition.onAnimationEnd {
                                        Timber.d("onAnimationEnd, title and timer GONE")
                                        showCongratulationsAction.onNext(true)
                                    }

                                    // Both are called before the fade begins, so no further ticks
                                    // or sound occur during the outro.
                                    timerView.releaseTimer()
                                    nullablePlayer?.pause()

                                    TransitionManager.beginDelayedTransition(mainContainer, transition)

                                    customizationTitleContainer.visibility = View.GONE
                                    timerView.visibility = View.GONE
                                }
                            })
                        }.subscribeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Completes on the first true value, immediately if the screen is already resumed, or
     * otherwise on the next onResume. It never errors, so a pause only delays later stages and
     * never cancels them.
     */
    private fun waitForResume(): Completable {
        return resumedSubject
                .doOnNext { Timber.d("resumed: $it") }
                .filter { it }
                .take(1)
                .ignoreElements()
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Waits for resume, then posts the text so the switcher's in and out animations run on its own
     * thread.
     */
    private fun changeCustomizationTextTo(newText: String): Completable {
        return waitForResume()
                .andThen(Completable.fromAction {
                    customizationTextSwitcher.post {
                        customizationTextSwitcher.setText(newText)
                    }
                })
    }

    /**
     * Timeline after showMoldingTimer: ready after 200 ms, set after 1500 ms more, go after
     * another 1500 ms. Then runCustomization runs in parallel with a branch that clears the text
     * after 1500 ms and starts the countdown. The merge completes only when both the device work
     * and the timer setup complete, and an error from either ends the merge.
     */
    private fun showCustomization(delay: Long = 0): Completable {
        Timber.d("showCustomization")
        return Completable.timer(delay, MILLISECONDS)
                .andThen(showMoldingTimer())
                .observeOn(Schedulers.single())
                .delay(200, MILLISECONDS)
                .andThen(changeCustomizationTextTo(getString(R.string.ready)))
                .delay(1500, MILLISECONDS)
                .andThen(changeCustomizationTextTo(getString(R.string.set)))
                .delay(1500, MILLISECONDS)
                .andThen(changeCustomizationTextTo(getString(R.string.go)))

                .andThen(Completable.mergeArray(
                        runCustomization(),
                        Completable.timer(1500, MILLISECONDS)
                                .andThen(changeCustomizationTextTo(""))
                                .andThen(startMoldingTimer())
                ))
                .onErrorResumeNext {
                    // Any failure, including MoldingFailedException from runCustomization, stops
                    // the timer and audio, shows the failure popup, and returns home. The error is
                    // absorbed, so the outer subscribe sees completion rather than an error.
                    stopCustomizationUI()
                            .andThen(displayDialog(R.layout.popup_molding_failed, "molding_failed"))
                            .andThen(navigateOnCustomizationFailed())
                }
                .doOnSubscribe { Timber.d("showCustomization, onSubscribe") }
                .doOnComplete { Timber.d("showCustomization, onComplete") }
                .doOnDispose { Timber.d("showCustomization, onDispose") }
                .doOnError { Timber.d("showCustomization, onError($it)") }
    }

    /**
     * A test molding returns to home; otherwise the flow continues to the congratulations
     * destination.
     */
    private fun showCongratulations() {
        if (CurrentSessionDataStore.isTestMolding)
            Navigation.findNavController(view!!).navigate(R.id.action_back_home)
        else
            Navigation.findNavController(view!!).navigate(R.id.action_congratulations)
    }

    /**
     * Reads only the first selected-device value. An absent device or one that is not a
     * MoldingDevice empties the stream, so the Completable finishes with no molding at all.
     * Molding, watchdog disposal and disconnection run in sequence, and any error in them is
     * wrapped in MoldingFailedException.
     */
    private fun runCustomization(): Completable {
        Timber.d("runCustomization")
        return deviceManager.observeSelectedDevice()
                .doOnError { Timber.d("observeSelectedDevice error:$it") }
                .take(1)
                .filter { it.isPresent }
                .map { it.get() }
                .filter { it is MoldingDevice }
                .map { it as MoldingDevice }
                .flatMapCompletable { device ->
                    Completable.fromAction { Timber.d("Start molding: $device") }
                            .andThen(device.performMolding())
                            .doOnComplete { Timber.d("Molding completed") }
                            .doOnError { Timber.e("Molding failed: $it") }
                            .andThen(Completable.fromAction {
                                Timber.d("Disconnecting from device $device")
                                // The watchdog is disposed before the intended disconnect, so that
                                // disconnect does not trigger handleDisconnect and its failure
                                // navigation.
                                disconnectionDisposable?.dispose()
                            })
                            .andThen(device.disconnect())
                            .doOnComplete { Timber.d("Device disconnected: $device") }
                            .doOnError { Timber.e("Disconnection failed: $it") }
                }
                .doOnError { Timber.d("flatMapCompletable error:$it") }
                .doOnComplete { Timber.d("Customization completed") }
                .onErrorResumeNext{ Completable.error(MoldingFailedException(it)) }
    }

    /**
     * Stops the running flow, then either shows the popup and returns home or pops back to
     * molding_start.
     */
    fun handleDisconnect(layoutId: Int, tag: String): Completable {
        return stopCustomization()
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(if (timerView.isRunning()) {
                    displayDialog(layoutId, tag).andThen(navigateOnCustomizationFailed())
                } else navigateOnDisconnect())
    }

    /**
     * Deferred so that each subscription builds and shows its own dialog.
     */
    private fun displayDialog(layoutId: Int, tag: String): Completable {
        return Completable.defer {
            val dialog = Dialog.create(layoutId).cancel(R.id.ok)

            // With back and outside taps disabled, the OK button mapped by cancel(R.id.ok) is the
            // way to close it.
            dialog.setCancelable(false)

            // Completes after the dialog is shown and a CANCEL action arrives; the dialog is then
            // dismissed and the caller's next step, usually navigation, runs.
            return@defer Dialog.show(dialog, parentFragmentManager, tag).mergeWith(dialog.observeActions()
                    .takeUntil { it.action == RxDialog.Action.CANCEL }
                    .ignoreElements()
                    .doOnComplete { dialog.dismiss() })
        }
    }

    /**
     * Uses view!!, so it assumes the fragment view still exists when subscribed.
     */
    private fun navigateOnCustomizationFailed(): Completable {
        return Completable.fromAction {
            Timber.d("navigateOnCustomizationFailed")
            Navigation.findNavController(view!!).navigate(R.id.action_back_home)
        }
                .doOnDispose { Timber.d("navigateOnCustomizationFailed, disposed") }
                .doOnComplete { Timber.d("navigateOnCustomizationFailed, completed") }
                .doOnError { Timber.e("navigateOnCustomizationFailed, error:$it") }
    }

    /**
     * Pops back to molding_start while keeping that destination on the stack.
     */
    private fun navigateOnDisconnect(): Completable {
        return Completable.fromAction {
            Timber.d("navigateOnDisconnect")
            Navigation.findNavController(view!!).popBackStack(R.id.molding_start, false)
        }
                .doOnDispose { Timber.d("navigateOnDisconnect, disposed") }
                .doOnComplete { Timber.d("navigateOnDisconnect, completed") }
                .doOnError { Timber.e("navigateOnDisconnect, error:$it") }
    }

    /**
     * Clearing disposeBag cancels the startCustomizationFlow chain, including any in-progress
     * device work it contains. Clearing visibleDisposeBag drops the congratulations subscriptions.
     */
    private fun stopCustomization(): Completable {
        return stopCustomizationUI().andThen(Completable.fromAction {
            disposeBag.clear()
            visibleDisposeBag.clear()
        }.subscribeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Only halts audio and the timer; shared by the error path, which must not clear the
     * disposables of the chain it runs inside.
     */
    private fun stopCustomizationUI(): Completable {
        return Completable.fromAction {
            Timber.d("stopCustomizationUI")
            nullablePlayer?.pause()
            timerView.stopTimer()
        }.subscribeOn(AndroidSchedulers.mainThread())
    }
}
