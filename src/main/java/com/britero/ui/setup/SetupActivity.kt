/*
 * Hosts the setup flow's navigation graph and, whenever the shown fragment changes, adapts the
 * status bar icons, the toolbar, the support button and the volume-key stream to that fragment.
 * onCreate wires the NavController, a destination listener that swaps the background, and a back
 * stack listener; onPostResume runs the same per-fragment setup for the screen already shown. An
 * int extra under SCREEN_ID picks a destination at creation and on each new intent. The support
 * button opens a dialog offering a call or an email, and tells the current fragment when it opens
 * and closes. A tap outside a focused text field clears its focus and hides the keyboard.
 */
package com.britero.ui.setup

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

import com.britero.App
import com.britero.BackPressedListener
import com.britero.onClick
import com.britero.ui.BaseActivity
import com.britero.ui.Configuration
import com.britero.ui.LightIconsConfiguration
import com.britero.ui.StreamVolumeHolder
import com.britero.ui.SupportDialogListener
import com.britero.ui.ToolbarConfigurator
import com.britero.ui.ToolbarHolder
import com.britero.ui.noIcons
import com.garnelix.britero.data.UploadScheduler
import com.revols.uefitkit.R

import javax.inject.Inject

import timber.log.Timber

/**
 * Implementing ToolbarHolder lets fragments push a new toolbar configuration through
 * reconfigurateToolbar.
 */
class SetupActivity : BaseActivity(), ToolbarHolder {

    /**
     * Assigned in onCreate only once the nav host fragment is found; showScreen and
     * onSupportNavigateUp read it, so they rely on that assignment having run.
     */
    private lateinit var navController: NavController

    // The views of activity_setup, looked up where the code names them.
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val chatButton get() = findViewById<ImageView>(R.id.chatButton)
    private val contentHolder get() = findViewById<View>(R.id.content_holder)

    @Inject
    lateinit var uploadScheduler: UploadScheduler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the window lay out past the screen edges, so content can draw behind the status bar
        // whose icon colour applyStatusBarConfiguration sets.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        setContentView(R.layout.activity_setup)

        // Fills uploadScheduler; it must run before that field is read.
        App.graph.inject(this)

        setSupportActionBar(toolbar)
        supportActionBar?.title = null

        // With no nav host in the layout, the rest of the navigation and button setup is skipped.
        val fragmentNavHost = getNavHostFragment() as NavHostFragment? ?: return
        navController = fragmentNavHost.navController
        // Runs on every destination change, including the start destination.
        navController.addOnDestinationChangedListener { _, destination, _ -> showBackground(destination) }

        // Gives the action bar the destination's title and the up arrow.
        NavigationUI.setupActionBarWithNavController(this, navController)
        watchNavigation()

        chatButton.setOnClickListener {
            onContactSupport()
        }

