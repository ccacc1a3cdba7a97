/*
 * Walks the customer-details form from Home. The test opens and leaves the order-number help,
 * enters names and an order number that is rejected, then a valid number, the gift checkbox and an
 * email. It checks that Next stays off until the input is valid and that the values end up in
 * UserDataStorage.
 */
package com.britero.jobs

import android.view.View
import android.widget.CheckBox
import com.britero.SetupDriver
import com.britero.ui.setup.DocEarsIntroScreen
import com.britero.ui.setup.OrderNumberHelpScreen
import com.britero.ui.setup.WhatsYourEmailScreen
import com.garnelix.britero.data.UserDataStorage
import com.google.gson.Gson
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The customer's details, from Home. */
@RunWith(RobolectricTestRunner::class)
class DetailsJobTest {

    @Test
    fun detailsAreCheckedAndStored() {
        val d = SetupDriver()
        d.tap(R.id.button_start)
        assertTrue(d.screen is WhatsYourEmailScreen)

        d.tap(R.id.image_view_order_number_help)
        assertTrue(d.screen is OrderNumberHelpScreen)
        // Navigates up as the toolbar's back arrow does, returning to the email screen.
        d.activity.onSupportNavigateUp()
        d.waitFor(0.5)

        d.type(R.id.edit_text_first_name, "Ada")
        d.type(R.id.edit_text_last_name, "Lovelace")
        d.type(R.id.edit_text_order_number, "12345")
        // An extra second for the order-number check to finish before the popup is looked for.
        d.waitFor(1)
        // A known wrong number shows the popup and keeps Next off.
        assertNotNull(d.dialog?.findViewById(R.id.button_ok))
        assertFalse(d.view<View>(R.id.button_next).isEnabled)
        d.tap(R.id.button_ok)

        d.type(R.id.edit_text_order_number, "778899")
        // Set directly and not tapped, so no wait follows here; the next type call waits.
        d.view<CheckBox>(R.id.checkbox).isChecked = true
        d.type(R.id.edit_text_user_email, "not-an-email")
        assertFalse(d.view<View>(R.id.button_next).isEnabled)
        d.type(R.id.edit_text_user_email, "ada@example.com")
        d.tap(R.id.button_next)

        assertTrue(d.screen is DocEarsIntroScreen)
        // A new UserDataStorage must read the entered values, so they have to be stored beyond the
        // screens themselves.
        val storage = UserDataStorage(Gson())
        assertEquals("778899", storage.getOrderNumber())
        assertEquals("ada@example.com", storage.getCustomerEmail())
        // The ticked checkbox is read back as a gift order.
        assertTrue(storage.isGiftOrder())
        assertEquals("Ada", storage.getCustomerFirstName())
    }
}
