package com.britero.ui.setup

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @Test
    fun tenQuickTapsOnTheTitleRevealTheTestMoldingButton() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = HomeScreen()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val title = screen.requireView().findViewById<View>(R.id.text_view_title)
        val button = screen.requireView().findViewById<View>(R.id.button_start_molding)

        repeat(9) { title.performClick() }
        assertEquals(View.GONE, button.visibility)
        title.performClick()
        assertEquals(View.VISIBLE, button.visibility)
    }
}
