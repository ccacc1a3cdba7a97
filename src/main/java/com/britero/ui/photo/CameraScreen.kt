/*
 * Guides a front-camera capture of the user's ears. Every analysis frame becomes an upright
 * bitmap, goes through the object detector and is pushed into one shared subject, which feeds both
 * a bounding-box overlay and the per-side capture steps. On each resume, capture waits for a
 * satisfactory ring-stream volume, works out which sides still lack stored photos for this image
 * type, and captures them in order with audio and vibration prompts. It runs only while the volume
 * is fine and no help or support overlay is showing; when either turns false, the running capture
 * is dropped and restarts once both are true again. When every side is saved, it navigates onward
 * based on the first side in the list.
 */
package com.britero.ui.photo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import com.britero.App
import com.britero.audio.isVolumeLevelSatisfactory
import com.britero.audio.VolumeTracker
import com.britero.extensions.kSingleThreadExecutor
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.britero.ui.RingStreamVolumeHolder
import com.britero.ui.SupportDialogListener
import com.britero.ui.dialog.Dialog
import com.britero.ui.dialog.RxDialog
import com.britero.ui.dialog.TakePhotoInstructionsDialog
import com.britero.ui.setup.BaseScreen
import com.britero.ui.utils.AudioPlayer
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.internal.ImageConvertUtils
import com.garnelix.britero.data.ImageType
import com.garnelix.britero.data.PhotoConfig
import com.garnelix.britero.data.RecognitionResultUI
import com.garnelix.britero.data.RecognizedPhoto
import com.garnelix.britero.data.Side
import com.garnelix.britero.data.UserDataStorage
import com.garnelix.britero.ml.ObjectDetector
import com.garnelix.britero.ml.model.RecognizedObjectObservation
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import timber.log.Timber
import com.revols.uefitkit.R

/**
 * Arguments key for the ImageType. Because onCreate uses as?, a missing value or one of another
 * type falls back to ImageType.Ear.
 */
const val PHOTO_TYPE_ARG = "photo_type"

/**
 * Class ids are compared against the first label of each detection: 0 and 1 are right and left
 * ears, 2 and 3 are right and left tips.
 */
internal const val kRightEarClassId = 0
internal const val kLeftEarClassId = 1
internal const val kRightTipClassId = 2
internal const val kLeftTipClassId = 3

class CameraScreen : BaseScreen(), SupportDialogListener, RingStreamVolumeHolder, LightToolbarConfigurator {

    @Inject
    lateinit var userDataStorage: UserDataStorage

    @Inject
    lateinit var objectDetector: ObjectDetector

    @Inject
    lateinit var volumeTracker: VolumeTracker

    @Inject
    @Named(kSingleThreadExecutor)
    lateinit var cameraExecutor: ExecutorService

    /**
     * Prompts play with ringtone usage, which Android routes to the ring stream, so the volume
     * checks on STREAM_RING measure the same stream the prompts are heard on.
     */
    private val audioUsage = AudioAttributes.USAGE_NOTIFICATION_RINGTONE
    private val speechStreamType = AudioManager.STREAM_RING

    /**
     * False while a help or support dialog covers the screen. It starts as true so combineLatest
     * in startCameraFlow can emit as soon as the volume is known.
     */
    private val visibleScreenSubject: Subject<Boolean> = BehaviorSubject.createDefault(true)

    /**
     * Hot stream of each analyzed frame with its detections, fed from the camera executor thread.
     * Subscribers only see frames that arrive after they subscribe, and every capture attempt
     * subscribes again.
     */
    private val detectedObjects: PublishSubject<Pair<Bitmap, Array<RecognizedObjectObservation>>> =
        PublishSubject.create()

