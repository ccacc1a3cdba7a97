/*
 * Shows the size-choosing layout with a single next button that navigates along action_next
 * through the view's nav controller. The button's bottom margin grows by whatever padding the host
 * passes to applyBottomPadding.
 */
package com.britero.ui.setup

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import com.britero.onClick
import com.britero.ui.DarkToolbarConfigurator
import com.revols.uefitkit.R

class ChooseSizeScreen : BaseScreen(), DarkToolbarConfigurator {

    private lateinit var buttonNext: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_choose_size, container, false)
        buttonNext = view.findViewById(R.id.button_next)

        buttonNext.onClick {
            Navigation.findNavController(view).navigate(R.id.action_next)
        }

        return view
    }

    /**
     * Each call adds to the current margin, so a margin of 24 plus a padding of 32 becomes 56.
     */
    @SuppressLint("RestrictedApi")
    override fun applyBottomPadding(view: View, bottomPadding: Int) {
        (buttonNext.layoutParams as ConstraintLayout.LayoutParams).bottomMargin += bottomPadding
    }

}
