/*
 * Asks for a size as free text, prefilled from a subclass getter and saved through a subclass
 * setter when Continue is tapped. Continue is enabled only while the field holds non-blank text.
 * This is checked once when the view is built and again on every text change. After the view
 * exists, the field takes focus and the soft keyboard is requested.
 */
package com.britero.ui.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.navigation.Navigation
import com.britero.App
import com.britero.onClick
import com.britero.onTextChanged
import com.britero.ui.LightToolbarConfigurator
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import javax.inject.Inject

abstract class SizeQuizScreen : BaseScreen(), LightToolbarConfigurator {

    @Inject lateinit var userDataStorage: UserDataStorage

    private lateinit var sizeInputField: EditText
    private lateinit var buttonContinue: Button

    @get:StringRes protected abstract val titleRes: Int

    protected abstract fun getSize(): String?

    protected abstract fun setSize(size: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.graph.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_size_quiz, container, false)

        view.findViewById<TextView>(R.id.text_view_title).setText(titleRes)

        buttonContinue = view.findViewById(R.id.button_next)
        val size = getSize()
        // A null or blank saved size, e.g. "  ", leaves Continue disabled.
        buttonContinue.isEnabled = size?.isNotBlank() ?: false

        sizeInputField = view.findViewById<EditText>(R.id.input_field_size).apply {
            // The prefill runs before the listener is attached, so it does not fire the listener.
            // The starting button state comes from the check above.
            setText(size)
            // Text made only of whitespace counts as empty here.
            onTextChanged { text, _, _, _ ->
                buttonContinue.isEnabled = text?.isNotBlank() ?: false
            }
        }

        buttonContinue.onClick {
            moveNext()
        }

        return view
    }

    /**
     * Focus and keyboard are requested here, once the view has been returned from onCreateView.
     * SHOW_IMPLICIT is only a hint, and the system may choose not to show the keyboard.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sizeInputField.requestFocus()

        (activity!!.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager).showSoftInput(sizeInputField, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun moveNext() {
        // Saves the raw text without trimming, so " M " is stored with its spaces.
        setSize(sizeInputField.text.toString())
        Navigation.findNavController(view!!).navigate(R.id.action_next)
    }
}
