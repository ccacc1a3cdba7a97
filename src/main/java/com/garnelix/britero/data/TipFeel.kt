/*
 * Lists the fit ratings a tip can get. Each rating has a fixed English description and a localized
 * label taken from string resources.
 */
package com.garnelix.britero.data

import android.content.Context
import com.revols.uefitkit.R

enum class TipFeel {
    VeryLoose,
    BitLoose,
    JustRight,
    BitTight,
    VeryTight,
    Other;

    /**
     * Returns hard-coded English text that is the same whatever the device locale is.
     */
    fun description(): String =
        when (this) {
            VeryLoose -> "Very loose"
            BitLoose -> "A bit loose"
            JustRight -> "Just right"
            BitTight -> "A bit tight"
            VeryTight -> "Very tight"
            Other -> "Other"
        }
}

/**
 * Picks a string resource for each rating and resolves it through the given Context.
 */
fun TipFeel?.toLocalizedString(context: Context): String {
    // A null receiver is treated as Other, so it resolves to the unknown string.
    val tipFeel = this ?: TipFeel.Other
    return context.getString(
        when (tipFeel) {
            TipFeel.VeryLoose -> R.string.extra_loose
            TipFeel.BitLoose -> R.string.loose
            TipFeel.JustRight -> R.string.just_right
            TipFeel.BitTight -> R.string.tight
            TipFeel.VeryTight -> R.string.extra_tight
            TipFeel.Other -> R.string.unknown
        }
    )
}
