package com.qualcomm.qti.gaiacontrol;

/**
 * This class defines some useful methods to format data for the debug logs.
 */
public class Utils {

    /**
     * Formats a byte array into a string, each byte separated by a white-space. Each byte will be displayed under
     * the hexadecimal format.
     *
     * @param data The data to format.
     * @return A String representing the content of the array or "null" if argument is null.
     */
    public static String getStringFromBytes(final byte[] data) {
        if (data == null) {
            return "null";
        }

        StringBuilder stringBuilder = new StringBuilder(data.length * 2);

        // Byte formatting is unsigned, so (byte)0xFF gives "0xff"; the output keeps a trailing
        // space, and an empty array gives "".
        for (int i = 0; i < data.length; i++) {
            stringBuilder.append(String.format("0x%02x ", data[i]));
        }

        return stringBuilder.toString();
    }

}
