/*
 * Defines an exception type with no message that can be told apart from other exceptions only by
 * its class.
 */
package com.britero.ui.setup

class DisconnectedException : Exception()
