package text;

import ranges.IndexRange;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks a DelimitedRanges; the last range runs to the end of the input. */
public final class DelimitedRangeIterator implements Iterator<IndexRange> {
    public final DelimitedRanges ranges;
    private int start;
    private int searchIndex; // -1 once the last range has been given
    private int count;

    public DelimitedRangeIterator(DelimitedRanges ranges) { this.ranges = ranges; this.start = ranges.startIndex; this.searchIndex = ranges.startIndex; }

    @Override public final boolean hasNext() { return searchIndex != -1; }

    @Override public final IndexRange next() {
        if (searchIndex == -1) throw new NoSuchElementException();
        CharSequence input = ranges.input;
        boolean last = (ranges.limit > 0 && ++count >= ranges.limit) || searchIndex > input.length();
        int[] match = last ? null : ranges.matcher.find(input, searchIndex);
        if (match == null) {
            searchIndex = -1;
            return new IndexRange(start, input.length() - 1);
        }
        IndexRange range = new IndexRange(start, match[0] - 1);
        start = match[0] + match[1];
        // An empty match moves the search on by one so that it cannot match at the same index again.
        searchIndex = start + (match[1] == 0 ? 1 : 0);
        return range;
    }
}
