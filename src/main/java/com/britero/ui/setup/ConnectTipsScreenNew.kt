/*
 * Shows connection tips with a next button bound to action_next. While the screen is resumed, it
 * hands itself and that button to DeviceWatchdog. Each onResume starts a new watch, and the result
 * is added to visibleDisposeBag.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.Navigation
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.garnelix.britero.device.watchdog.BaseDeviceWatchdogDelegate
import com.garnelix.britero.device.watchdog.DeviceWatchdog
import com.revols.uefitkit.R

class ConnectTipsScreenNew : BaseScreen(), LightToolbarConfigurator {

    private lateinit var buttonNext: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_connect_tips_new, container, false)
        buttonNext = view.findViewById(R.id.button_next)
        buttonNext.onClick {
            Navigation.findNavController(view).navigate(R.id.action_next)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // buttonNext is already set here because onCreateView runs before onResume. The delegate
        // receives both the screen and the button.
        visibleDisposeBag.add(DeviceWatchdog.watch(BaseDeviceWatchdogDelegate(this, buttonNext)))
    }

}
