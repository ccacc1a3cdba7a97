/*
 * Exception type with no message or fields of its own.
 */
package com.britero.ui.setup

class NoSelectedDevicesException : Exception()
