/*
 * Exception that carries a numeric code along with the message given to DataUploaderException.
 */
package com.garnelix.britero.data

class ServerError(val code: Int, message: String) : DataUploaderException(message)
