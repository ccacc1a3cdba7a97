/*
 * Builds one test session in its init: global RxJava hooks, content providers, the demo component
 * graph when asked for, permissions, a Bluetooth adapter that is on, and then a fully set-up
 * SetupActivity given three seconds to settle. Every action afterwards ends with waitFor, so each
 * step sees the UI after its pending work has run. Screens are found through the navigation host,
 * and dialogs through a recursive walk of the fragment managers. The hooks and App.graph are
 * global, so a new driver resets and replaces what an earlier one set.
 */
package com.britero

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.britero.ui.setup.SCREEN_ID
import com.britero.ui.setup.SetupActivity
import com.revols.uefitkit.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Drives SetupActivity as a user would: taps, typing and waiting. RxJava's background schedulers
 * run on one TestScheduler that advances with the main looper's clock, so timers and delays pass
 * only when the test waits.
 *
 * [demo] swaps in the simulated devices (DaggerDemoAppComponent, built with [devices]) before the
 * activity starts.
 */
class SetupDriver(demo: Boolean = true, granted: Boolean = true, devices: DemoDevicesModule = DemoDevicesModule()) {

    val app = RuntimeEnvironment.getApplication()
    /**
     * Every background scheduler hook below returns this one scheduler, so nothing scheduled on it
     * runs until waitFor advances it.
     */
    val scheduler = TestScheduler()
    /** The activity that shows now; [recreate] replaces it. */
    val activity: SetupActivity get() = controller.get()
    private val controller: ActivityController<SetupActivity>

    /** Errors that reached RxJava's global handler (chains subscribed without onError). */
    val errors = mutableListOf<Throwable>()

    init {
        // Clears hooks an earlier driver left in this JVM before the new ones are set.
        RxJavaPlugins.reset()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        RxJavaPlugins.setNewThreadSchedulerHandler { scheduler }
        RxJavaPlugins.setSingleSchedulerHandler { scheduler }
        // Records errors instead of letting them crash the test; the tests assert at the end that
        // this list is empty.
        RxJavaPlugins.setErrorHandler { errors += it }
        // Started before the graph and the activity, as the process would start them before any
        // activity.
        startContentProviders()
        // Set before buildActivity, so the activity starts with the demo graph and its devices.
        if (demo) App.graph = DaggerDemoAppComponent.builder().appModule(AppModule(app)).demoDevicesModule(devices).build()
        // With granted false, the permissions are left for the test to grant or deny.
        if (granted) shadowOf(app).grantPermissions(*PERMISSIONS)
        // The adapter reads as on unless a test sets STATE_OFF afterwards, as
        // declinedEnablePromptIsNotRepeated does.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON)
        // setup runs the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(SetupActivity::class.java).setup()
        // Three seconds, the same time StartApp gives the splash to pass.
        waitFor(3)
    }

    /** Lets [seconds] pass on both clocks, in small steps so that chains across them progress. */
    fun waitFor(seconds: Double = 0.0) {
        // Steps of a tenth of a second, rounded down, with at least one step: 0.5 s gives five
        // steps, 2.25 s gives 22 steps (2.2 s), and 0.0 or 0.05 s still gives one step of 100 ms.
        val steps = maxOf(1, (seconds * 10).toInt())
        repeat(steps) {
            // Rx time moves first and the looper second, so work that an Rx timer posts to the
            // main thread runs within the same step.
            scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    fun waitFor(seconds: Int) = waitFor(seconds.toDouble())

    /** The activity is recreated, as on rotation, from its saved state. */
    fun recreate() {
        controller.recreate()
        waitFor(0.5)
    }

    /** The user leaves the app and comes back; [away] happens while it is stopped. */
    fun leaveAndReturn(away: () -> Unit = {}) {
        // Saves state as Android does on stop, so away() runs against a stopped activity, as in
        // the background.
        controller.pause().stop().saveInstanceState(Bundle())
        away()
        waitFor(0.5)
        controller.restart().resume().postResume()
        waitFor(0.5)
    }

    /** Opens a screen the way SetupActivity's screen_id extra does, on top of the current one. */
    fun open(destination: Int, wait: Double = 0.5) {
        // newIntent reaches the running activity through onNewIntent; no new activity is created.
        controller.newIntent(Intent(app, SetupActivity::class.java).putExtra(SCREEN_ID, destination))
        waitFor(wait)
    }

    /**
     * Throws ClassCastException if setup_nav_host_fragment is not a NavHostFragment.
     */
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.setup_nav_host_fragment) as NavHostFragment

    /** The screen that shows now. */
    val screen: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!

    /** The topmost dialog fragment that shows, searched through every fragment manager. */
    private val dialogFragment: DialogFragment? get() = showing(activity.supportFragmentManager).lastOrNull()

    /** The topmost dialog that shows. */
    val dialog: Dialog? get() = dialogFragment?.dialog

    /** The tag of the topmost dialog that shows, as the screens name their popups. */
    val dialogTag: String? get() = dialogFragment?.tag

    private fun showing(manager: FragmentManager): List<DialogFragment> = manager.fragments.flatMap { fragment ->
        val own = (fragment as? DialogFragment)?.takeIf { it.dialog?.isShowing == true }
        // Depth-first, each fragment before its children, so lastOrNull in dialogFragment picks
        // the deepest, last-added dialog that shows.
        listOfNotNull(own) + showing(fragment.childFragmentManager)
    }

    /** A view of the top dialog if one shows, else of the screen. */
    fun <T : View> view(id: Int): T = (dialog?.findViewById<T>(id) ?: activity.findViewById<T>(id))!!

    fun tap(id: Int, wait: Double = 0.5) {
        // view throws if the id is found in neither the top dialog nor the activity.
        view<View>(id).performClick()
        waitFor(wait)
    }

    /** The user refuses the permissions the app asked for last. */
    fun refuse() {
        // Answers the last request with DENIED for every permission, as the system would, without
        // changing the shadow's grant state.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        waitFor(0.5)
    }

    fun type(id: Int, text: String) {
        // Setting the text fires the view's text watchers, as typing does.
        view<TextView>(id).text = text
        waitFor(0.1)
    }

    companion object {
        /**
         * Granted in init when granted is true; they include the location and Bluetooth
         * permissions the scan needs.
         */
        val PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
    }
}
