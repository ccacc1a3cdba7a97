/*
 * Help screen for finding the order number, shown with a dark toolbar that has no icons. Its close
 * image leaves the screen through navigateUp.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.revols.uefitkit.R
import com.britero.ui.NoIconsDarkToolbarConfigurator

class OrderNumberHelpScreen : BaseScreen(),
    NoIconsDarkToolbarConfigurator {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_numder_help, container, false).also { view ->
            view.findViewById<View>(R.id.image_view_close)?.setOnClickListener {
                Navigation.findNavController(view).navigateUp()
            }
        }
    }
}
