/*
 * Shows the left-ear photos stored for the current session in a pager, with next and redo buttons.
 * Storage is injected in onCreate. onCreateView then starts a load on the IO scheduler, and the
 * main thread puts the result into the pager. Redo deletes the same left-ear photos before going
 * back to the capture screen. The load and any deletions are held in one disposables container
 * that is emptied in onDestroyView.
 */
package com.britero.ui.setup

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.britero.App
import com.britero.onClick
import com.britero.ui.photo.PhotoPagerAdapter
import com.garnelix.britero.data.ImageType
import com.garnelix.britero.data.PhotoConfig
import com.garnelix.britero.data.Side
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DocLeftEarResultScreen : BaseScreen() {
    @Inject
    lateinit var storage: UserDataStorage
    /**
     * clear rather than dispose is used on this container in onDestroyView, so it stays usable if
     * the fragment creates its view again.
     */
    private val disposables = CompositeDisposable()

    private lateinit var photosViewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because reading the lateinit storage field before
        // injection throws.
        App.graph.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_taking_doc_ear_result, container, false)

        view.findViewById<View>(R.id.button_next).onClick { onNext() }
        view.findViewById<View>(R.id.button_redo).onClick { onRedo() }

        // The layout is shared with the right-ear screen, so the side-specific heading is set
        // here. The safe call simply skips it if the layout lacks that text view.
        view.findViewById<TextView>(R.id.text_view_is_success)?.setText(R.string.doc_ear_result_left)

        photosViewPager = view.findViewById(R.id.view_pager_photos)

        // The storage read happens on the IO scheduler. The result is observed on the main thread
        // because the pager adapter has to be set there.
        disposables.add(Single.fromCallable {
                storage.getCurrentSessionPhotos(
                    PhotoConfig(Side.Left, ImageType.Ear)
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showImages(it) },
                { showNoImagesError(it) }
            ))

        return view
    }

    private fun onNext() {
        Navigation.findNavController(view!!).navigate(R.id.action_next)
    }

    private fun onRedo() {
        // The callback runs only after removeAllPhotos for the left-ear config has completed, so
        // the capture screen is reached after the deletion, never during it.
        disposables.add(Completable.fromAction {
            storage.removeAllPhotos(
                PhotoConfig(
                    Side.Left, ImageType.Ear
                )
            )
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    Navigation.findNavController(view!!).let {
                        // Return to the picture screen if it's in the back stack, otherwise navigate via the redo action
                        if (!it.popBackStack(R.id.doc_ears_take_picture, false)) {
                            it.navigate(R.id.action_redo)
                        }
                    }
                }))
    }

    /**
     * Replacing the adapter, not updating it, makes the pager show exactly the list just loaded.
     */
    private fun showImages(images: List<Bitmap>) {
        photosViewPager.adapter = PhotoPagerAdapter(images)
    }

    /**
     * The error is not inspected: every load failure shows the same toast and leaves the pager
     * without an adapter.
     */
    private fun showNoImagesError(error: Throwable) {
        Toast.makeText(
            requireContext(),
            "Error occurred while loading the photo. Please redo photo",
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing disposes of a pending load or deletion, so its callback is not run once the
        // view it uses is gone.
        disposables.clear()
    }
}
