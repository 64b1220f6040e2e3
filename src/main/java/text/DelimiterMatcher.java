package text;

import java.util.List;

/** Finds the earliest of several delimiters. */
public final class DelimiterMatcher {
    public final List<String> delimiters;
    public final boolean ignoreCase;
    public DelimiterMatcher(List<String> delimiters, boolean ignoreCase) { this.delimiters = delimiters; this.ignoreCase = ignoreCase; }

    /** {index, length} of the first delimiter at or after {@code start}, or null. An empty delimiter matches at every index. */
    public final int[] find(CharSequence input, int start) {
        int[] match = null;
        for (String delimiter : delimiters) {
            int index = StringSearch.indexOf(input, delimiter, start, ignoreCase);
            if (index != -1 && (match == null || index < match[0])) match = new int[]{index, delimiter.length()};
        }
        return match;
    }
}
