package com.britero.ui.setup

/**
 * Intent extra holding a navigation id for showScreen; missing means -1.
 */
const val SCREEN_ID = "screen_id"
/**
 * Recipient for the mailto intent in onMakeEmail.
 */
const val kSupportEmail = "support@mail.example"
