/*
 * Builds an exception whose message names the permissions still not granted, using the package
 * manager's labels. The message function runs during construction, filters the given permissions
 * by their grant state, and picks a singular or plural string resource.
 */
package com.britero.ui.utils

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.revols.uefitkit.R

/**
 * The message names only the given permissions still denied at construction, using their group
 * labels, or their own for a permission without a known group.
 */
class PermissionException(context: Context, vararg permissions: String) : Exception(message(context, *permissions)) {

    companion object {

        private fun message(context: Context, vararg permissions: String): String {

            val pm = context.packageManager

            val denied = permissions
                    .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
                    .map {
                        val permissionInfo = pm.getPermissionInfo(it, 0)
                        // A group the package manager does not know yields null, so the
                        // permission's own label is used.
                        val groupInfo = permissionInfo.group?.let { group ->
                            try {
                                pm.getPermissionGroupInfo(group, 0)
                            } catch (e: PackageManager.NameNotFoundException) {
                                null
                            }
                        }
                        (groupInfo ?: permissionInfo).loadLabel(pm)
                    }

            // Exactly one denied permission uses the singular string; zero or several use the
            // plural one, with labels joined by "', '", e.g. Camera and Microphone become
            // "Camera', 'Microphone".
            return when (denied.size) {
                1 -> context.getString(R.string.permission_denied, denied[0])
                else -> context.getString(R.string.permissions_denied, denied.joinToString("', '"))
            }
        }
    }
}
