/*
 * White back arrow and white chat support icon, with the dark flag left false.
 */
package com.britero.ui

import com.revols.uefitkit.R

class LightIconsConfiguration
    : Configuration(R.drawable.ic_arrow_back_white, R.drawable.ic_chat_white)