        // -1 is the "no screen requested" value that showScreen ignores.
        showScreen(intent.getIntExtra(SCREEN_ID, -1))
    }

    /**
     * On ACTION_DOWN the focused EditText's on-screen rectangle is compared with the raw touch
     * point, both in screen coordinates; a touch outside it drops focus and hides the keyboard.
     * The event is still passed on, so the tap also reaches the view it hit.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val currentFocusedView = currentFocus
            if (currentFocusedView is EditText) {
                val focusedViewRect = Rect()
                currentFocusedView.getGlobalVisibleRect(focusedViewRect)
                if (!focusedViewRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    currentFocusedView.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume()")
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause()")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent: $intent")
        // A null intent turns into -1, so no navigation happens.
        showScreen(intent?.getIntExtra(SCREEN_ID, -1) ?: -1);
    }

    private fun showScreen(screenId: Int) {
        Timber.d("showScreen: $screenId")
        // Any other value is passed to navigate as an action or destination id.
        if (screenId != -1) {
            navController.navigate(screenId)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp()
    }

    private fun watchNavigation() {
        val navHostFragment = getNavHostFragment()

        // The nav host's child fragment manager holds the fragment of the current destination, so
        // its first fragment is treated as the screen now shown.
        navHostFragment?.childFragmentManager?.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                val currentFragment = navHostFragment.childFragmentManager.fragments.firstOrNull()
                Timber.d("fragmentChanged, currentFragment:$currentFragment")
                setupFragmentSpecifiedUI(currentFragment)
            }
        })
    }


    override fun onPostResume() {
        super.onPostResume()
        Timber.d("onPostResume")
        // The back stack listener misses the screen shown at start or after recreation.
        setupFragmentSpecifiedUI(getCurrentFragment())
    }

    private fun disableBack() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun enableBack() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onBackPressed() {
        Timber.d("onBackPressed()")
        val currentFragment = getCurrentFragment()
        // A BackPressedListener fragment consumes the press by returning true; otherwise default
        // back handling runs.
        if (currentFragment !is BackPressedListener || !currentFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    private fun getCurrentFragment(): Fragment? {
        // Returns null when the nav host is missing or has no child fragment yet.
        return getNavHostFragment()?.childFragmentManager?.fragments?.firstOrNull()
    }

    private fun setupFragmentSpecifiedUI(currentFragment: Fragment?) {
        setupStatusBar(currentFragment)
        setupToolbar(currentFragment)
        setupVolumeControls(currentFragment)
    }

    private fun setupVolumeControls(currentFragment: Fragment?) {
        // The volume keys adjust the stream the fragment names, or the music stream for any other
        // fragment or for null.
        val stream = if(currentFragment is StreamVolumeHolder) {
            Timber.d("currentFragment is StreamVolumeHolder")
            currentFragment.stream
        } else {
            Timber.d("currentFragment isn't StreamVolumeHolder")
            AudioManager.STREAM_MUSIC
        }
        setVolumeControlStream(stream)
    }

    private fun setupStatusBar(currentFragment: Fragment?) {
        // Fragments that are not ToolbarConfigurator get LightIconsConfiguration here and in
        // setupToolbar.
        if (currentFragment is ToolbarConfigurator) {
            applyStatusBarConfiguration(currentFragment.configuration(), currentFragment)
        } else {
            applyStatusBarConfiguration(LightIconsConfiguration(), currentFragment)
        }
    }

    private fun setupToolbar(currentFragment: Fragment?) {
        if (currentFragment is ToolbarConfigurator) {
            applyToolbarConfiguration(currentFragment.configuration())
        } else {
            applyToolbarConfiguration(LightIconsConfiguration())
        }
    }

    private fun applyStatusBarConfiguration(configuration: Configuration, currentFragment: Fragment?) {
        // With dark set, the light-status-bar flag is OR-ed into the fragment view's flags, e.g. 0
        // becomes SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, giving dark icons; otherwise every flag on that
        // view is cleared. A null fragment or view changes nothing.
        if(configuration.dark) {
            currentFragment?.view?.systemUiVisibility = (currentFragment?.view?.systemUiVisibility ?: 0) or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            currentFragment?.view?.systemUiVisibility = 0
        }
    }

    private fun applyToolbarConfiguration(configuration: Configuration) {

        // A null support icon hides the chat button entirely.
        if(configuration.supportIconRes == null) {
            chatButton.visibility = View.GONE
        } else {
            chatButton.visibility = View.VISIBLE
            chatButton.setImageResource(configuration.supportIconRes)
        }

        // A null back icon removes the up arrow; otherwise the given drawable replaces the default
        // indicator.
        if(configuration.backIconRes == null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(configuration.backIconRes)
        }

        // When noIcons() holds, the whole action bar is hidden, after the steps above have set its
        // parts.
        if(configuration.noIcons()) {
            supportActionBar?.hide()
        } else {
            supportActionBar?.show()
        }
    }

    /**
     * Changes only the toolbar and support button; the status bar keeps its current flags.
     */
    override fun reconfigurateToolbar(configuration: Configuration) {
        applyToolbarConfiguration(configuration)
    }

    private fun getNavHostFragment() : Fragment? {
        return supportFragmentManager.findFragmentById(R.id.setup_nav_host_fragment)
    }

    private fun onContactSupport() {
        // Captured when the dialog opens, so both listeners notify this fragment even if
        // navigation moves on meanwhile.
        val currentFragment = getCurrentFragment()
        val dialog = AlertDialog.Builder(this)
            .setView(R.layout.popup_support)
            .setCancelable(true).create()
        // The buttons are looked up once the dialog is shown, when the layout passed to setView
        // has been inflated into it.
        dialog.setOnShowListener {
            (currentFragment as? SupportDialogListener)?.onSupportShow()
            dialog.findViewById<Button>(R.id.button_call)?.onClick {
                callDelegate.onMakeCall()
                it.dismiss()
            }
            dialog.findViewById<Button>(R.id.button_chat)?.onClick {
                onMakeEmail()
                it.dismiss()
            }
        }
        // Runs on any dismissal, whether from a button or from cancelling, since the dialog is
        // cancelable.
        dialog.setOnDismissListener {
            (currentFragment as? SupportDialogListener)?.onSupportHide()
        }
        dialog.show()
    }

    private fun onMakeChat() {
    }

    fun onMakeEmail() {
        sendEmail(kSupportEmail)
    }

    /**
     * The home screen gets the front page drawable; every other destination gets the grey
     * gradient.
     */
    private fun showBackground(destination: NavDestination) {
        if(destination.id != R.id.home_screen) {
            contentHolder.background = ContextCompat.getDrawable(this, R.drawable.shape_light_grey_gradient)
        } else {
            contentHolder.background = ContextCompat.getDrawable(this, R.drawable.front_page)
        }

    }
}

/**
 * Intent extra key whose int value is a navigation id to open.
 */
const val SCREEN_ID = "screen_id"
const val kSupportEmail = "support@mail.example"

/**
 * SENDTO with a mailto URI limits the choice to email apps; with none installed, the user is
 * told so.
 */
fun Context.sendEmail(address: String) {
    // SENDTO with a mailto URI holding the address and no fragment.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null))
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, R.string.no_email_app, Toast.LENGTH_SHORT).show()
    }
}
