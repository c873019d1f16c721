package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * STAND-IN for androidx.fragment's FragmentPagerAdapter (not served by the registries here): each
 * page is the fragment getItem gives, put in and taken out of the FragmentManager as the pager
 * shows it. The stand-in fragments have no views.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        fragmentManager.getFragments().add(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.getFragments().remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }
}
