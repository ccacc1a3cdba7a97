package com.britero.ui.photo

const val PHOTO_TYPE_ARG = "photo_type"

/**
 * Class ids for ears and ear tips; each value must stay distinct.
 */
internal const val kRightEarClassId = 0
internal const val kLeftEarClassId = 1
internal const val kRightTipClassId = 2
internal const val kLeftTipClassId = 3
