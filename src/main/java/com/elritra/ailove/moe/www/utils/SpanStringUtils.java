/*
 * Tests whether a string holds only CJK ideographs in U+4E00 to U+9FA5, ASCII letters and digits.
 */
package com.elritra.ailove.moe.www.utils;

import java.util.regex.Pattern;

public class SpanStringUtils {

    private static final Pattern EX_CHAR = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");

    /**
     * 只包含中文, 英文字母和数字时为 true
     */
    public static boolean compileExChar(String s) {
        // matches() covers the whole string and the pattern needs at least one character, so ""
        // gives false.
        return EX_CHAR.matcher(s).matches();
    }
}