    private lateinit var photoType: ImageType
    private lateinit var titleTV: TextView
    private lateinit var earIV: ImageView
    private lateinit var helpButton: Button
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        photoType = arguments?.getSerializable(PHOTO_TYPE_ARG) as? ImageType
            ?: ImageType.Ear
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_take_picture_new, container, false)

        titleTV = v.findViewById(R.id.text_view_title)
        earIV = v.findViewById(R.id.image_view_ear_icon)
        helpButton = v.findViewById(R.id.button_help)
        helpButton.onClick {
            onHelpClick()
        }

        return v
    }

    override fun onDestroy() {
        super.onDestroy()

        Timber.d("Executors: on destroy camera screen, " + hashCode())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Camera binding happens asynchronously, once the provider future completes on the main
        // executor.
        configCamera()

        progressBar = view.findViewById(R.id.progress_bar)
        progressBar.visibility = View.GONE
    }

    /**
     * Called from BaseScreen.onViewCreated when a navigation bar exists. It adds the bar's height
     * to the ear icon's bottom margin instead of padding the whole view.
     */
    override fun applyBottomPadding(view: View, bottomPadding: Int) {
        (earIV.layoutParams as ConstraintLayout.LayoutParams).bottomMargin += bottomPadding
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        Timber.d("onResume()")

        startCameraFlow()

        val objectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        objectPaint.color = Color.BLACK
        objectPaint.style = Paint.Style.STROKE
        objectPaint.strokeWidth = 4f

        val surfaceView: SurfaceView = view!!.findViewById(R.id.overlay_view)
        val surfaceHolder = surfaceView.holder

        // The overlay surface sits above the camera preview with a transparent format, so only the
        // drawn boxes show.
        surfaceView.setZOrderOnTop(true)
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT)
        // Drawing runs on an io thread. lockCanvas returns null while the surface is not ready,
        // and that frame is then skipped.
        val disposable = detectedObjects.map { it.second }
            .observeOn(Schedulers.io())
            .subscribe {
                val canvas: Canvas? = surfaceHolder.lockCanvas()
                if (canvas != null) {
                    // Wipes the previous frame's boxes before drawing the new ones.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    // Mirrored horizontally to match the front camera preview
                    for (index in it.indices.reversed()) {
                        val result: RecognizedObjectObservation = it[index]
                        // Box coordinates are fractions of the frame. For example, left 0.2 and
                        // right 0.4 on a 1000 px wide canvas give x from 800 to 600.
                        canvas.drawRect(
                            RectF(
                                (1 - result.boundingBox.left) * canvas.width,
                                result.boundingBox.top * canvas.height,
                                (1 - result.boundingBox.right) * canvas.width,
                                result.boundingBox.bottom * canvas.height
                            ),
                            objectPaint
                        )
                    }
                    surfaceHolder.unlockCanvasAndPost(canvas)
                }
            }
        visibleDisposeBag.addAll(disposable)


    }

    override fun onSupportShow() {
        // Through capturePossible, this stops any capture in progress; onSupportHide lets it start
        // again.
        visibleScreenSubject.onNext(false)
    }

    override fun onSupportHide() {
        visibleScreenSubject.onNext(true)
    }

    /**
     * The screen counts as hidden from subscription until the dialog completes, so capture is
     * aborted while help is open and restarts from the first pending side afterwards.
     */
    private fun onHelpClick() {
        visibleDisposeBag.add(
            showStartInstructions()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { visibleScreenSubject.onNext(false) }
                .subscribe { visibleScreenSubject.onNext(true) })
    }

    @SuppressLint("CheckResult")
    private fun startCameraFlow() {
        // Emits whether the volume is satisfactory. A low level emits false, then shows the
        // low-volume dialog and emits true once it is dismissed. With flatMap limited to one inner
        // stream and DROP backpressure, volume changes that arrive while the dialog is open are
        // discarded.
        val volumeRaised = volumeTracker
            .observeVolumePercentages(speechStreamType)
            .map { it.isVolumeLevelSatisfactory() }
            .distinctUntilChanged()
            .toFlowable(BackpressureStrategy.DROP)
            .flatMap(
                {
                    if (it) {
                        Flowable.just(true)
                    } else {
                        Flowable.just<Boolean>(false)
                            .concatWith(
                                showLowVolumeLevelDialog().andThen(
                                    Flowable.just(
                                        true
                                    )
                                )
                            )
                    }
                }, 1
            )
            .toObservable()


        // Completes at the first satisfactory reading; it subscribes to volumeRaised on its own.
        val volumeRaisedFlow: Completable = volumeRaised.filter { it }.take(1).ignoreElements()

        // combineLatest emits only after both sources have emitted once. volumeRaised gets its own
        // subscription here, separate from volumeRaisedFlow.
        val capturePossible = Observable.combineLatest(
            volumeRaised,
            visibleScreenSubject,
            BiFunction { volume: Boolean, visible: Boolean -> volume && visible })

        // Deferred: the photos are deleted only when the returned Completable is subscribed.
        val removePhotos: () -> Completable = {
            Completable.fromAction {
                userDataStorage.removeAllPhotos(photoType)
            }
        }

        // Runs on io: wait for volume, read the missing sides, optionally show instructions or
        // reset, capture while allowed, then navigate on the main thread. The destination depends
        // on the first side of the list, so [Right, Left] leads to action_next_right and [Left] to
        // action_next_left.
        visibleDisposeBag.add(
            volumeRaisedFlow.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .andThen(
                    Observable.fromCallable { sidesToCapture() }
                )
                .flatMap { sides ->
                    when {
                        // An ear capture with both sides missing shows the start instructions
                        // first; cancelling them leaves through skipCapture.
                        photoType == ImageType.Ear && sides.size >= 2 -> {
                            showStartInstructions().andThen(Observable.just(sides))
                        }
                        // When no side is missing, all stored photos of this type are deleted, and
                        // the next step turns the empty list into both sides, which means a full
                        // retake.
                        sides.isEmpty() -> removePhotos().andThen(Observable.just(sides))
                        else -> Observable.just(sides)
                    }
                }
                .map {
                    if (it.isEmpty())
                        // For example, sidesToCapture returns [], the photos are removed, and
                        // capture proceeds with [Right, Left].
                        listOf(Side.Right, Side.Left)
                    else
                        it
                }
                .flatMap { sides ->
                    capturePossible.map {
                        // Each change of capturePossible pairs the new flag with the same fixed
                        // side list.
                        Pair(
                            first = it,
                            second = sides
                        )
                    }
                }
                .switchMap {
                    // switchMap disposes the previous inner stream on every new flag. A false
                    // therefore aborts a capture in progress, and a later true starts again from
                    // the first side of the list, including sides already saved during this run.
                    if (it.first) {
                        // Sides are captured one after another. Only when two sides are captured
                        // does the left one get the "now" form of the move prompt, so [Right,
                        // Left] plays the plain right prompt and then the now_ left prompt.
                        Observable.fromIterable(it.second)
                            .concatMapCompletable { side ->
                                sideFlow(
                                    side,
                                    it.second.size > 1 && side == Side.Left
                                )
                            }
                            .andThen(showComplete())
                            .andThen(Observable.just(it.second))
                            .take(1)
                    } else {
                        // never holds the switchMap open without completing until the flag changes
                        // again.
                        Observable.never<List<Side>>()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { sides -> navigateNext(sides.first()) }
                .subscribe()
        )
    }

    private fun configCamera() {
        // Binds the front camera's preview and analysis to this fragment's lifecycle.
        Timber.d("Executors: configCamera, " + hashCode() + ", " + cameraExecutor)

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener(
            {
                // This runs inside the future's listener, where the future has already completed,
                // so get() does not block.
                val cameraProvider = cameraProviderFuture.get()
                val preview = Preview.Builder()
                    .build()
                val viewFinder: PreviewView = view!!.findViewById(R.id.viewFinder)

                preview.setSurfaceProvider(viewFinder.surfaceProvider)
                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build()

                // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy, so
                // detection always works on the newest frame.
                val imageAnalysis = ImageAnalysis.Builder().setBackpressureStrategy(
                    ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST
                ).build()

                imageAnalysis.setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer {
                    // Frames without an underlying media image are not analyzed.
                    val mediaImage = it.image ?: return@Analyzer

                    val inputImage =
                        InputImage.fromMediaImage(mediaImage, it.imageInfo.rotationDegrees)
                    // The frame is rotated upright using its rotation degrees, so detector boxes
                    // are relative to the upright bitmap that is later cropped.
                    val bitmap =
                        ImageConvertUtils.getInstance().convertToUpRightBitmap(inputImage)
                    // The proxy is closed as soon as the bitmap exists and before detection, so
                    // CameraX can prepare the next frame while this one is recognized.
                    it.close()

                    val detected: Array<RecognizedObjectObservation> =
                        objectDetector.recognize(bitmap)
                    Timber.v("[CAPTURE] DETECTED OBJECTS: $detected")
                    detectedObjects.onNext(bitmap to detected)
                })

                try {
                    // unbindAll first means the new binding replaces any use cases bound earlier.
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(
                        this,
                        cameraSelector,
                        imageAnalysis,
                        preview
                    )
                } catch (exc: Exception) {
                    // A failed binding is only logged; no frames reach detectedObjects after that.
                    Timber.e("Use case binding failed: $exc")
                }
            }, ContextCompat.getMainExecutor(requireContext())
        )
    }


    private fun showStartInstructions(): Completable {
        // The result completes only when both the dialog's show completion and the first action
        // have completed. That first action dismisses the dialog, and a CANCEL action, registered
        // on the skip button, also navigates away.
        val instructionsDialog = TakePhotoInstructionsDialog.create()
        return Dialog
            .show(instructionsDialog, parentFragmentManager, "start_instructions")
            .doOnComplete { Timber.d("start instructions were dismissed") }
            .mergeWith(
                instructionsDialog.observeActions().doOnNext {
                    Timber.d("start instructions ${it.action} was clicked")
                }.map { it.action == RxDialog.Action.CANCEL }
                    .take(1)
                    .doOnNext {
                        instructionsDialog.dismissAllowingStateLoss()

                        // Cancelling the instructions skips the camera capture
                        if (it) {
                            skipCapture()
                        }

                    }
                    .ignoreElements()
            )
            .doOnComplete { Timber.d("start instructions completed") }
    }

    /**
     * The 500 ms vibration runs first, and the spoken prompt starts after it.
     */
    private fun showHoldStill(): Completable = vibrate(500).andThen(
        playAudioPrompt(
            audioPromptFileName = "hold_still.aac"
        )
    )

    private fun showPhotoTaken(): Completable = vibrate(400)

    /**
     * For example, Side.Left plays audio/tip_not_detected_left.aac.
     */
    private fun showTipNotFoundError(side: Side): Completable = playAudioPrompt(
        audioPromptFileName = "tip_not_detected_${if (side == Side.Left) "left" else "right"}.aac"
    )

    /**
     * For example, Side.Right plays audio/right_ear_not_found.aac.
     */
    private fun showNotFoundError(side: Side): Completable = playAudioPrompt(
        audioPromptFileName = "${if (side == Side.Left) "left" else "right"}_ear_not_found.aac"
    )

    private fun showNotFoundMultipleError(): Completable = playAudioPrompt(
        audioPromptFileName = "multiple_failures.aac"
    )

    private fun showComplete(): Completable = playAudioPrompt(
        audioPromptFileName = "capture_complete.aac"
    )

    private fun skipCapture() {
        Timber.d("skip capture")
        // Leaves the camera screen without capturing; it is called from the instructions dialog's
        // action callback.
        Navigation.findNavController(view!!).navigate(R.id.action_skip_capture)
    }

    private fun navigateNext(side: Side): Completable = Completable.fromAction {
        if (side == Side.Left) {
            Navigation.findNavController(view!!).navigate(R.id.action_next_left)
        } else {
            Navigation.findNavController(view!!).navigate(R.id.action_next_right)
        }
    }

    /**
     * For example, Left with showNow true plays now_move_phone_to_left_ear.aac, and Right with
     * showNow false plays move_phone_to_right_ear.aac.
     */
    private fun showMovePhone(side: Side, showNow: Boolean = false): Completable {
        return playAudioPrompt(
            audioPromptFileName = "${if (showNow) {
                "now_"
            } else {
                ""
            }}move_phone_to_${if (side == Side.Left) "left" else "right"}_ear.aac"
        )
    }

    /**
     * The dialog cannot be cancelled, and its OK button stays enabled only while the volume is
     * satisfactory. That button subscription is held in visibleDisposeBag, so it ends on pause.
     * The result completes once both the show and dismissOnOK have completed.
     */
    private fun showLowVolumeLevelDialog(): Completable {
        val dialog = Dialog.create(R.layout.popup_low_volume)
            .ok(R.id.button_ok)
        dialog.isCancelable = false
        dialog.onViewCreatedListener { v ->
            val btnOk = v.findViewById<Button>(R.id.button_ok)
            visibleDisposeBag.add(
                volumeTracker
                    .observeVolumePercentages(speechStreamType)
                    .map { it.isVolumeLevelSatisfactory() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { btnOk.isEnabled = it }
            )
        }
        return Dialog
            .show(dialog, fragmentManager!!, "low_level")
            .mergeWith(dialog.dismissOnOK())
    }

    /**
     * Three writes run in order on io: the cropped ear, the recognition result, then the full
     * frame. A failing write skips the later ones and fails the Completable.
     */
    private fun savePhoto(config: PhotoConfig, recognizedPhoto: RecognizedPhoto): Completable {

        Timber.d("savePhoto, side:" + config.side + " type:" + config.type + " photo:" + recognizedPhoto)
        return Completable.fromAction {
            userDataStorage.addPhoto(config, recognizedPhoto.earPhoto)
        }.andThen(Completable.fromAction {
            userDataStorage.addRecognitionResult(config, recognizedPhoto.recognitionResult)
        }).andThen(Completable.fromAction {
            userDataStorage.addPhotoFullSized(config, recognizedPhoto.fullPhoto)
        }).subscribeOn(Schedulers.io())
            .doOnSubscribe { Timber.d("start saving photo, config:$config") }
            .doFinally { Timber.d("finish saving photo, config:$config") }
    }

    private fun sideFlow(side: Side, moveNowPhone: Boolean): Completable {
        // The title and icon updates are posted because sideFlow is called off the main thread.
        titleTV.post {
            titleTV.setText(if (side == Side.Left) R.string.take_left_ear else R.string.take_right_ear)
        }
        earIV.post {
            earIV.setImageResource(if (side == Side.Left) R.drawable.ear_left else R.drawable.ear_right)
        }

        val earDetectedFlow = wasEarDetected(side)

        // LATEST keeps only the newest frame when the computation thread falls behind. Only frames
        // that confidently contain this side's ear get through the first filter.
        val photoFlow: Flowable<RecognizedPhoto> = detectedObjects
            .observeOn(Schedulers.computation())
            .toFlowable(BackpressureStrategy.LATEST)
            .filter { (_, results) ->
                results.containsEar(side)
            }
            .map { (frame, results) ->
                val ear = results.firstEarOrNull(side)
                // Unlike the ear lookup, the tip is the first observation whose top label is this
                // side's tip class, with no confidence threshold.
                val tip = results.firstTipOrNull(side)
                Triple(frame, ear, tip)
            }
            .filter { it.second != null }
            .doOnNext {
                Timber.d("sideFlow, new filtered frame pair:$it")
            }
            .map<RecognizedPhoto> { (frame, ear, tip) ->
                ear!!
                // The ear box is clamped to 0..1, scaled to frame pixels and rounded up. For
                // example, left 0.301 on a 640 px frame gives 192.64, which becomes 193.
                val box = ear.boundingBox
                val earRect = Rect(
                    (box.left.inRange() * frame.width).toBiggerInt(),
                    (box.top.inRange() * frame.height).toBiggerInt(),
                    (box.right.inRange() * frame.width).toBiggerInt(),
                    (box.bottom.inRange() * frame.height).toBiggerInt()
                )

                // The rect is widened or heightened around its centre to 3:4, then kept inside the
                // frame by ensure.
                val earRectForcedRatio = earRect.forceRatio(3, 4)
                val ensuredBitmap = frame.ensure(earRectForcedRatio)

                // Tip fields stay null when no tip was found in the frame, and tipDetected is then
                // false.
                RecognizedPhoto(
                    fullPhoto = frame,
                    earPhoto = ensuredBitmap,
                    recognitionResult = RecognitionResultUI(
                        side = side,
                        type = photoType,
                        earConfidence = ear.confidence,
                        earBoundingBox = box,
                        tipDetected = tip != null,
                        tipConfidence = tip?.confidence,
                        tipBoundingBox = tip?.boundingBox
                    )
                )
            }

        // The move prompt plays once, outside the retry. Each attempt waits up to 5 s for a steady
        // ear, plays hold-still, then takes the first two matching frames. The 10 s timeout counts
        // from the attempt's start to the first photo, and then between photos. The two photos are
        // saved one after the other, followed by a vibration on the main thread.
        return showMovePhone(side, moveNowPhone).subscribeOn(Schedulers.computation())
            .andThen(
                earDetectedFlow.subscribeOn(Schedulers.computation())
                    .timeout(5, TimeUnit.SECONDS)
                    .andThen(showHoldStill())
                    .andThen(photoFlow)
                    .take(2)
                    .timeout(10, TimeUnit.SECONDS)
                    .retryWhen { errors ->
                        return@retryWhen errors.zipWith(
                            Flowable.range(1, Int.MAX_VALUE),
                            { error, attempt -> error to attempt })
                            .subscribeOn(Schedulers.computation())
                            .flatMap { (error, attempt) ->
                                if (error is TimeoutException) {
                                    // Errors are paired with a running attempt count starting at
                                    // 1; a prompt plays before the detection part is resubscribed.
                                    Timber.d("retry detect ear attempt - $attempt")
                                    // Every third failure (attempts 3, 6 and so on) plays the
                                    // multiple-failures prompt. Tip errors also advance the count,
                                    // so a tip error at attempt 3 makes the next timeout attempt
                                    // 4.
                                    if (attempt % 3 == 0) {
                                        showNotFoundMultipleError().andThen(Flowable.just(attempt))
                                    } else {
                                        showNotFoundError(side).andThen(Flowable.just(attempt))
                                    }
                                } else if (error is TipNotDetectedException) {
                                    showTipNotFoundError(side).andThen(Flowable.just(attempt))
                                } else {
                                    // Any other error fails this side, which also ends the capture
                                    // chain in startCameraFlow.
                                    Flowable.error(error)
                                }
                            }
                    }
            )
            .concatMapCompletable { recognizedPhoto ->
                savePhoto(
                    config = PhotoConfig(side = side, type = photoType),
                    recognizedPhoto = recognizedPhoto
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(showPhotoTaken())
    }

    /**
     * Returns the sides, in Right-then-Left order, with no stored photo for this type. For
     * example, a stored (Right, type) photo yields [Left]; photos of other types do not count.
     */
    private fun sidesToCapture(): List<Side> {
        return userDataStorage.getPhotos().let { photos ->
            listOf(Side.Right, Side.Left)
                .map { PhotoConfig(it, photoType) }
                .filterNot { photos.containsKey(it) }
                .map { it.side }
        }
    }

    /**
     * Runs when subscribed. API 26 and above use a one-shot effect with a fixed amplitude; older
     * versions use the duration-only call.
     */
    private fun vibrate(time: Long): Completable = Completable.fromAction {
        val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    time,
                    32
                )
            )
        } else {
            vibrator.vibrate(time)
        }
    }

    /**
     * Names are resolved under the assets' audio/ folder and played with ringtone usage.
     */
    private fun playAudioPrompt(audioPromptFileName: String): Completable = AudioPlayer.playAsset(
        requireContext(),
        "audio/$audioPromptFileName",
        audioUsage
    )

    // Completes once the ear was found in more than 2 of 4 consecutive frames
    private fun wasEarDetected(side: Side): Completable {
        // Windows of 4 slide one frame at a time, so the first check happens on the 4th frame
        // after subscribing. For example, hit, miss, hit, hit counts 3 and completes.
        return detectedObjects
            .subscribeOn(Schedulers.computation())
            .map { it.second }
            .map { objects ->
                objects.containsEar(side) to objects
            }
            .buffer(4, 1)
            .filter { buffer ->
                buffer.count { (detected, _) -> detected } > 2
            }
            .take(1)
            .ignoreElements()
    }

    /**
     * Keeps an observation only if both its own confidence and its first label's confidence are at
     * least 0.5. Any other labels are ignored.
     */
    private fun Array<RecognizedObjectObservation>.toConfidentClassIds(): List<Int> {
        val confidenceThreshold = 0.5f
        return this
            .filter { it.confidence >= confidenceThreshold }
            .filter { it.labels.isNotEmpty() }
            .map { it.labels[0] }
            .filter { it.confidence >= confidenceThreshold }
            .map { it.classId }
    }

    private fun Array<RecognizedObjectObservation>.containsEar(side: Side): Boolean =
        toConfidentClassIds().contains(if (side == Side.Right) kRightEarClassId else kLeftEarClassId)


    /**
     * Observations without labels are skipped; returns null when none has this side's tip class as
     * its first label.
     */
    internal fun Array<RecognizedObjectObservation>.firstTipOrNull(side: Side): RecognizedObjectObservation? =
        this
            .filter { it.labels.isNotEmpty() }
            .map { it to it.labels.first().classId }
            .firstOrNull { it.second == if (side == Side.Right) kRightTipClassId else kLeftTipClassId }
            ?.first


    /**
     * Uses the same filtering as toConfidentClassIds, so whenever containsEar is true this returns
     * the first matching observation in array order.
     */
    private fun Array<RecognizedObjectObservation>.firstEarOrNull(side: Side): RecognizedObjectObservation? {
        val confidenceThreshold = 0.5f
        return this
            .filter { it.confidence >= confidenceThreshold }
            .filter { it.labels.isNotEmpty() }
            .map { it to it.labels[0] }
            .filter { it.second.confidence >= confidenceThreshold }
            .map { it.first to it.second.classId }
            .firstOrNull {
                it.second == if (side == Side.Right) kRightEarClassId else kLeftEarClassId
            }?.first
    }

    /**
     * Rounds up unless the first two decimals are zero. For example, 120.3 becomes 121 and 120.004
     * becomes 120. Callers pass values that are already clamped to non-negative.
     */
    private fun Float.toBiggerInt(): Int {
        return if (this.isInt()) {
            this.toInt()
        } else {
            (this + 1).toInt()
        }
    }

    private fun Float.isInt(): Boolean {
        // Truncates to two decimal places before checking, so smaller fractions count as whole
        // numbers.
        return (this * 100).toInt() % 100 == 0
    }

    private fun Float.inRange(): Float {
        return max(0f, min(this, 1f))
    }

    /**
     * Mirrors the bitmap horizontally about its centre into a new bitmap.
     */
    private fun Bitmap.flip(): Bitmap {
        val matrix = Matrix()
        matrix.postScale(
            -1f, 1f,
            this.width / 2f, this.height / 2f
        )
        return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
    }

    /**
     * Mutates the receiver and returns it. For 3:4, a 300x300 rect grows 50 px above and below to
     * 300x400. A 300x500 rect at left 100 grows to left 63 and right 438, a width of 375.
     */
    private fun Rect.forceRatio(width: Int, height: Int): Rect {
        val ratio = width / height.toFloat()

        val originalWidth = this.width()
        val originalHeight = this.height()

        val originalRatio = originalWidth / originalHeight.toFloat()

        // Too wide for the target ratio, so the height grows around the centre.
        if (originalRatio > ratio) {
            val newHeight = originalWidth / ratio
            val heightDiff = (newHeight - originalHeight) / 2
            this.set(
                this.left,
                (this.top - heightDiff).roundToInt(),
                this.right,
                (this.bottom + heightDiff).roundToInt()
            )
        } else if (originalRatio < ratio) {
            // Too tall for the target ratio, so the width grows around the centre.
            val newWidth = originalHeight * ratio
            val widthDiff = (newWidth - originalWidth) / 2
            this.set(
                (this.left - widthDiff).roundToInt(),
                this.top,
                (this.right + widthDiff).roundToInt(),
                this.bottom
            )
        }

        Timber.d("forceRatio, originalSize {${originalWidth}, ${originalHeight}}, newSize {${this.width()}, ${this.height()}}")

        return this
    }

    /**
     * Clamps the crop into the bitmap: negative edges move to 0, the size is capped at the
     * bitmap's, and a crop past the right or bottom edge is shifted back inside. For example, left
     * 400 and width 200 on a 480 px bitmap crops from x 280. The 3:4 ratio is lost only when the
     * rect exceeds the bitmap.
     */
    private fun Bitmap.ensure(rect: Rect): Bitmap {

        val left = max(0, rect.left)
        val top = max(0, rect.top)
        val width = min(this.width, rect.width())
        val height = min(this.height, rect.height())

        return Bitmap.createBitmap(
            this,
            if (width + left > this.width) {
                this.width - width
            } else {
                left
            },
            if (height + top > this.height) {
                this.height - height
            } else {
                top
            },
            width,
            height
        )
    }
}
