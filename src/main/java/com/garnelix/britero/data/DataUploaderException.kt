/*
 * Base exception with a message, open so uploader errors can extend it.
 */
package com.garnelix.britero.data

open class DataUploaderException(message: String) : Exception(message)
