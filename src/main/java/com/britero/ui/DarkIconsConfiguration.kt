/*
 * Black back arrow, ic_chat support icon, and the dark flag set to true.
 */
package com.britero.ui

import com.revols.uefitkit.R

class DarkIconsConfiguration
    : Configuration(R.drawable.ic_arrow_back_black, R.drawable.ic_chat, true)
