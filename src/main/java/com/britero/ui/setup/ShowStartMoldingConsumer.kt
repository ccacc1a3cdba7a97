/*
 * Shows the home screen's start molding button whenever a click count arrives, ignoring the count
 * itself.
 */
package com.britero.ui.setup

import android.view.View
import io.reactivex.functions.Consumer

internal class ShowStartMoldingConsumer(private val screen: HomeScreen) : Consumer<Int> {
    override fun accept(clicks: Int) {
        screen.startMoldingBtn?.visibility = View.VISIBLE
    }
}
