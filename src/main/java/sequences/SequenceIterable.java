package sequences;

import ranges.IndexRange;

import text.DelimitedRangeIterator;
import text.DelimitedRanges;

import java.util.Iterator;

/** Iterates the ranges between delimiters. */
public final class SequenceIterable implements Iterable<IndexRange> {
    public final DelimitedRanges ranges;
    public SequenceIterable(DelimitedRanges ranges) { this.ranges = ranges; }

    @Override public final Iterator<IndexRange> iterator() { return new DelimitedRangeIterator(ranges); }
}
