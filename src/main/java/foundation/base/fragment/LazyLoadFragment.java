package foundation.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Calls {@link #requestData()} once, when the view exists and the fragment is first visible
 * (pager page selected, or shown by a tab bar).
 */
public class LazyLoadFragment extends BaseFragment {
    protected int kPage = 1;
    private boolean viewReady;
    private boolean loaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        loaded = false;
    }

    private void tryLoad() {
        if (viewReady && !loaded && getUserVisibleHint() && !isHidden()) {
            loaded = true;
            requestData();
        }
    }

    public void requestData() {
    }
}
