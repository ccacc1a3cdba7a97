/*
 * An intro screen whose next button runs one Rx chain: check the volume on the stream, request the
 * camera permission, show a non-cancelable tips dialog, then navigate on. Only one chain is meant
 * to be live at a time. Each tap disposes the previous one through tryToDispose, and the new
 * Disposable is kept both in volumeCheckerDisposable and in visibleDisposeBag. An error from any
 * step ends the chain and shows its message as a short toast.
 */
package com.britero.ui.setup

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import com.britero.App
import com.britero.audio.VolumeDelegate
import com.britero.ui.DarkToolbarConfigurator
import com.britero.ui.RingStreamVolumeHolder
import com.britero.ui.utils.PermissionsHelper
import com.britero.onClick
import com.revols.uefitkit.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber
import javax.inject.Inject

/**
 * Disposes only when given a non-null handle that is not yet disposed. It is called before a new
 * chain starts and again from that chain's doFinally.
 */
private fun tryToDispose(disposable: Disposable?) {
    if (disposable != null) {
        Timber.d("disposable != null")
        if (disposable.isDisposed.not()) {
            Timber.d("disposable.isDisposed == false")
            disposable.dispose()
        }
    }
}

class DocFitIntroScreen : BaseScreen(), DarkToolbarConfigurator, RingStreamVolumeHolder {

    @Inject
    lateinit var volumeDelegate: VolumeDelegate

    private lateinit var buttonNext: Button

    private var volumeCheckerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.graph.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_document_fit_intro, container, false)
        buttonNext = view.findViewById(R.id.button_next)
        buttonNext.setOnClickListener { onNextClick() }

        return view
    }

    private fun onNextClick() {
        Timber.d("onNextClick")
        // Cancels a chain left from an earlier tap, for example when a second tap arrives while
        // the volume check is still pending, before the field is overwritten.
        tryToDispose(volumeCheckerDisposable)

        // Steps run in order: volume, then camera permission, then tips dialog, then navigation.
        // An error in any step, such as a refused camera, skips the later ones and is shown. The
        // permission and dialog Completables are built now but only act when reached.
        volumeCheckerDisposable = volumeDelegate
            .checkVolume(this, stream)
            .doOnComplete { Timber.d("Volume checked") }
            .andThen(checkCameraPermission())
            .doOnComplete { Timber.d("Camera checked") }
            .andThen(showTipsInEarsDialog())
            .doOnComplete { Timber.d("Dialog shown") }
            .doFinally { tryToDispose(volumeCheckerDisposable) }
            .subscribe({
                // Reached only after the volume, permission and dialog steps have all completed.
                Navigation.findNavController(view!!).navigate(R.id.action_next)
            }, { Toast.makeText(requireContext(), it.localizedMessage, Toast.LENGTH_SHORT).show() })
        // The field was assigned just above, so it is non-null when added to the bag.
        visibleDisposeBag.add(volumeCheckerDisposable!!)
    }

    private fun showTipsInEarsDialog(): Completable {
        val dialog = AlertDialog.Builder(requireContext())
            .setView(R.layout.popup_tips_in_ears)
            .setCancelable(false)
            .create()

        // The yes button is looked up only once the dialog is shown. Tapping it dismisses the
        // dialog, which completes the Completable below.
        dialog.setOnShowListener { di ->
            dialog.findViewById<Button>(R.id.button_yes)?.onClick { di.dismiss() }
        }

        return Completable
            .create { emitter ->
                dialog.show()
                // Any dismissal signals completion, whether it comes from the yes button or from
                // doFinally.
                dialog.setOnDismissListener { emitter.onComplete() }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                Timber.d("Should hide dialog, because completable completes")
                // Closes the dialog if the chain ends in any way while the dialog is open, for
                // example when a new tap disposes it.
                dialog.dismiss()
            }
    }

    private fun checkCameraPermission(): Completable {
        // Completes when the camera permission is available, and otherwise errors, which stops the
        // chain before the dialog.
        return PermissionsHelper.requestOrFail(requireActivity(), Manifest.permission.CAMERA)
    }
}
