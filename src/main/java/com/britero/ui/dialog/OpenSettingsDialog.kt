/*
 * Builds a popup from popup_open_settings with OK and Cancel buttons, plus a helper that opens
 * this app's settings page. The dialog never calls the helper itself.
 */
package com.britero.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.revols.uefitkit.R

class OpenSettingsDialog : RxDialog() {

    companion object {

        fun create() = OpenSettingsDialog().apply {
            arguments = buildArgs(R.layout.popup_open_settings)
            // Back presses and outside taps do nothing, so one of the two buttons must be pressed.
            isCancelable = false
            ok(R.id.button_ok)
            cancel(R.id.button_cancel)
        }

        /**
         * Opens this app's page in the system settings, where denied permissions can be granted.
         */
        fun showSettings(context: Context) {
            // NEW_TASK lets a non-activity Context, such as the application Context, start the
            // settings screen.
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
