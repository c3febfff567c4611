/*
 * Hosts several child page fragments in one container and shows only one at a time. On activity
 * creation it gets the page classes from the subclass and re-binds any pages the child manager
 * restored under their index tags. It then shows the stored selected page. selectPage hides the
 * other created pages and shows the target, creating the target by reflection on its first visit.
 * It then records the index and can notify the subclass. On detach, reflection clears the support
 * Fragment's private child-manager field.
 */
package foundation.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.util.ArrayList;

import junit.framework.Assert;

/**
 * 父容器Fragment
 */

public abstract class BaseParentFragment extends BaseFragment{

    /**
     * Set in onActivityCreated and used by every page transaction, so selectPage must not run
     * before that callback.
     */
    private FragmentManager _fragmentManager;

    /**
     * Defaults to 0, so the first page is shown unless setSelectedPage was called before
     * onActivityCreated.
     */
    private int _index;

    private ArrayList<Class<? extends BaseFragment>> _fragmentClasses = new ArrayList<>();
    private ArrayList<BaseFragment> _fragments = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _fragmentManager = getChildFragmentManager();
        _fragmentClasses = fragmentClasses();

        // Fails at once when the subclass returns no classes, since selectPage would otherwise
        // index an empty list.
        Assert.assertTrue("_fragmentClasses.size() == 0", _fragmentClasses.size() != 0);
        // One slot per page class, in the same order; a slot holds the page that the child manager
        // restored under its index tag, else stays null until that page is first shown.
        for (int i = 0; i < _fragmentClasses.size(); i++) {
            _fragments.add((BaseFragment) _fragmentManager.findFragmentByTag(String.valueOf(i)));
        }

        // Shows the restored or default page and notifies the subclass, because the one-argument
        // selectPage passes alertEvent true.
        selectPage(getSelectedPage());

    }

    /**
     * List order defines page indices; each class is created with newInstance, so it needs an
     * accessible no-arg constructor.
     */
    protected abstract ArrayList<Class<? extends BaseFragment>> fragmentClasses();

    protected abstract void onNavbarPageIndexSelected(int index);

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // If the field is missing or inaccessible, the reflection error is rethrown as an
            // unchecked RuntimeException.
            Field childManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childManagerField.setAccessible(true);
            childManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void selectPage(int index) {
        selectPage(index, true);
    }

    /**
     * The visibility change comes before the stored index and callback, so the callback already
     * sees getSelectedPage() equal to index; an out-of-range index throws from the list lookup.
     */
    public void selectPage(int index, boolean alertEvent) {
        setFragmentSelection(index);

        setSelectedPage(index);

        if (alertEvent) {
            onNavbarPageIndexSelected(index);
        }
    }

    public int getSelectedPage() {
        return _index;
    }

    public void setSelectedPage(int index) {
        this._index = index;
    }



    protected void setFragmentSelection(int index) {
        FragmentTransaction transaction = _fragmentManager.beginTransaction();

        // Null slots belong to pages never shown yet, so there is nothing to hide for them.
        for (int i = 0; i < _fragments.size(); i++) {
            if (i != index) {
                BaseFragment fragment = _fragments.get(i);
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }

        BaseFragment fragment = _fragments.get(index);
        // On first visit the page is added with its index as tag (index 2 gives tag "2"), which
        // lets findFragmentByTag re-bind it after a restore.
        if (fragment == null) {
            Class<? extends BaseFragment> clazz = _fragmentClasses.get(index);
            try {
                fragment = clazz.newInstance();
                Assert.assertTrue("fragment == null", fragment != null);
                transaction.add(_contaninerViewId, fragment, String.valueOf(index));
                _fragments.set(index, fragment);
            } catch (Exception e) {
                // Any construction failure becomes an assertion failure, so this transaction is
                // never committed.
                Assert.assertTrue("clazz.newInstance() exception", false);
            }
        } else {
            transaction.show(fragment);
        }
        // Allowing state loss lets a page switch run even after the fragment state has been saved.
        transaction.commitAllowingStateLoss();
    }


}
