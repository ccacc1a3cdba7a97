/*
 * Checks that values given to UserDataStorage's setters come back in the session that getSessions
 * returns, with each side's size, feel and comments grouped into one TipData, under the id that
 * getSessionId reports.
 */
package com.garnelix.britero.data

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDataStorageTest {

    @Test
    fun keepsTheSessionDataAndReturnsItForUpload() {
        val storage = UserDataStorage(Gson())
        storage.setCustomerFirstName("Jane")
        storage.setOrderNumber("1234")
        storage.setLeftTipSize("M")
        storage.setLeftTipFeel(TipFeel.JustRight)
        storage.setLeftTipComments("fine")
        storage.setRightTipSize("L")
        storage.setRightTipFeel(TipFeel.BitTight)
        storage.setRightTipComments("snug")

        // single() also requires that the setters built one session, not one session per call.
        val session = storage.getSessions().single()

        assertEquals(storage.getSessionId(), session.sessionId)
        assertEquals("Jane", session.customerFirstName)
        assertEquals("1234", session.orderNumber)
        assertEquals(TipData("M", TipFeel.JustRight, "fine"), session.leftTipData)
        assertEquals(TipData("L", TipFeel.BitTight, "snug"), session.rightTipData)
    }
}
