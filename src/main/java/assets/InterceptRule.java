package assets;

import androidx.annotation.NonNull;

/** Requests for {@code authority} whose path starts with {@code pathPrefix} go to {@code handler}. */
public final class InterceptRule {
    public final @NonNull String authority;
    public final @NonNull String pathPrefix;
    public final @NonNull PathHandler handler;

    public InterceptRule(@NonNull String authority, @NonNull String pathPrefix, @NonNull PathHandler handler) {
        this.authority = authority; this.pathPrefix = pathPrefix; this.handler = handler; }
}
