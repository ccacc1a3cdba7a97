/*
 * A result screen for left-side tip photos. It supplies the current session's photos and handles
 * redo: it deletes all stored photos for that config on the io scheduler, then returns to the
 * picture step on the main thread.
 */
package com.britero.ui.setup

import androidx.navigation.Navigation
import com.garnelix.britero.data.ImageType
import com.garnelix.britero.data.PhotoConfig
import com.garnelix.britero.data.Side
import com.revols.uefitkit.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DocFitLeftPictureResultScreen : DocFitPictureResultScreen() {
    override fun navigateRedo() {
        disposables.add(Completable.fromAction {
            storage.removeAllPhotos(PhotoConfig(Side.Left, ImageType.Tip))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val controller = Navigation.findNavController(view!!)
                // popBackStack returns false when take_picture_fit is not on the back stack, and
                // in that case the redo action is navigated instead.
                if (!controller.popBackStack(R.id.take_picture_fit, false)) {
                    controller.navigate(R.id.action_redo)
                }
            })
    }

    override fun navigateNext() {
        Navigation.findNavController(view!!).navigate(R.id.action_next)
    }

    override fun getPhotos() = storage.getCurrentSessionPhotos(PhotoConfig(Side.Left, ImageType.Tip))

}
