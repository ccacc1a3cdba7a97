/*
 * Sends analytics to Firebase, naming screens by their fragment's simple class name. On each
 * screen change it swaps the current name and timestamp atomically, then logs a "navigation" event
 * with the previous name and the seconds spent. Navigation and volume events both pass through
 * logEvent, which adds the stored session id.
 */
package com.garnelix.britero.analytics.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.britero.App
import com.google.firebase.analytics.FirebaseAnalytics
import com.garnelix.britero.analytics.Analytics
import com.garnelix.britero.data.UserDataStorage

import java.util.Date
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject

import timber.log.Timber

class FKFirebaseAnalytics(val context: Context) : Analytics {

	private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

	private val currentScreen: AtomicReference<String?> = AtomicReference(null)
	/**
	 * Set at construction, so the first screen's time_spent counts from when this object was
	 * created.
	 */
	private val screenChangeTimestamp: AtomicReference<Date> = AtomicReference(Date())

	@Inject lateinit var userDataStorage: UserDataStorage

	init {
		// logEvent reads userDataStorage, so injection must finish before any event is logged.
		App.graph.inject(this)
	}

	override fun setCurrentScreen(activity: Activity, screen: Fragment) {
		Timber.d("setCurrentScreen: ${screen.javaClass.simpleName}")

		with(screen.javaClass.simpleName) {
			// Null on the first call, so the first event's "previous" is null.
			val previousScreen = currentScreen.getAndSet(this)

			val now = Date()
			// For example, 2500 ms between calls gives a time_spent of 2.5.
			val changed = screenChangeTimestamp.getAndSet(now)

			// Seconds spent on the previous screen
			val timeOnPage = (now.time - changed.time) / 1000.0
			firebaseAnalytics.setCurrentScreen(activity, this, this)
			Bundle().apply {
				putDouble("time_spent", timeOnPage)
				putString("previous", previousScreen)
				putString("current", this@with)
			}.also { args ->
				logEvent("navigation", args)
			}
		}
	}

	override fun logVolumeEvent(volume: Float) {
		Bundle().apply {
			putFloat("volume", volume)
		}.also {
			logEvent("volume", it)
		}
	}

	override fun logEvent(event: String, args: Bundle) {
		// Writes into the caller's Bundle, so the passed Bundle keeps session_id afterwards.
		args.putString("session_id", userDataStorage.getSessionId())
		Timber.v("logEvent $event: [$args]")
		firebaseAnalytics.logEvent(event, args)
	}
}
