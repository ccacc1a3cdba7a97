/*
 * Formats bytes as hex text for logs, and a null array yields "null".
 */
package com.garnelix.device.qualcomm.dfu.gaiacontrol;

public class Utils {

    public static String getStringFromBytes(final byte[] data) {
        if (data == null) {
            return "null";
        }

        StringBuilder stringBuilder = new StringBuilder(data.length * 2);

        for (int i = 0; i < data.length; i++) {
            // Negative bytes print unsigned, so -1 becomes "0xff ". Each token keeps a trailing
            // space.
            stringBuilder.append(String.format("0x%02x ", data[i]));
        }

        return stringBuilder.toString();
    }

}
