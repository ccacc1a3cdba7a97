/*
 * Shows the photos taken for one fit step in a swipeable pager, with next and redo buttons, and
 * leaves the photo source and both navigation targets to subclasses. Storage is injected in
 * onCreate before onCreateView reads it. onCreateView loads the photos off the main thread and
 * posts either the pager contents or an error toast back on the main thread. Subclasses share the
 * same disposables container, which is emptied when the view is destroyed.
 */
package com.britero.ui.setup

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.britero.App
import com.britero.onClick
import com.britero.ui.photo.PhotoPagerAdapter
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

abstract class DocFitPictureResultScreen : BaseScreen() {
    @Inject
    lateinit var storage: UserDataStorage
    /**
     * Protected so subclasses can add their own async work, such as redo deletions, and have it
     * cancelled along with the view.
     */
    protected val disposables = CompositeDisposable()

    private lateinit var photosViewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_fit_picture_result, container, false)

        view.findViewById<View>(R.id.button_next).onClick { navigateNext() }
        view.findViewById<View>(R.id.button_redo).onClick { navigateRedo() }

        photosViewPager = view.findViewById(R.id.view_pager_photos)

        // getPhotos runs on the IO scheduler. Any exception it throws goes to the error callback,
        // so the toast appears instead of the pager.
        disposables.add(Single.fromCallable { getPhotos() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showImages(it) },
                { showNoImagesError() }
            ))

        return view
    }

    /**
     * Called on an IO thread, so implementations may do blocking storage reads but must not touch
     * views.
     */
    abstract fun getPhotos(): List<Bitmap>

    private fun showImages(images: List<Bitmap>) {
        photosViewPager.adapter = PhotoPagerAdapter(images)
    }

    private fun showNoImagesError() {
        Toast.makeText(
            requireContext(),
            "Error occurred while loading the photo. Please redo photo",
            Toast.LENGTH_SHORT
        ).show()
    }

    abstract fun navigateNext()

    abstract fun navigateRedo()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing disposes of pending loads and deletions, so their results stop being delivered
        // once the view they use is gone.
        disposables.clear()
    }
}
