/*
 * Shows the new fit summary layout, whose only behaviour is a submit button that follows the
 * navigation action to the next destination. Dependencies come from the app graph in onCreate,
 * which the fragment lifecycle runs before onCreateView.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.Navigation
import com.britero.App
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.garnelix.britero.data.UploadScheduler
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import javax.inject.Inject

class FitSummaryNewScreen : BaseScreen(), LightToolbarConfigurator {

    @Inject
    lateinit var uploadScheduler: UploadScheduler

    @Inject
    lateinit var userDataStorage: UserDataStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fit_summary_new, container, false)

        // The controller is looked up from the inflated view, so the click only navigates once
        // that view sits inside a navigation host.
        view.findViewById<Button>(R.id.button_submit).onClick {
            Navigation.findNavController(view).navigate(R.id.action_next)
        }

        return view
    }
}
