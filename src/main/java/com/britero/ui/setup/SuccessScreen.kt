/*
 * Shows a success layout whose one button navigates onward through the nav graph and then opens a
 * returns web page with a view intent. The screen also registers as a back-press listener and
 * always reports the press as handled.
 */
package com.britero.ui.setup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.britero.App
import com.britero.BackPressedListener
import com.britero.onClick
import com.britero.ui.NoIconsToolbarConfigurator
import com.revols.uefitkit.R

class SuccessScreen : BaseScreen(), NoIconsToolbarConfigurator, BackPressedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.graph.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_success, container, false)

        view.findViewById<View>(R.id.button_create_shipping_label).onClick {
            onCreateShippingLabelClick()
        }

        return view
    }

    private fun onCreateShippingLabelClick() {
        // Navigation is started before the external activity, so the app has already moved to the
        // next destination when the user comes back from the web page.
        Navigation.findNavController(view!!).navigate(R.id.action_done)

        // An ACTION_VIEW intent with an https URI is handed to whatever app resolves it. If no app
        // can handle it, startActivity throws ActivityNotFoundException.
        startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse("https://returns.example/")
            )
        )
    }

    // Consumes the back press so the user cannot leave this screen with it
    override fun onBackPressed(): Boolean {
        return true
    }
}
