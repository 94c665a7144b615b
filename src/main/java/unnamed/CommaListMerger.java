/*
 * Joins two comma-separated lists into one, first stripping leading and trailing commas from each
 * so that the join places a single comma between them.
 */
package unnamed;

import android.text.TextUtils;

public final class CommaListMerger extends ValueMerger {
    /**
     * Returns the input itself when it is null, empty or has no edge commas; ",a,b,," gives "a,b"
     * and ",,," gives an empty string.
     */
    public static String trimCommas(String list) {
        if (TextUtils.isEmpty(list)) {
            return list;
        }
        int end = list.length();
        int start = 0;
        while (start < list.length() && list.charAt(start) == ',') {
            start++;
        }
        while (end > start && list.charAt(end - 1) == ',') {
            end--;
        }
        // Defensive; with the loops above end never drops below start.
        if (end < start) {
            return null;
        }
        if (start == 0 && end == list.length()) {
            return list;
        }
        return list.substring(start, end);
    }

    @Override
    public final String merge(String firstList, String secondList) {
        String first = trimCommas(firstList);
        String second = trimCommas(secondList);
        // If either side trims to null or empty, the other trimmed side is returned as is, so no
        // stray comma appears.
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        // Joins first, a comma and second; ",a,b" and "c," give "a,b,c".
        return StringUtils.concat(StringUtils.addLength(second, StringUtils.addLength(first, 1)), first, ",", second);
    }
}
