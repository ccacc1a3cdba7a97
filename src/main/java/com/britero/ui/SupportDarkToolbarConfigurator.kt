/*
 * Only the white chat support icon, with no back icon and the dark flag false.
 */
package com.britero.ui

import com.revols.uefitkit.R

interface SupportDarkToolbarConfigurator : ToolbarConfigurator {
    override fun configuration() =
            Configuration(supportIconRes = R.drawable.ic_chat_white)
}
