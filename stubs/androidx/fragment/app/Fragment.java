package androidx.fragment.app;

/**
 * STAND-IN for androidx.fragment's Fragment (not served by the registries here): the project only
 * hands fragments to its pager adapter, so this one is a plain page with no view of its own.
 */
public class Fragment {
}
