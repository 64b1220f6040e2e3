package routing;

import assets.InterceptRule;

import java.util.ArrayList;
import java.util.List;

/** The rules that AssetRequestClient tries in order. */
public final class InterceptRegistry {
    public final List<InterceptRule> rules = new ArrayList<>();
}
