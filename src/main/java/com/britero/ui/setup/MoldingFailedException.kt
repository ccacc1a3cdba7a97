/*
 * Exception wrapping the Throwable that caused molding to fail.
 */
package com.britero.ui.setup

class MoldingFailedException(reason: Throwable) : Exception(reason) {

}
