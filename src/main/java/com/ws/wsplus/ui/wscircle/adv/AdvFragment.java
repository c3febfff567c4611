/*
 * Shows a looping carousel of advertisement images fetched from the server, each opening a web
 * page when tapped. Once the host activity is created, getBanner requests all banners through
 * AdvModel. A successful response's "data" array is parsed into AdvModel items, and initAdv hands
 * them to convenientBanner, which builds one AdvViewHolder page per item. Auto-turning runs from
 * onResume until onStop, so the carousel only advances while the fragment is visible.
 */
package com.ws.wsplus.ui.wscircle.adv;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.adv.AdvModel;

import foundation.base.activity.SimpleWebviewActivity;
import foundation.base.fragment.BaseFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.imageloder.progress.CircleProgressView;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.convenientbanner.CBViewHolderCreator;
import foundation.widget.convenientbanner.ConvenientBanner;
import foundation.widget.convenientbanner.Holder;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

public class AdvFragment extends BaseFragment {
    @InjectView(id = R.id.convenientBanner)
    protected ConvenientBanner convenientBanner;

    /**
     * Attaches an empty argument Bundle; this class reads no arguments from it.
     */
    public static AdvFragment getInstance(){
        AdvFragment fm = new AdvFragment();
        fm.setArguments(new Bundle());
        return fm;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_adv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The banner is filled asynchronously, only when the request's callback runs.
        getBanner();

    }

    public void getBanner(){
        new AdvModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                // Only a response that passes ApiHelper.filterError is parsed; on error initAdv is
                // not called and no pages are set.
                if(ApiHelper.filterError(api)){
                    ArrayList<AdvModel> mList = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(api.responseData,"data",null),AdvModel.class);

                    initAdv(mList);

                }
            }
        }).getAllBanners();
    }

    private void initAdv(ArrayList<AdvModel> res){
        convenientBanner.setPages(new CBViewHolderCreator<AdvViewHolder>() {
            @Override
            public AdvViewHolder createHolder() {
                return new AdvViewHolder();
            }
        }, res)
        .setPageIndicator(new int[]{R.drawable.point_gray, R.drawable.point_red})
        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // Looping needs at least two pages: one ad gives size 1, so looping is off, and an empty
        // list also disables it.
        convenientBanner.setCanLoop(res.size() > 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pages advance every 3000 ms; this runs on every resume, which can be before the first
        // response has set any pages.
        convenientBanner.startTurning(3000);
    }

    @Override
    public void onStop() {
        super.onStop();

        convenientBanner.stopTurning();
    }

    /**
     * The banner calls createView to build a page, then UpdateUI to bind an item, so the two
     * fields set in createView are the ones UpdateUI uses.
     */
    class AdvViewHolder implements Holder<AdvModel> {
        private ImageView imageView;
        private CircleProgressView circleProgressView;
        @Override
        public View createView(Context context) {
            View view = AdvFragment.this.inflateContentView(R.layout.adv_image);
            imageView = (ImageView)view.findViewById(R.id.glide_image);
            circleProgressView = (CircleProgressView)view.findViewById(R.id.progressView);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, final AdvModel data) {
            // R.mipmap.loadfialed is the image passed for a load that fails.
            GlideImageLoader.create(imageView).loadImage(data.proimgStr,R.mipmap.loadfialed);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty prourl makes the tap do nothing.
                    if(StringUtil.isNotEmpty(data.prourl)){
                        SimpleWebviewActivity.showWebview(mContext,data.prourl,data.title);
                    }
                }
            });
        }
    }
}
