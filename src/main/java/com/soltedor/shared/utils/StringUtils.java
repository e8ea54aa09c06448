package com.soltedor.shared.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers used by the text protocols and the data file parsers.
 */
public final class StringUtils {

    private StringUtils() {}

    /**
     * Splits on every occurrence of the separator and keeps empty tokens, adjacent and trailing
     * ones included: "a,,b," on ',' gives ["a", "", "b", ""], and "==" on '=' gives three empty
     * tokens. A string without the separator gives a one-element list. The empty string and null
     * give an empty list, so a bare message header such as "CL" carries no entry.
     * The returned list is a new, modifiable ArrayList.
     */
    public static List<String> splitPreserveAllTokens(String str, char separator) {
        List<String> result = new ArrayList<>();
        if (str == null || str.isEmpty()) {
            return result;
        }
        int start = 0;
        final int length = str.length();
        for (int i = 0; i < length; i++) {
            if (str.charAt(i) == separator) {
                result.add(str.substring(start, i));
                start = i + 1;
            }
        }
        result.add(str.substring(start));
        return result;
    }

    /**
     * Returns the string with its first character in upper case and the rest unchanged:
     * "sword of fire" gives "Sword of fire". Null and "" are returned as they are.
     */
    public static String firstUppercase(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        int first = str.codePointAt(0);
        int upper = Character.toUpperCase(first);
        if (first == upper) {
            return str;
        }
        return new StringBuilder(str.length())
                .appendCodePoint(upper)
                .append(str, Character.charCount(first), str.length())
                .toString();
    }
}
