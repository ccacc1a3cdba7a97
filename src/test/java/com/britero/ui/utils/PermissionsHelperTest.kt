/*
 * Checks PermissionsHelper.requestOrFail against a bare FragmentActivity. It must complete when
 * the permission is already granted and error with PermissionException when the user denies it.
 * test() subscribes and records the outcome. For the denial, the test answers the request itself
 * by passing a denial to onRequestPermissionsResult.
 */
package com.britero.ui.utils

import android.Manifest
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsHelperTest {

    /**
     * A FragmentActivity built, created and resumed by setup(), made anew for each test instance.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun completesWhenThePermissionIsGranted() {
        // Granted before the request, so requestOrFail can complete with no answer from the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)

        PermissionsHelper.requestOrFail(activity, Manifest.permission.CALL_PHONE).test().assertComplete()
    }

    @Test
    fun failsWithPermissionExceptionWhenTheUserDenies() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE)
        // PermissionException names the denied permission's group, which Robolectric doesn't hold.
        shadowOf(activity.packageManager).apply {
            addPermissionGroupInfo(PermissionGroupInfo().apply { name = "group.PHONE"; nonLocalizedLabel = "Phone" })
            addPermissionInfo(PermissionInfo().apply { name = Manifest.permission.CALL_PHONE; group = "group.PHONE" })
        }

        // test() subscribes at once, so the request has been made before the shadow is read below.
        val result = PermissionsHelper.requestOrFail(activity, Manifest.permission.CALL_PHONE).test()
        // The system asks the user; answer as a refusal would.
        val request = shadowOf(activity).lastRequestedPermission
        // The request code and permissions come from the recorded request, so the result reaches
        // the pending request.
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )

        result.assertError { it is PermissionException }
    }
}
