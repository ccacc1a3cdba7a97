/*
 * An intro screen that, when its next button is tapped, runs the injected volume check on the
 * stream and, once that check completes, asks a camera delegate to start the camera. The
 * delegate's callback then follows the take-picture action. The delegate is built in onCreate and
 * is also given the fragment's activity-created and view-destroyed events, so it has to exist
 * before those hooks run.
 */
package com.britero.ui.setup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import com.britero.App
import com.britero.audio.VolumeDelegate
import com.britero.camera.CameraDelegate
import com.britero.ui.RingStreamVolumeHolder
import com.revols.uefitkit.R
import timber.log.Timber
import javax.inject.Inject

class DocEarsIntroScreen : BaseScreen(), RingStreamVolumeHolder {

    @Inject
    lateinit var volumeDelegate: VolumeDelegate

    private lateinit var buttonNext: Button

    private lateinit var cameraDelegate: CameraDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must happen here, before onCreateView wires the button whose click reads
        // volumeDelegate.
        App.graph.inject(this)

        // This lambda runs only when the delegate starts the camera. It reads the fragment's view,
        // so it is expected to fire between onCreateView and onDestroyView.
        cameraDelegate = CameraDelegate(this) {
            Timber.d("startCamera()")
            Navigation.findNavController(view!!).navigate(R.id.action_take_picture)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_document_ears_new, container, false)
        buttonNext = view.findViewById(R.id.button_next)
        buttonNext.setOnClickListener {
            checkVolumeLevel {
                cameraDelegate.onStartCamera()
            }
        }

        return view
    }

    override fun applyBottomPadding(view: View, bottomPadding: Int) {
        (buttonNext.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The padding is added to the margin from the layout instead of replacing it, and the
            // params object is changed in place.
            bottomMargin += bottomPadding
        }
    }

    fun checkVolumeLevel(onSuccess: () -> Unit) {
        // Adding the subscription to visibleDisposeBag ties it to the base screen's disposal.
        // onSuccess runs only when the check completes.
        visibleDisposeBag.add(volumeDelegate.checkVolume(this, stream).subscribe {
            onSuccess.invoke()
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cameraDelegate.onActivityCreated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult : $requestCode $resultCode $data")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cameraDelegate.onDestroyView()
    }
}
