package com.garnelix.device.extensions

import com.garnelix.device.qualcomm.dfu.gaiacontrol.Utils

/**
 * For logs: "0x0a 0xff " for {0x0A, 0xFF}.
 */
fun ByteArray.toHexString(): String = Utils.getStringFromBytes(this)
