/*
 * Walks the fit quiz from the right-size screen through both ears and checks what ends up in
 * UserDataStorage. On the right ear it first answers extra tight, which reaches the not-right-fit
 * and contact-support screens. It then navigates back twice and answers tight, and only that last
 * answer must be stored. The left ear answers just right, which goes straight on to comments.
 */
package com.britero.jobs

import android.widget.TextView
import com.britero.SetupDriver
import com.britero.ui.setup.FitSummaryNewScreen
import com.britero.ui.setup.RightContactSupportScreen
import com.britero.ui.setup.LeftSizeQuizScreen
import com.britero.ui.setup.RightNotRightFitScreen
import com.britero.ui.setup.RightSizeCommentsScreen
import com.garnelix.britero.data.TipFeel
import com.garnelix.britero.data.UserDataStorage
import com.google.gson.Gson
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The fit quiz, right ear then left, up to the summary. */
@RunWith(RobolectricTestRunner::class)
class QuizJobTest {

    @Test
    fun answersPerEarAreStored() {
        val d = SetupDriver()
        d.open(R.id.right_size_quiz_screen)

        // Right ear: an extreme fit shows the chosen feel, then support; back, a right fit goes on.
        d.type(R.id.input_field_size, "M")
        d.tap(R.id.button_next)
        d.tap(R.id.button_fit_extra_tight)
        d.tap(R.id.button_next)
        assertTrue(d.screen is RightNotRightFitScreen)
        assertEquals("Very tight", d.view<TextView>(R.id.text_view_selected_value).text.toString())
        d.tap(R.id.button_next)
        assertTrue(d.screen is RightContactSupportScreen)
        // Two ups, each followed by a wait, go back past the support and not-right-fit screens to
        // the fit buttons.
        repeat(2) { d.activity.onSupportNavigateUp(); d.waitFor(0.5) }
        d.tap(R.id.button_fit_tight)
        d.tap(R.id.button_next)
        assertTrue(d.screen is RightSizeCommentsScreen)
        d.type(R.id.edit_text_comments, "presses")
        d.tap(R.id.button_next)

        // Left ear: a right fit goes straight to the comments.
        assertTrue(d.screen is LeftSizeQuizScreen)
        d.type(R.id.input_field_size, "S")
        d.tap(R.id.button_next)
        d.tap(R.id.button_fit_right)
        d.tap(R.id.button_next)
        d.type(R.id.edit_text_comments, "fine")
        d.tap(R.id.button_next)

        assertTrue(d.screen is FitSummaryNewScreen)
        // Read through a new storage instance after the summary appears. The tight button is
        // stored as BitTight and the right button as JustRight; the earlier extra-tight answer
        // shows as Very tight.
        val storage = UserDataStorage(Gson())
        assertEquals(listOf("M", TipFeel.BitTight, "presses"),
            listOf(storage.getRightTipSize(), storage.getRightTipFeel(), storage.getRightTipComments()))
        assertEquals(listOf("S", TipFeel.JustRight, "fine"),
            listOf(storage.getLeftTipSize(), storage.getLeftTipFeel(), storage.getLeftTipComments()))
        assertTrue(d.errors.isEmpty())
    }
}
