/*
 * Builds a tab bar over a view pager. onCreateContentView inflates the shared layout and keeps its
 * tab and pager views. A subclass then passes its child fragments and titles to setPageAdapter,
 * which wires both through the public static setupPager. The abstract getTitles and
 * fragmentClasses return a subclass's titles and fragments.
 */
package foundation.base.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.library.R;

import java.util.ArrayList;

/**
 * Tabs over a pager of child fragments; subclasses call {@link #setPageAdapter}.
 */
public abstract class BaseNavPagerFragment extends BaseFragment {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    protected View onCreateContentView() {
        View view = inflateContentView(R.layout.base_nav_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.nav_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.nav_pager);
        return view;
    }

    /**
     * Must run after onCreateContentView, since the pager and tabs are null before it. The pages
     * live in this fragment's child manager.
     */
    protected void setPageAdapter(ArrayList<Fragment> fragments, String[] titles) {
        setupPager(getChildFragmentManager(), viewPager, tabLayout, fragments, titles);
    }

    /** Fills the pager with the fragments and labels the tabs with the titles. */
    public static void setupPager(FragmentManager manager, ViewPager pager, TabLayout tabs,
                                  final ArrayList<Fragment> fragments, final String[] titles) {
        pager.setAdapter(new FragmentPagerAdapter(manager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // titles needs at least as many entries as fragments, or this index throws.
                return titles[position];
            }
        });
        tabs.setupWithViewPager(pager);
    }

    protected abstract String[] getTitles();

    protected abstract ArrayList<Fragment> fragmentClasses();
}
