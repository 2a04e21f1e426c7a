package com.rendavia.hn.sdk.utils;

import java.nio.charset.Charset;

public class ChSysDuToolsUtils {
    /** Lower-case hex of the text's UTF-8 bytes, as the pay protocol compares it. */
    public static String encodeHex(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (byte b : text.getBytes(Charset.forName("UTF-8"))) {
                // Each byte becomes two digits: "é" gives "c3a9". A null text gives "".
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
