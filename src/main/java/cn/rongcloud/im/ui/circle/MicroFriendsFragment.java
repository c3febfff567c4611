/*
 * Fragment that only inflates the fragment_micro_friends layout; it holds no state or logic.
 */
package cn.rongcloud.im.ui.circle;

import android.view.View;

import com.ws.wsplus.R;

import foundation.base.fragment.BaseFragment;

public class MicroFriendsFragment extends BaseFragment {
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_micro_friends);
    }
}
