package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyListHolder {
    private EmptyListHolder() {}

    /** The shared empty list. */
    @SuppressWarnings("rawtypes")
    public static final List EMPTY = Collections.emptyList();
}
