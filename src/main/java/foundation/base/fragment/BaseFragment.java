/*
 * Supplies the shared fragment plumbing. onAttach keeps the context, onCreateView asks the
 * subclass for its view and has droidparts inject into it, and helpers find views, start screens,
 * swap child fragments and drive the host's loading indicator. The context must be attached before
 * inflateContentView or readyGo run, and findView returns null until a view exists.
 */
package foundation.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import foundation.base.activity.BaseActivity;

import org.droidparts.Injector;

/**
 * Base fragment: the subclass returns its view from {@link #onCreateContentView()}; droidparts
 * injects the annotated views (click=true views call {@link #onClick(View)}) and resources.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    /** Container for child pages (BaseParentFragment). */
    protected int _contaninerViewId;
    private View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = onCreateContentView();
        // A subclass that returns no view skips injection and leaves the fragment without UI.
        if (mContentView != null) {
            Injector.inject(mContentView, this);
        }
        return mContentView;
    }

    protected View onCreateContentView() {
        return null;
    }

    protected View inflateContentView(int layoutRes) {
        // Inflated with no parent, so the root's layout_ attributes from XML are ignored at
        // inflation.
        return LayoutInflater.from(mContext).inflate(layoutRes, null);
    }

    protected View findView(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    public void showLoading() {
        // Does nothing when the host is not a BaseActivity, including when the fragment is
        // detached and getActivity is null.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void readyGo(Class<?> clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        // Allows the swap after state is saved, at the cost of losing it on restore.
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
