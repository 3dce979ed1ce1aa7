/*
 * Stand-in for the NMS library's NeTxTTIParameter: converts a trail trace identifier (TTI) as the
 * NMS stores it, hex digits of its bytes, into text. Not part of the product.
 */
package com.belvevan.oms1350.wdm.appserver.helpers.connections.tx;

public class NeTxTTIParameter {

    /**
     * Decodes each pair of hex digits as one character, leaving out the zero bytes that pad a
     * trail trace: "4142000043" gives "ABC". A value that is not an even number of hex digits is
     * returned as it is.
     */
    public String convertToASCII(String hexValue) {
        if (hexValue.length() % 2 != 0 || !hexValue.matches("[0-9A-Fa-f]*")) {
            return hexValue;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < hexValue.length(); i += 2) {
            int code = Integer.parseInt(hexValue.substring(i, i + 2), 16);
            if (code != 0) {
                text.append((char) code);
            }
        }
        return text.toString();
    }
}
