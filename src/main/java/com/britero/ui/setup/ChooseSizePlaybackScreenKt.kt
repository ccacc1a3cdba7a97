@file:JvmName("ChooseSizePlaybackScreenKt")

package com.britero.ui.setup

/**
 * Preference key for the watched flag. Renaming it makes existing installs lose the stored unlock.
 */
const val WATCHED_PLAYBACK_ONCE = "watched"
