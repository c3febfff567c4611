/*
 * Builds a row of equal-width tabs, each an icon above a title, and swaps fragments inside the
 * host activity's frame as tabs are chosen. addTab creates the tab view and, when its index is the
 * wanted one, selects it at once; setCurrentSelectedTab then runs one transaction that adds or
 * shows the chosen fragment and hides the rest. Fragments are found again by a tag built from
 * index and class name, so ones the FragmentManager recreated are reused. setFrameLayoutId and
 * onRestoreInstanceState must run before the first addTab, because that call may already add a
 * fragment.
 */
package foundation.widget.tab;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. Each tab owns one fragment of the host FragmentActivity, created (public no-arg
 * constructor) on first selection into the frame given by setFrameLayoutId; selecting a tab shows
 * its fragment and hides the others. The first tab added is selected, unless a saved selection
 * was restored.
 */
public class MainNavigateTabBar extends LinearLayout {
    private static final String KEY_SELECTED = "MainNavigateTabBar.selectedTab";

    public static class TabParam {
        public final int normalIcon;
        public final int selectedIcon;
        public final String title;

        public TabParam(int normalIcon, int selectedIcon, String title) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.title = title;
        }
    }

    private static class Tab {
        Class<? extends Fragment> fragmentClass;
        TabParam param;
        View view;
        ImageView icon;
        TextView title;
        Fragment fragment;
        String tag;
    }

    private final List<Tab> tabs = new ArrayList<>();
    private int frameLayoutId;
    /**
     * Index of the shown tab, -1 until the first selection; this is the value onSaveInstanceState
     * stores.
     */
    private int selected = -1;
    /**
     * Saved index from onRestoreInstanceState, -1 if none; while set, addTab selects that tab
     * instead of the first.
     */
    private int restoredIndex = -1;
    private int normalTextColor;
    private int selectedTextColor;

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        normalTextColor = getResources().getColor(R.color.widgets_tab_text_normal);
        selectedTextColor = getResources().getColor(R.color.widgets_tab_text_selected);
    }

    public void setFrameLayoutId(int frameLayoutId) {
        this.frameLayoutId = frameLayoutId;
    }

    public void setSelectedTabTextColor(int color) {
        selectedTextColor = color;
        updateTabViews();
    }

    public void addTab(Class<? extends Fragment> fragmentClass, TabParam param) {
        // index is captured by the click listener, so each tab keeps the position it was added at.
        final int index = tabs.size();
        Tab tab = new Tab();
        tab.fragmentClass = fragmentClass;
        tab.param = param;
        // The third tab (index 2) with fragment class a.B gets the tag "MainNavigateTabBar:2:a.B";
        // the tag is the same after recreation, so findFragmentByTag can match it.
        tab.tag = "MainNavigateTabBar:" + index + ":" + fragmentClass.getName();

        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        tab.icon = new ImageView(getContext());
        item.addView(tab.icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.title = new TextView(getContext());
        tab.title.setText(param.title);
        tab.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab.title.setGravity(Gravity.CENTER);
        item.addView(tab.title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentSelectedTab(index);
            }
        });
        tab.view = item;
        // Width 0 with weight 1 splits the bar's width equally among all tabs.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);

        // A restored index of 2 selects the third tab when it is added; the tabs added before it
        // are only styled as unselected.
        int wanted = restoredIndex >= 0 ? restoredIndex : 0;
        if (index == wanted) {
            setCurrentSelectedTab(index);
        } else {
            updateTab(tab, false);
        }
    }

    /** Selects the tab at index: its fragment is shown (created if needed) and the others hidden. */
    private void setCurrentSelectedTab(int index) {
        // Reselecting the current tab returns early, so no empty transaction is committed.
        if (index < 0 || index >= tabs.size() || index == selected) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (tab.fragment == null) {
                // Fragments the FragmentManager restored are picked up by tag before deciding to
                // add, which keeps a recreated activity from stacking a second copy in the frame.
                tab.fragment = fm.findFragmentByTag(tab.tag);
            }
            if (i == index) {
                if (tab.fragment == null) {
                    tab.fragment = newFragment(tab.fragmentClass);
                    ft.add(frameLayoutId, tab.fragment, tab.tag);
                } else {
                    ft.show(tab.fragment);
                }
            } else if (tab.fragment != null) {
                ft.hide(tab.fragment);
            }
        }
        // commitAllowingStateLoss lets a selection go through even after the activity has saved
        // its state, though such a change may then be missing from that saved state.
        ft.commitAllowingStateLoss();
        selected = index;
        // Every tab is restyled, since the previously selected one must switch back to its normal
        // icon and text colour.
        updateTabViews();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(KEY_SELECTED, selected);
        }
    }

    /** Takes the saved selection; call before addTab. A null bundle (first launch) is ignored. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredIndex = savedInstanceState.getInt(KEY_SELECTED, -1);
        }
    }

    private void updateTabViews() {
        for (int i = 0; i < tabs.size(); i++) {
            updateTab(tabs.get(i), i == selected);
        }
    }

    private void updateTab(Tab tab, boolean isSelected) {
        tab.icon.setImageResource(isSelected ? tab.param.selectedIcon : tab.param.normalIcon);
        tab.title.setTextColor(isSelected ? selectedTextColor : normalTextColor);
        tab.view.setSelected(isSelected);
    }

    private static Fragment newFragment(Class<? extends Fragment> cls) {
        try {
            // Class.newInstance needs a public no-argument constructor; any failure is rethrown
            // unchecked with the class name.
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create tab fragment " + cls.getName(), e);
        }
    }

    private FragmentActivity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed context, until the FragmentActivity is
        // found; a chain without one ends in the exception below.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("MainNavigateTabBar needs a FragmentActivity host");
    }
}
