/*
 * Reads the test application's declared providers from the package manager and creates each
 * through Robolectric under its own authority. A null provider list starts nothing.
 */
package com.britero

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Android starts the manifest's content providers (androidx.startup's WorkManager initializer,
 * FirebaseInitProvider) with the process; Robolectric creates them only on first use, so tests
 * start them as the process would.
 */
@Suppress("UNCHECKED_CAST")
fun startContentProviders() {
    val context = RuntimeEnvironment.getApplication()
    val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
    info.providers?.forEach {
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
}
