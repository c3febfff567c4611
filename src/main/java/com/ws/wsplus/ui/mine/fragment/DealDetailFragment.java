/*
 * Reads back the deal type and id that getInstance stores in its arguments, doing so in onAttach.
 * It inflates the detail layout and calls getData once the activity is created.
 */
package com.ws.wsplus.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ws.wsplus.R;
import com.ws.wsplus.enums.DealType;

import foundation.base.fragment.BaseFragment;

/**
 * 交易详情
 */

public class DealDetailFragment extends BaseFragment {
    private DealType dealType;
    private String id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The keys must match the ones getInstance writes; the cast relies on DealType being
        // stored with putSerializable.
        dealType = (DealType) getArguments().getSerializable("dealType");
        id = getArguments().getString("id");
    }

    public static DealDetailFragment getInstance(DealType dealType, String id) {
        DealDetailFragment fragment = new DealDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dealType", dealType);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_deal_detail);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach, so dealType and id are already set.
        getData();
    }

    private void getData() {
    }
}
