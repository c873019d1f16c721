package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for androidx.fragment's FragmentManager (not served by the registries here): the
 * fragments that are on screen, as the pager adapter adds and removes them.
 */
public class FragmentManager {
    private final List<Fragment> fragments = new ArrayList<>();

    public List<Fragment> getFragments() {
        return fragments;
    }
}
