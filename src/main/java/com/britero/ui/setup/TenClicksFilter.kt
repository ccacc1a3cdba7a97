/*
 * Passes only the tenth quick click, so the eleventh and later clicks are dropped.
 */
package com.britero.ui.setup

import io.reactivex.functions.Predicate

internal object TenClicksFilter : Predicate<Int> {
    override fun test(clicks: Int): Boolean {
        return clicks == 10
    }
}
