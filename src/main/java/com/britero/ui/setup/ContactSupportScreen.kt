/*
 * Base for support screens that share one layout: subclasses supply only the title. The chat
 * button sends an email through the context, and the call button defers to callDelegate. The view
 * is inflated in onCreateView and filled in onViewCreated.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.revols.uefitkit.R

abstract class ContactSupportScreen : BaseScreen(), LightToolbarConfigurator {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_contact_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // titleRes must be a string resource id.
        view.findViewById<TextView>(R.id.text_view_title).setText(titleRes)
        view.findViewById<View>(R.id.button_chat).onClick(::onChat)
        view.findViewById<View>(R.id.button_call).onClick(::onCall)
    }

    /**
     * Read only in onViewCreated, so a changed value shows up on the next view creation, not on
     * the current view.
     */
    abstract val titleRes: Int

    private fun onChat() {
        requireContext().sendEmail("support@vendor.example")
    }

    private fun onCall() {
        callDelegate.onMakeCall()
    }

}
