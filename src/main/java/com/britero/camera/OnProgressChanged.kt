/*
 * Lets subclasses handle only onProgressChanged by giving both touch callbacks empty bodies.
 */
package com.britero.camera

import android.widget.SeekBar

abstract class OnProgressChanged : SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
