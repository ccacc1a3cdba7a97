/*
 * Exception with the fixed message "Invalid response", built on DataUploaderException.
 */
package com.garnelix.britero.data

class InvalidResponseException : DataUploaderException("Invalid response")
