/*
 * Lets the user pick one category from a three-column grid and returns it to the caller. launch
 * starts this screen for a result with a type string, which onCreate also reads into the static
 * mType. loadListData fetches the categories. Unless mType is "publish", it appends a local "全部"
 * entry with id "search" before initView builds the adapter. Tapping a cell stores it in
 * checkModel and redraws the grid, and goNext returns checkModel or shows a toast when none is
 * chosen.
 */
package com.ws.wsplus.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

public class MainBusinessTypeActivity extends BaseActivity {
    @InjectView
    private RecyclerView list_main_business;
    private MainBusinessTypeModel checkModel;
    /**
     * Static, so every instance shares it and it holds whichever type was set last, by launch or
     * by onCreate. Several places call equals on it, so the "type" extra must not be null.
     */
    public static String mType;
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_main_business_type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getStringExtra("type");
        setTitle("类目");
        showBack();
        setRightTitle("确定");
        loadListData();
    }
    /**
     * The caller receives requestCode back in its onActivityResult, together with the "bundle"
     * extra that goNext sets.
     */
    public static void launch(Activity activity, int requestCode, String type) {
        Intent intent = new Intent(activity, MainBusinessTypeActivity.class);
        intent.putExtra("type", type);
        mType = type;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the chosen category under "model" in a Bundle, passes that Bundle as the "bundle"
     * extra, and closes with RESULT_OK.
     */
    @Override
    protected void goNext() {
        super.goNext();
        if (checkModel != null) {
            Intent data = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("model", checkModel);
            data.putExtra("bundle", b);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            ToastManager.manager.show("请选择行业");
        }
    }

    /**
     * Builds a new adapter on every call. A cell's check overlay is shown only when its id matches
     * checkModel's id.
     */
    private void initView(final ArrayList<MainBusinessTypeModel> list) {
        list_main_business.setLayoutManager(new GridLayoutManager(this, 3));
        list_main_business.setAdapter(new CommonAdapter<MainBusinessTypeModel>
                (this, R.layout.list_item_main_business, list) {
            @Override
            protected void convert(ViewHolder holder, final MainBusinessTypeModel category, int position) {
                TextView name = holder.getView(R.id.tv_name);
                ImageView picture = holder.getView(R.id.iv_picture);
                name.setText(category.category1Name);

                // 非发布模式下最后一项为追加的“全部”，使用本地图标
                if (!mType.equals("publish")&&list.size()-1==position) {
                    GlideImageLoader.create(picture).loadLocalImage(R.mipmap.icon_leimu, R.mipmap.icon_leimu);
                } else {
                    GlideImageLoader.create(picture).loadCircleImage(category.icon, R.mipmap.icon_wtd);
                }
                // The overlay is set in every branch because recycled holders would otherwise keep
                // an earlier cell's overlay.
                if (checkModel==null) {
                    holder.setVisible(R.id.rel_check, false);
                } else {
                    if (TextUtils.equals(checkModel.id, category.id)) {
                        holder.setVisible(R.id.rel_check, true);
                    } else {
                        holder.setVisible(R.id.rel_check, false);
                    }
                }
                RelativeLayout root = holder.getView(R.id.root);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the field changes here. notifyDataSetChanged then rebinds every
                        // cell, so the overlay leaves the previous choice.
                        checkModel = category;
                        notifyDataSetChanged();
                    }
                });
            }
        });


    }

    /**
     * Reads the "data" array from the response. initView runs only after filterError passes, so a
     * failed request leaves the grid without an adapter.
     */
    public void loadListData() {
        MainBusinessTypeModel model = new MainBusinessTypeModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi restApi) {
                if (ApiHelper.filterError(restApi)) {
                    ArrayList<MainBusinessTypeModel> list = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(restApi.responseData, "data", null), MainBusinessTypeModel.class);
                    if (mType.equals("publish")) {
                        initView(list);
                    } else {
                        list.add(allCategoriesItem());
                        initView(list);
                    }

                }
            }
        });
        model.getModelList();
    }

    /**
     * Built with the no-callback constructor because this entry never sends a request. Its empty
     * icon is never loaded, since the last-position branch in initView uses a local image.
     */
    private MainBusinessTypeModel allCategoriesItem() {
        MainBusinessTypeModel mainBusinessTypeModel = new MainBusinessTypeModel();
        mainBusinessTypeModel.id = "search";
        mainBusinessTypeModel.category1Name = "全部";
        mainBusinessTypeModel.icon = "";
        return mainBusinessTypeModel;
    }
}
