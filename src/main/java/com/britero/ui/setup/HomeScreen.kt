/*
 * Landing screen with a start button for the normal flow and a hidden button for a test molding
 * flow. Each path sets CurrentSessionDataStore.isTestMolding before it navigates: false for start
 * and true for molding. The molding button stays gone until ten quick taps on the title. Those
 * taps go through a PublishSubject whose events are timed, counted and filtered into a consumer
 * that shows the button.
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
import com.britero.CurrentSessionDataStore
import com.britero.ui.NoIconsToolbarConfigurator
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import timber.log.Timber

class HomeScreen : BaseScreen(), NoIconsToolbarConfigurator {

    private lateinit var startBtn: Button
    /**
     * This is internal so that ShowStartMoldingConsumer can make it visible.
     */
    internal var startMoldingBtn: Button? = null
    private var titleTextView: TextView? = null

    private val showStartMoldingEvent: Subject<Int> = PublishSubject.create()

    @Inject
    lateinit var userDataStorage: UserDataStorage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home_new, container, false)

        App.graph.inject(this)

        startBtn = view.findViewById(R.id.button_start)
        // startMode replaces this listener in onResume, and the new one also sets isTestMolding to
        // false before navigating.
        startBtn.setOnClickListener {
            Navigation.findNavController(view)
                .navigate(R.id.action_lets_get_started)
        }

        titleTextView = view.findViewById(R.id.text_view_title)
        startMoldingBtn = view.findViewById(R.id.button_start_molding)
        setupStartMolding()
        return view
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume()")
        startMode()
    }

    private fun startMode() {
        Timber.d("startMode()")
        startBtn.setText(R.string.get_started)
        startBtn.setOnClickListener {
            CurrentSessionDataStore.isTestMolding = false
            Navigation.findNavController(view!!).navigate(R.id.action_lets_get_started)
        }
    }

    private fun setupStartMolding() {
        // The button is hidden again each time the view is created, so a reveal lasts only for the
        // current view.
        startMoldingBtn?.visibility = View.GONE
        // Ten quick taps on the title reveal the button, as in TakePhotoInstructionsDialog.
        disposeBag.add(
            showStartMoldingEvent.timeInterval()
                .scan(0, ClickCountAccumulator)
                .filter(TenClicksFilter)
                .subscribe(ShowStartMoldingConsumer(this))
        )

        // Each tap pushes a placeholder 0, because ClickCountAccumulator reads only the timing and
        // never the value.
        titleTextView?.setOnClickListener {
            showStartMoldingEvent.onNext(0)
        }

        startMoldingBtn?.setOnClickListener {
            CurrentSessionDataStore.isTestMolding = true
            Navigation.findNavController(view!!).navigate(R.id.action_start_molding)
        }
    }
}
