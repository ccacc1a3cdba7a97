/*
 * Base for full-screen picture screens. A subclass names its layout in fragmentLayoutRes, and this
 * class inflates it, sets the move transition for the shared element on entry and makes the close
 * image navigate up.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.revols.uefitkit.R

/**
 * A full-screen picture that InsertTipsScreenNew opens with a shared-element zoom; the layout's
 * picture carries the matching transitionName.
 */
abstract class ZoomPictureScreen : BaseScreen() {

    abstract val fragmentLayoutRes: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, so the transition is in place before the view is created and shown.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A layout without image_view_close gets no close action, because the null lookup is
        // skipped.
        return inflater.inflate(fragmentLayoutRes, container, false).also { view ->
            view.findViewById<View>(R.id.image_view_close)?.setOnClickListener {
                Navigation.findNavController(view).navigateUp()
            }
        }
    }
}
