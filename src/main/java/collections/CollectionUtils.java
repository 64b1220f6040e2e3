package collections;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {}

    /** A Collection's size, else 10: an initial capacity for a list built from {@code items}. */
    public static int sizeOrDefault(Iterable<?> items) { return items instanceof Collection ? ((Collection<?>) items).size() : 10; }
}
