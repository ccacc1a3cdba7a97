/*
 * Holds a tip's size, its fit rating and free-text comments.
 */
package com.garnelix.britero.data

data class TipData(val size: String, val feel: TipFeel, val comments: String)
