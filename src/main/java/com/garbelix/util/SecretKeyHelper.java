/*
 * Reversibly scrambles strings of lowercase hex digits. mix does three steps: it swaps each
 * adjacent pair of characters, rotates every digit four places forward in the 0-f alphabet, then
 * XORs the resulting bytes with a fixed key. demix applies the inverse steps in reverse order. The
 * key is rebuilt on every call from four hex constants whose digits are rotated the same way. Both
 * directions return lowercase hex, so the output of mix can be passed straight to demix.
 */
package com.garbelix.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class SecretKeyHelper {

    private static final String KEY_PART_1 = "f7fb9a081d87f2c";
    private static final String KEY_PART_2 = "eaf0832cfcb65c2ee";
    private static final String KEY_PART_3 = "f7fb9a081d87f2ceaf";
    private static final String KEY_PART_4 = "0832cfcb65c2ee";
    
    private static final String TAG = "SecretKeyHelper";

    /**
     * Lowercase hex alphabet where a digit's list index is its value. paintChars uses this to
     * rotate digits by index arithmetic, and bin2hex uses it to map nibbles back to characters;
     * uppercase digits are not in the list.
     */
    private static ArrayList<String> HEX_LIST = new ArrayList<String>(16);

    static {
        HEX_LIST.add("0");
        HEX_LIST.add("1");
        HEX_LIST.add("2");
        HEX_LIST.add("3");
        HEX_LIST.add("4");
        HEX_LIST.add("5");
        HEX_LIST.add("6");
        HEX_LIST.add("7");
        HEX_LIST.add("8");
        HEX_LIST.add("9");
        HEX_LIST.add("a");
        HEX_LIST.add("b");
        HEX_LIST.add("c");
        HEX_LIST.add("d");
        HEX_LIST.add("e");
        HEX_LIST.add("f");
    }

    private String bin2hex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the shifts give
            // nibbles 15 and 15 ("ff") rather than a sign-extended value.
            int v = data[i] & 0xFF;
            stringBuilder.append(HEX_LIST.get(v >>> 4));
            stringBuilder.append(HEX_LIST.get(v & 0x0F));
        }
        return stringBuilder.toString();
    }

    private byte[] hex2bin(String s) {
        int len = s.length();
        // Two hex digits make one byte, so s must have even length; Character.digit accepts either
        // case here.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Rotates each hex digit by offset positions modulo 16; every character of src must be in
     * HEX_LIST.
     */
    private String paintChars(String src, int offset) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder("");
        int length = src.length();
        for (int i = 0; i < length; i++) {
            String item = src.substring(i, i + 1);
            int index = HEX_LIST.indexOf(item);
            int newIndex = 0;
            if (offset >= 0) {
                newIndex = (index + offset) % HEX_LIST.size();
            } else {
                // Negative offsets are wrapped by hand. For offset -28, tmpOffset is 12, so digit
                // "a" (10) gives 10 - 12 = -2, which is corrected to 10 + 4 = 14, "e". A rotation
                // by -28 therefore equals +4, and paintChars with 28 (index + 12 mod 16, so 14 +
                // 28 = 42 % 16 = 10) undoes it.
                int tmpOffset = -offset % HEX_LIST.size();
                newIndex = index - tmpOffset;
                if (newIndex < 0) {
                    newIndex = index + (16 - tmpOffset);
                }
            }
            stringBuilder.append(HEX_LIST.get(newIndex));
        }

        return stringBuilder.toString();
    }

    /**
     * Swaps characters 0/1, 2/3 and so on, leaving a trailing odd character in place: "abcde"
     * becomes "badce". Applying it twice restores the input.
     */
    private String swapChars(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        int length = src.length();
        if (length == 1) {
            return src;
        } else {
            int size = length % 2;
            int endIndex = 0;
            if (size == 0) {
                endIndex = length - 2;
            } else {
                // endIndex is the start of the last full pair.
                endIndex = length - 3;
            }
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i <= endIndex; i += 2) {
                stringBuilder.append(src.charAt(i + 1));
                stringBuilder.append(src.charAt(i));
            }
            if (size != 0) {
                stringBuilder.append(src.charAt(length - 1));
            }
            return stringBuilder.toString();
        }
    }

    /**
     * XORs the bytes of hex string src with a 32-byte key built from the 64 hex digits of the four
     * parts. Since XOR is its own inverse, the same call both scrambles and unscrambles. src may
     * hold at most 64 hex digits, one per key nibble.
     */
    private String xorxor(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        byte[] key = hex2bin(
                paintChars(KEY_PART_1, -(32 - 4)) + paintChars(KEY_PART_2, -(32 - 4))
                        + paintChars(KEY_PART_3, -(32 - 4)) + paintChars(KEY_PART_4, -(32 - 4)));
        byte[] srcBytes = hex2bin(src);
        byte[] result = new byte[srcBytes.length];
        for (int i = 0, size = srcBytes.length; i < size; i++) {
            result[i] = (byte) (key[i] ^ srcBytes[i]);
        }
        return bin2hex(result);
    }

    /**
     * Undoes mix by running its steps backwards: XOR first, rotate digits back by four (offset 28
     * is +12 modulo 16), then swap pairs back.
     */
    public String demix(String src) {
        String result = xorxor(src);
        result = paintChars(result, 32 - 4);
        return swapChars(result);
    }

    /**
     * Input must be lowercase hex digits; the rotation by -28 moves each digit four places
     * forward.
     */
    public String mix(String src) {
        String result = swapChars(src);
        result = paintChars(result, -(32 - 4));
        return xorxor(result);
    }
}
