package common;

import java.util.Collections;
import java.util.List;

public final class CommonUtils {
    private CommonUtils() {}

    /** A list holding only {@code element}. */
    public static <T> List<T> listOf(T element) { return Collections.singletonList(element); }
}
