package text;

/**
 * The ranges of {@code input} between matches of {@code matcher}, from {@code startIndex}; a positive
 * {@code limit} caps the number of ranges. With an empty delimiter "ab" gives "", "a", "b", "".
 */
public final class DelimitedRanges {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final DelimiterMatcher matcher;

    public DelimitedRanges(CharSequence input, int startIndex, int limit, DelimiterMatcher matcher) {
        this.input = input; this.startIndex = startIndex; this.limit = limit; this.matcher = matcher; }
}
