/*
 * Abstract fragment for a free-text comment step: subclasses supply the title, the stored comment
 * and how to save it. The stored text fills the field, the Next button is enabled only while the
 * field has text, and a click saves the text and follows action_next. Once the view exists the
 * field takes focus and the keyboard is requested.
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

import androidx.navigation.Navigation

import com.britero.App
import com.britero.onClick
import com.britero.onTextChanged
import com.britero.ui.LightToolbarConfigurator
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R

import javax.inject.Inject

import timber.log.Timber

abstract class SizeCommentsScreen : BaseScreen(), LightToolbarConfigurator {

    @Inject
    lateinit var userDataStorage: UserDataStorage

    /**
     * Set in onCreateView and read in onViewCreated, which the fragment lifecycle runs afterwards.
     */
    private lateinit var editTextComment: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_size_comments, container, false)

        view.findViewById<TextView>(R.id.text_view_title).setText(titleRes)

        val submitButton = view.findViewById<Button>(R.id.button_next)
        editTextComment = view.findViewById(R.id.edit_text_comments)

        val savedComments = this.savedComments
        editTextComment.setText(savedComments)

        // The starting state checks isNotEmpty while the listener checks isNullOrBlank, so a
        // stored "  " starts enabled but any edit that leaves only spaces disables it.
        submitButton.isEnabled = savedComments.isNotEmpty()
        Timber.d("savedComments:$savedComments, isNotEmpty:" + savedComments.isNotEmpty())

        editTextComment.onTextChanged { text, _, _, _ ->
            submitButton.isEnabled = !text.isNullOrBlank()
        }

        // Saving comes before navigating, so the next screen sees the new comment.
        submitButton.onClick {
            saveComments(editTextComment.text.toString())
            moveNext()
        }

        return view
    }

    abstract fun saveComments(comments: String)
    /**
     * Read once each time the view is created.
     */
    abstract val savedComments: String
    abstract val titleRes: Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editTextComment.requestFocus()
        // activity!! requires the fragment to be attached; SHOW_IMPLICIT only requests the
        // keyboard, which the system may decline.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editTextComment, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun moveNext() {
        // view!! requires the fragment's view to exist; only the button click calls this.
        Navigation.findNavController(view!!).navigate(R.id.action_next)
    }
}
