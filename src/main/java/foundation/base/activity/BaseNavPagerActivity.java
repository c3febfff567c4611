/*
 * Gives the base screen a content view of tabs above a ViewPager. After the base onCreate, it
 * hands both views, with the subclass's fragments and titles, to BaseNavPagerFragment.setupPager.
 * The views are found in onCreateContentView, which the base onCreate calls, so they exist by the
 * time setupPager runs.
 */
package foundation.base.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.library.R;

import foundation.base.fragment.BaseNavPagerFragment;

import java.util.ArrayList;

/**
 * A screen of tabs over a pager, filled from {@link #getTitles()} and {@link #fragmentClasses()}.
 */
public abstract class BaseNavPagerActivity extends BaseActivity {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    protected View onCreateContentView() {
        View view = inflateContentView(R.layout.base_nav_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.nav_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.nav_pager);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseNavPagerFragment.setupPager(getSupportFragmentManager(), viewPager, tabLayout, fragmentClasses(), getTitles());
    }

    protected abstract String[] getTitles();

    protected abstract ArrayList<Fragment> fragmentClasses();
}
