package ranges;

/** A range of indexes with a step of one. */
public final class IndexRange extends IndexProgression {
    public IndexRange(int first, int last) { super(first, last); }
}
