package com.britero.ui.utils

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.revols.uefitkit.R

/**
 * The message names only the given permissions still denied at construction, using their group
 * labels.
 */
class PermissionException(context: Context, vararg permissions: String) : Exception(message(context, *permissions)) {

    companion object {

        private fun message(context: Context, vararg permissions: String): String {

            val pm = context.packageManager

            val denied = permissions
                    .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
                    .map {
                        val permissionInfo = pm.getPermissionInfo(it, 0)
                        // A permission without a group throws NullPointerException here.
                        pm.getPermissionGroupInfo(permissionInfo.group!!, 0).loadLabel(pm)
                    }

            // Zero denied also takes the plural string. Labels A and B are joined as A', 'B.
            return when (denied.size) {
                1 -> context.getString(R.string.permission_denied, denied[0])
                else -> context.getString(R.string.permissions_denied, denied.joinToString("', '"))
            }
        }
    }
}
