/*
 * Feeds the right-side Tip photos of the current session into the shared result screen and wires
 * up its two navigation actions. Redo deletes those same photos on the IO scheduler. It navigates
 * only after the deletion completes, back on the main thread.
 */
package com.britero.ui.setup

import android.graphics.Bitmap
import androidx.navigation.Navigation
import com.garnelix.britero.data.ImageType
import com.garnelix.britero.data.PhotoConfig
import com.garnelix.britero.data.Side
import com.britero.ui.SupportDarkToolbarConfigurator
import com.revols.uefitkit.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class DocFitRightPictureResultScreen : DocFitPictureResultScreen(), SupportDarkToolbarConfigurator {
    override fun getPhotos(): List<Bitmap> =
            storage.getCurrentSessionPhotos(
                PhotoConfig(
                    Side.Right, ImageType.Tip
                )
            )

    override fun navigateNext() {
        Navigation.findNavController(view!!).navigate(R.id.action_next)
    }

    override fun navigateRedo() {
        // Added to the inherited container, so if the view is destroyed before the deletion
        // finishes, the navigation callback is dropped.
        disposables.add(Completable.fromAction {
            storage.removeAllPhotos(
                PhotoConfig(
                    Side.Right,
                    ImageType.Tip
                )
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                // popBackStack returns true when take_picture_fit is already on the back stack and
                // pops back to it. Only when it returns false is action_redo used to reach the
                // capture screen.
                Navigation.findNavController(view!!).let {
                    if (!it.popBackStack(R.id.take_picture_fit, false)) {
                        it.navigate(R.id.action_redo)
                    }
                }
            }))
    }
}
