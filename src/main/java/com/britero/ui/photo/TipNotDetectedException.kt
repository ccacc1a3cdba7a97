package com.britero.ui.photo

/**
 * Indicates that the ear tips were not detected.
 */
class TipNotDetectedException : Exception()
