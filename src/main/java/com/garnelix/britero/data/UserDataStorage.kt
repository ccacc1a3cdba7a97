package com.garnelix.britero.data

/**
 * Storage keys; renaming a value leaves data already saved under the old key unread.
 */
private const val PREF_SESSIONS = "sessions"
private const val PREF_SESSION_ID = "session_id"
private const val PREF_FIRST_NAME = "name"
private const val PREF_LAST_NAME = "last_name"
private const val PREF_CUSTOMER_EMAIL = "customer_email"
private const val PREF_ORDER_NUMBER = "number"
private const val PREF_GIFT_ORDER = "gift_order"
private const val PREF_LEFT_TIP_SIZE = "left_tip_size"
private const val PREF_LEFT_TIP_FEEL = "left_tip_feel"
private const val PREF_LEFT_TIP_COMMENTS = "left_tip_comments"
private const val PREF_RIGHT_TIP_SIZE = "right_tip_size"
private const val PREF_RIGHT_TIP_FEEL = "right_tip_feel"
private const val PREF_RIGHT_TIP_COMMENTS = "right_tip_comments"
/**
 * Name of the full-sized photo directory.
 */
private const val FULL_SIZED_DIR = "fullSized"
