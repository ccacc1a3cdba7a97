/*
 * Shows the tip size, fit feel and comments stored for each ear, and ends the fitting session from
 * there. Injection in onCreate fills userDataStorage and uploadScheduler before onCreateView binds
 * six text views and fills them once through initFields. The next button clears the active
 * session, asks the scheduler for an upload and then navigates on, in that order.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.Navigation
import com.britero.App
import com.britero.onClick
import com.britero.ui.LightToolbarConfigurator
import com.garnelix.britero.data.UploadScheduler
import com.garnelix.britero.data.UserDataStorage
import com.garnelix.britero.data.toLocalizedString
import com.revols.uefitkit.R
import javax.inject.Inject

class FitSummaryScreen : BaseScreen(), LightToolbarConfigurator {

    @Inject
    lateinit var uploadScheduler: UploadScheduler

    @Inject
    lateinit var userDataStorage: UserDataStorage

    /**
     * These views are bound in onCreateView; reading them earlier throws because they are
     * lateinit.
     */
    private lateinit var leftSizeTV: TextView
    private lateinit var leftFitTV: TextView
    private lateinit var leftCommentTV: TextView

    private lateinit var rightSizeTV: TextView
    private lateinit var rightFitTV: TextView
    private lateinit var rightCommentTV: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fit_summary, container, false)
        leftSizeTV = view.findViewById(R.id.text_view_left_ear_size)
        leftFitTV = view.findViewById(R.id.text_view_left_ear_fit)
        leftCommentTV = view.findViewById(R.id.text_view_left_ear_comment)

        rightSizeTV = view.findViewById(R.id.text_view_right_ear_size)
        rightFitTV = view.findViewById(R.id.text_view_right_ear_fit)
        rightCommentTV = view.findViewById(R.id.text_view_right_ear_comment)

        view.findViewById<Button>(R.id.button_next).onClick {
            userDataStorage.resetActiveSession()
            uploadScheduler.scheduleUpload()
            Navigation.findNavController(view).navigate(R.id.action_next)
        }

        // This call must follow the findViewById assignments above, since initFields writes to
        // each lateinit view.
        initFields()

        return view
    }

    private fun initFields() {
        leftSizeTV.text = userDataStorage.getLeftTipSize()
        // Feel values are not plain text, so toLocalizedString turns them into strings with the
        // context; requireContext throws if the fragment is not attached.
        leftFitTV.text = userDataStorage.getLeftTipFeel().toLocalizedString(requireContext())
        leftCommentTV.text = userDataStorage.getLeftTipComments()

        rightSizeTV.text = userDataStorage.getRightTipSize()
        rightFitTV.text = userDataStorage.getRightTipFeel().toLocalizedString(requireContext())
        rightCommentTV.text = userDataStorage.getRightTipComments()
    }
}
