/*
 * A toolbar configuration that shows only the white back arrow, with the dark flag left false.
 */
package com.britero.ui

import com.revols.uefitkit.R

class CloseLightIconConfiguration : Configuration(backIconRes = R.drawable.ic_arrow_back_white)
