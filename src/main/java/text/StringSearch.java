package text;

public final class StringSearch {
    private StringSearch() {}

    /** The first index at or after {@code start} where {@code needle} occurs in {@code input}, or -1. */
    public static int indexOf(CharSequence input, String needle, int start, boolean ignoreCase) {
        String text = input.toString();
        for (int i = Math.max(start, 0); i <= text.length() - needle.length(); i++) {
            if (text.regionMatches(ignoreCase, i, needle, 0, needle.length())) return i;
        }
        return -1;
    }
}
