/*
 * Inflates a layout whose only wiring is the next button's navigation action; audio cue, padding
 * and disposal handling come from BaseScreen.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.revols.uefitkit.R

/**
 * Intro screen of the size selection; the next button navigates to the next step.
 */
class ChooseSizeIntroScreen : BaseScreen(), LightToolbarConfigurator {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choose_size_intro, container, false)
            .also { view -> view.findViewById<View>(R.id.button_next)
                .onClick {
                    // The NavController is found from the clicked view, so this only works while
                    // the view is attached inside a navigation host.
                    Navigation.findNavController(view).navigate(R.id.action_next)
                }
            }
    }
}
