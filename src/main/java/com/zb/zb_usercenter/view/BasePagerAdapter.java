/*
 * Holds two ViewPager adapters. ViewAdapter pages through a list of ready-made views, and
 * FragmentAdapter pages through fragments with optional tab titles. Both report the list size as
 * the page count. In both, setDatas swaps the whole list in place and tells the pager to refresh.
 */
package com.zb.zb_usercenter.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter {

    public static class ViewAdapter extends PagerAdapter {
        /**
         * The list-taking constructor replaces this default with the caller's list, so setDatas
         * later clears and refills that same list object.
         */
        private List<View> views = new ArrayList<View>();

        public ViewAdapter(final List<View> views) {
            super();
            this.views = views;
        }

        public ViewAdapter() {
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes the page's own view, which a later setDatas may no longer hold at that index.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The same view object is added and returned as the page key, which isViewFromObject
            // compares by identity.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        public void setDatas(List<View> views) {
            this.views.clear();
            this.views.addAll(views);
            notifyDataSetChanged();
        }
    }

    public static class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private String[] mTitles;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] mTitles) {
            super(fm);
            this.fragments = fragments;
            this.mTitles = mTitles;
        }

        /**
         * With this constructor the fragment list starts empty, so the pager shows no pages until
         * setDatas fills it.
         */
        public FragmentAdapter(FragmentManager fm, String... mTitles) {
            super(fm);
            this.mTitles = mTitles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Without titles every tab gets an empty string; otherwise it gets the title at the
            // same index as the fragment.
            if (mTitles == null) {
                return "";
            } else {
                return mTitles[position];
            }
        }

        public void setDatas(List<Fragment> fragments) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }
    }
}
