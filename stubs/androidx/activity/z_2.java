// Stand-in for the back-press dispatcher that LifecycleHolder names; no served androidx release has this class.
package androidx.activity;

public final class z_2 {
}
