package checks;

public final class Checks {
    private Checks() {}

    /** Equality that is also true for two nulls. */
    public static boolean areEqual(Object a, Object b) { return a == null ? b == null : a.equals(b); }
}
