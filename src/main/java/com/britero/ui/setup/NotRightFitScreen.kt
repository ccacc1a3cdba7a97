/*
 * Abstract setup screen that shows a stored feel value under a title, with a next button.
 * Subclasses supply titleRes and savedFeel. onCreateView reads both while inflating, and the
 * button navigates with action_next.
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
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import javax.inject.Inject

abstract class NotRightFitScreen : BaseScreen(), LightToolbarConfigurator {

    @Inject
    lateinit var userDataStorage: UserDataStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens before onCreateView so savedFeel can use userDataStorage.
        App.graph.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_not_right_fit, container, false).also { view ->
            view.findViewById<TextView>(R.id.text_view_selected_value).text = savedFeel
            view.findViewById<TextView>(R.id.text_view_title).setText(titleRes)
            view.findViewById<Button>(R.id.button_next).onClick {
                Navigation.findNavController(view).navigate(R.id.action_next)
            }
        }
    }

    /**
     * Must be a string resource id, because setText with an Int looks it up as a resource.
     */
    abstract val titleRes: Int

    protected abstract val savedFeel: String
}
