/*
 * Shows the tips screen with a next button and two fit images. The next button follows
 * action_next, and tapping either image opens its own destination with that image passed as a
 * shared element. The views are found once in onCreateView and kept in lateinit fields that the
 * later callbacks use. Each resume also registers a device watchdog tied to the next button.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.garnelix.britero.device.watchdog.BaseDeviceWatchdogDelegate
import com.garnelix.britero.device.watchdog.DeviceWatchdog
import com.revols.uefitkit.R

class InsertTipsScreenNew : BaseScreen(), LightToolbarConfigurator {
    private lateinit var buttonNext: Button
    private lateinit var imageViewCorrect: ImageView
    private lateinit var imageViewIncorrect: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_insert_tips, container, false).also { view ->
            buttonNext = view.findViewById(R.id.button_next)
            buttonNext.onClick {
                Navigation.findNavController(view).navigate(R.id.action_next)
            }
            imageViewCorrect = view.findViewById(R.id.image_view_correct_fit)
            imageViewCorrect.onClick(this::onCorrectClick)
            imageViewIncorrect = view.findViewById(R.id.image_view_incorrect_fit)
            imageViewIncorrect.onClick(this::onIncorrectClick)
        }
    }

    override fun onResume() {
        super.onResume()
        // onCreateView has already run here, so buttonNext is set. A new watchdog subscription is
        // added to visibleDisposeBag on every resume.
        visibleDisposeBag.add(
            DeviceWatchdog.watch(BaseDeviceWatchdogDelegate(this, buttonNext))
        )
    }

    private fun onCorrectClick() {
        // The string resource gives the transition name the destination must match so the
        // correct-fit image can animate into it.
        FragmentNavigator.Extras.Builder().addSharedElement(
            imageViewCorrect,
            getString(R.string.insert_tips_correct_image)
        ).build().also {
            // The Extras go in the fourth argument. view!! throws if the view is gone, which
            // clicks normally can't reach.
            Navigation.findNavController(view!!).navigate(R.id.action_show_correct, null, null, it)
        }
    }

    private fun onIncorrectClick() {
        FragmentNavigator.Extras.Builder().addSharedElement(
            imageViewIncorrect,
            getString(R.string.insert_tips_incorrect_image)
        ).build().also {
            Navigation.findNavController(view!!).navigate(R.id.action_show_incorrect, null, null, it)
        }
    }
}
