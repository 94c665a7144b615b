package unnamed;

import android.text.TextUtils;

/**
 * Joins two comma lists after trimming leading and trailing commas from each.
 */
public final class CommaListMerger extends ValueMerger {
    /**
     * Examples: ",a,b," becomes "a,b"; ",,," gives an empty string; a null or empty input is
     * returned unchanged.
     */
    public static String trimCommas(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int length = str.length();
        int i = 0;
        while (i < str.length() && str.charAt(i) == ',') {
            i++;
        }
        while (length > i && str.charAt(length - 1) == ',') {
            length--;
        }
        int end = length;
        // Defensive; with the loops above length never drops below i.
        if (length < i) {
            return null;
        }
        // Avoids a substring copy when there was nothing to trim.
        if (i == 0 && length == str.length()) {
            return str;
        }
        return str.substring(i, end);
    }

    @Override
    public final String merge(String str, String str2) {
        String first = trimCommas(str);
        String second = trimCommas(str2);
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        // The size hint is second's length plus first's length plus 1 for the comma; "a" and "b"
        // give "a,b".
        return StringUtils.concat(StringUtils.addLength(second, StringUtils.addLength(first, 1)), first, ",", second);
    }
}
