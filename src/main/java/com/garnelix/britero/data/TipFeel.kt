package com.garnelix.britero.data

enum class TipFeel {
    VeryLoose,
    BitLoose,
    JustRight,
    BitTight,
    VeryTight,
    Other;

    /**
     * These are fixed English labels. Use toLocalizedString for translated display text.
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
