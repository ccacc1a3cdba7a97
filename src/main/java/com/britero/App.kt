package com.britero

import android.app.Application
import com.google.firebase.FirebaseApp
import timber.log.Timber

/**
 * Name of the SharedPreferences file that AppModule opens.
 */
const val DEF_PREFS = "britero"

/**
 * Compile-time constant, so branches on it are fixed at build.
 */
const val DEMO_MODE = false
const val SUPPORT_PHONE_NUMBER = "5550123456"

/**
 * The Application the manifest names. It builds the Dagger graph before any Activity, Worker or
 * Service runs, so every `App.graph.inject(this)` finds it set.
 */
class App : Application() {

    companion object {
        lateinit var graph: AppComponent
    }

    override fun onCreate() {
        super.onCreate()
        // DEMO_MODE swaps the Bluetooth device layer for the simulated one; AppModule is shared.
        graph = if (DEMO_MODE) {
            DaggerDemoAppComponent.builder().appModule(AppModule(this)).build()
        } else {
            DaggerAppComponent.builder().appModule(AppModule(this)).build()
        }
        // FirebaseInitProvider does this first on a device, and then this returns that same app;
        // hosts that start no content providers (Robolectric) get the default app only here.
        FirebaseApp.initializeApp(this)
        Timber.plant(TimberTree())
    }
}
