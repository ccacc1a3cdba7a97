/*
 * Checks the support contacts in two places: the chat button's popup, shown once the user leaves
 * Home, and the right contact-support screen. Calls are read back as ACTION_CALL intents to tel:
 * with SUPPORT_PHONE_NUMBER. Emails are read back as ACTION_SENDTO mailto intents to
 * kSupportEmail. Every intent is taken from the application shadow's queue of started activities.
 */
package com.britero.jobs

import android.content.Intent
import android.view.View
import com.britero.SUPPORT_PHONE_NUMBER
import com.britero.SetupDriver
import com.britero.ui.setup.RightContactSupportScreen
import com.britero.ui.setup.kSupportEmail
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The toolbar's support popup and the contact-support screen call and email. */
@RunWith(RobolectricTestRunner::class)
class SupportJobTest {

    @Test
    fun popupAndScreenCallAndEmail() {
        val d = SetupDriver()
        // Each nextStartedActivity call takes the next intent started, so the checks below must
        // follow the order of the taps.
        val started = shadowOf(d.app)
        d.tap(R.id.button_start)
        assertTrue(d.view<View>(R.id.chatButton).isShown)

        // The popup is a plain AlertDialog, not a DialogFragment.
        d.tap(R.id.chatButton)
        // Read right after the tap, as getLatestDialog returns the last dialog shown.
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<View>(R.id.button_call).performClick()
        d.waitFor(0.5)
        // The call button also dismisses the popup.
        assertFalse(popup.isShowing)
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_CALL, it.action)
            assertEquals("tel:$SUPPORT_PHONE_NUMBER", it.dataString)
        }
        d.tap(R.id.chatButton)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_chat).performClick()
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals(kSupportEmail, it.data!!.schemeSpecificPart)
        }

        d.open(R.id.right_contact_support_screen)
        assertTrue(d.screen is RightContactSupportScreen)
        d.tap(R.id.button_call)
        // For this call only the tel: data is checked.
        assertEquals("tel:$SUPPORT_PHONE_NUMBER", started.nextStartedActivity.dataString)
        d.tap(R.id.button_chat)
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto", it.scheme)
        }
    }

    /** Without an email app, both email buttons say so instead of failing. */
    @Test
    fun emailWithoutAnEmailApp() {
        val d = SetupDriver()
        // checkActivities(true) makes starting an activity fail when no app resolves the intent,
        // which stands in for a phone without an email app.
        shadowOf(d.app).checkActivities(true)
        val noApp = d.activity.getString(R.string.no_email_app)
        d.tap(R.id.button_start)
        d.tap(R.id.chatButton)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_chat).performClick()
        assertEquals(noApp, ShadowToast.getTextOfLatestToast())
        // Reset so that the second check cannot pass on the first toast.
        ShadowToast.reset()

        d.open(R.id.right_contact_support_screen)
        d.tap(R.id.button_chat)
        assertEquals(noApp, ShadowToast.getTextOfLatestToast())
    }
}
