package com.elritra.ailove.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input helpers: the @-mention tokens of message text and money display.
 * <p>
 * A mention token is "@{" + user id + "|" + name + "}", e.g. "@{42|张三}"; the @-everyone token is
 * the string resource string_at_all_rule, "@{all|所有人}", of the same shape. AtUtils and
 * AtDispatcher cut the id and the name out of a token by those 2 + 1 delimiter characters.
 */
public class MoeInputUtil {

    private static final Pattern AT_RULE = Pattern.compile("@\\{[^{}|]+\\|[^{}]*\\}");

    /**
     * A matcher over the mention tokens of text; call find() for each.
     */
    public static Matcher matchRule(String text) {
        return AT_RULE.matcher(text);
    }

    /**
     * The text as shown: each mention token becomes "@name ".
     */
    public static String getShowText(String content) {
        Matcher matcher = matchRule(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String token = matcher.group();
            String name = token.substring(token.indexOf("|") + 1, token.length() - 1);
            matcher.appendReplacement(sb, Matcher.quoteReplacement("@" + name + " "));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Fen as yuan with two decimals: 150 → "1.50". With signed, a positive amount gets "+" and a
     * negative one "-" (150 → "+1.50", -150 → "-1.50"); without, a negative amount still shows "-".
     */
    public static String formatMoney(long fen, boolean signed) {
        long abs = Math.abs(fen);
        String yuan = String.format(Locale.US, "%d.%02d", abs / 100, abs % 100);
        if (fen < 0) {
            return "-" + yuan;
        }
        if (signed && fen > 0) {
            return "+" + yuan;
        }
        return yuan;
    }
}
