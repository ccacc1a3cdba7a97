/*
 * Lets the user pick one of five fit buttons, saves the choice through a subclass hook and then
 * moves on in the navigation graph. The button array is positional: button i stands for
 * TipFeel.values()[i], both when a saved value is restored and when moveNext reads the choice
 * back. Subclasses supply the title and decide where the value is read from and written to.
 * Tapping any fit button enables Next.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.navigation.Navigation
import com.britero.App
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.garnelix.britero.data.TipFeel
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import javax.inject.Inject

abstract class SizeFitScreen : BaseScreen(), LightToolbarConfigurator {

    /**
     * Set by App.graph.inject in onCreate, so it must not be read before onCreate has run.
     */
    @Inject lateinit var userDataStorage: UserDataStorage

    /**
     * Holds five buttons, from extra loose to extra tight; their positions have to match the
     * declaration order of TipFeel for the index mapping to hold.
     */
    private lateinit var toggleButtons: Array<Button>
    private lateinit var buttonNext: Button

    @get:StringRes protected abstract val titleRes: Int

    protected abstract fun getSavedTipFeel(): TipFeel?

    protected abstract fun setTipFeel(tipFeel: TipFeel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.graph.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_size_fit, container, false)

        view.findViewById<TextView>(R.id.text_view_title).setText(titleRes)

        buttonNext = view.findViewById<Button>(R.id.button_next).apply {
            onClick {
                moveNext()
            }
        }

        toggleButtons  = arrayOf(
            view.findViewById<Button>(R.id.button_fit_extra_loose),
            view.findViewById<Button>(R.id.button_fit_loose),
            view.findViewById<Button>(R.id.button_fit_right),
            view.findViewById<Button>(R.id.button_fit_tight),
            view.findViewById<Button>(R.id.button_fit_extra_tight)
        )
        // Each button passes its own position, e.g. the third button (fit right) calls
        // selectButton(2).
        for ((index, button) in toggleButtons.withIndex()) {
            button.onClick {
                selectButton(index)
            }
        }

        // Uses the same positional mapping, so a saved value is shown highlighted and Next is
        // enabled without a new tap.
        getSavedTipFeel()?.let {
            selectButton(TipFeel.values().indexOf(it))
        }

        return view
    }

    /**
     * Makes the buttons behave as a single-choice group: only the button at selectedIndex is
     * marked and all others are cleared, e.g. selectButton(1) leaves only the loose button
     * selected.
     */
    fun selectButton(selectedIndex: Int) {
        for ((buttonIndex, button) in toggleButtons.withIndex()) {
            button.isSelected  = buttonIndex == selectedIndex
        }
        buttonNext.isEnabled = true
    }

    private fun moveNext() {
        // Reads the choice from the buttons' selected state rather than from a stored field. When
        // nothing is selected the result is -1, takeIf drops it, and the tap does nothing.
        toggleButtons.indexOfFirst {
            it.isSelected
        }.takeIf {
            it >= 0
        }?.also {
            // Position maps straight to the enum, e.g. index 0 gives TipFeel.values()[0]. The
            // value is passed to setTipFeel before navigation starts.
            val tipFeel = TipFeel.values()[it]
            setTipFeel(tipFeel)

            // The extreme fits lead to the "not right" branch of the setup flow
            Navigation.findNavController(view!!).navigate(
                if (tipFeel == TipFeel.VeryLoose || tipFeel == TipFeel.VeryTight) {
                    R.id.action_not_right
                } else {
                    R.id.action_next
                }
            )
        }
    }
}
