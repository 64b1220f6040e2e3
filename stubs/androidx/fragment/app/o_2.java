// Stand-in for the fragment host that LifecycleHolder names; no served androidx release has this class.
package androidx.fragment.app;

public class o_2 {
}
