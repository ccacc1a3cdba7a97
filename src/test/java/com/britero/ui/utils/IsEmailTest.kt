/*
 * Checks that String.isEmail accepts a user@domain string and rejects both a bare user and a user
 * with an empty domain.
 */
package com.britero.ui.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IsEmailTest {

    @Test
    fun acceptsOnlyAnAddressWithUserAndDomain() {
        assertTrue("jane.doe@mail.example".isEmail())
        assertFalse("jane.doe".isEmail())
        assertFalse("jane.doe@".isEmail())
    }
}
