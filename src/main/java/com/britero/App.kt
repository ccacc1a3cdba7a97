package com.britero

/**
 * Name of the SharedPreferences file that AppModule opens.
 */
const val DEF_PREFS = "britero"

/**
 * Compile-time constant, so branches on it are fixed at build.
 */
const val DEMO_MODE = false
const val SUPPORT_PHONE_NUMBER = "5550123456"
