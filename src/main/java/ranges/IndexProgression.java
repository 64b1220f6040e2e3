package ranges;

/** Indexes from {@code first} to {@code last}, both included. */
public class IndexProgression {
    public final int first;
    public final int last;
    public IndexProgression(int first, int last) { this.first = first; this.last = last; }
}
