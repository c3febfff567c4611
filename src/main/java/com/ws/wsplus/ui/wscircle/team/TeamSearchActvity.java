/*
 * Searches teams by a typed keyword and shows the results as a paged, vertical list with
 * pull-to-refresh and load-more. A click on the button beside the field copies the text into
 * searchData and starts a refresh. onRefresh and onLoadmore set kPage and refreshState, then call
 * searchData. searchData trims the list or keeps it, then sends getAllTeam through one lazily
 * created TeamModel. That model's callback appends the page, switches the status view between
 * empty and content, clears the input and redraws the adapter.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.enums.TeamType;
import com.ws.wsplus.utils.StringUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.enums.RefreshState;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both SmartRefresh listeners itself and is registered on refresh_layout in initClick.
 */
public class TeamSearchActvity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    RecyclerView rl_team;
    EditText et_search;
    TextView tv_cancel;
    private List<TeamModel> list = new ArrayList<>();
    private CommonAdapter<TeamModel> teamAdapter;
    /**
     * Created on the first searchData call and reused afterwards, so every page request shares the
     * same response callback.
     */
    private TeamModel teamModel;
    /**
     * Query of the last button search. It is null until then, so a pull-to-refresh before any
     * search passes null as the keyword.
     */
    private String searchData;
    /**
     * 1-based page number. A search or refresh resets it to 1, and each load-more adds one, so two
     * load-mores after a search request page 3.
     */
    private int kPage = 1;
    /**
     * Tells searchData whether to clear the list (LS_INIT, LS_Refresh) or append to it
     * (LS_LoadMore).
     */
    private RefreshState refreshState;
    private SmartRefreshLayout refresh_layout;
    private StatusView multiplestatusview;

    @Override
    protected View onCreateContentView() {
        View contentView = inflateContentView(R.layout.activity_search_item);
        // Both views come from the inflated content, and refresh_layout must be set before
        // initClick attaches listeners to it.
        multiplestatusview = contentView.findViewById(R.id.multiplestatusview);
        refresh_layout = contentView.findViewById(R.id.refresh_layout);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshState = RefreshState.LS_INIT;

        // initView runs first because initClick dereferences tv_cancel and et_search, which
        // initView looks up.
        initView();
        initClick();
    }

    private void initClick() {
        tv_cancel.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button caption follows the field: empty text shows the close caption, any
                // text shows the search caption. onClick applies the same emptiness test, so
                // caption and action agree.
                if (StringUtils.isEmpty(s.toString())) {
                    tv_cancel.setText("取消");

                } else {
                    tv_cancel.setText("搜索");
                }
            }
        });
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadmoreListener(this);
    }

    private void initView() {
        et_search = findViewById(R.id.et_search);
        rl_team = findViewById(R.id.rl_team);
        tv_cancel = findViewById(R.id.tv_cancel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter wraps the list field itself, so clearing or appending to list shows after
        // notifyDataSetChanged.
        teamAdapter = new CommonAdapter<TeamModel>(this, R.layout.item_my_team, list) {
            @Override
            protected void convert(ViewHolder holder, TeamModel teamModel, int position) {

                ImageView iv_cover = (ImageView) holder.getView(R.id.iv_cover);
                ImageView iv_picture = (ImageView) holder.getView(R.id.iv_picture);

                GlideImageLoader.create(iv_cover).loadImage(teamModel.cover_url, R.drawable.default_image);
                GlideImageLoader.create(iv_picture).loadCircleImage(teamModel.portrait_uri, R.drawable.ic_default_head);

                // Null or empty text fields are shown as blank rather than a placeholder.
                holder.setText(R.id.txt_team_name, StringUtil.isNotEmpty(teamModel.group_name) ? teamModel.group_name : "");
                holder.setText(R.id.txt_tag, StringUtil.isNotEmpty(teamModel.categoryName) ? teamModel.categoryName : "");
                holder.setText(R.id.txt_business_info, StringUtil.isNotEmpty(teamModel.introduction) ? teamModel.introduction : "");
                // Member count with a unit suffix appended.
                holder.setText(R.id.tv_team_num, teamModel.personnum + "人");
                TextView tv_apply_join = holder.getView(R.id.tv_apply_join);
                // Every search result shows the apply-join button.
                tv_apply_join.setVisibility(View.VISIBLE);
                tv_apply_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyJoinTeamActivity.launch(mContext, teamModel);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row clicks always open the detail screen in 微团队 mode.
                        TeamDetailActivity.launch(mContext, teamModel.id, TeamType.微团队);
                    }
                });
            }
        };
        rl_team.setLayoutManager(linearLayoutManager);
        rl_team.setAdapter(teamAdapter);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_cancel) {
            // Empty text closes the screen. Otherwise the text is copied into searchData, so
            // refresh and load-more keep that query after the field is cleared on success. A new
            // search starts as a refresh: page 1, the old results cleared.
            if (StringUtils.isEmpty(et_search.getText().toString())) {
                finish();
            } else {
                searchData = et_search.getText().toString();
                onRefresh(refresh_layout);
            }
        }
    }

    private void searchData() {
        // Whether list is cleared depends only on refreshState, not on whether the query changed.
        // Load-more appends.
        if (refreshState == RefreshState.LS_INIT || refreshState == RefreshState.LS_Refresh) {
            list.clear();
            // The refresh indicator is closed as soon as the request is sent, not when the
            // response arrives.
            refresh_layout.finishRefresh();

        }else if (refreshState == RefreshState.LS_LoadMore) {
            // Same for load-more: the footer closes before the next page is requested.
            refresh_layout.finishLoadmore();
        }
        if (teamModel == null) {
            teamModel = new TeamModel(new ICallback1<BaseRestApi>() {
                @Override
                public void callback(BaseRestApi api) {

                    // Only a response that passes filterError changes the list or the status view.
                    if (ApiHelper.filterError(api)) {
                        // Clearing the field fires the TextWatcher, which turns the caption back
                        // to close. searchData still holds the query for paging.
                        et_search.setText("");
                        // Parses the "results" array of the response into TeamModel objects.
                        List<TeamModel> objectList = JSONUtils.getObjectList(
                                JSONUtils.getJSONArray(api.responseData, "results", null),
                                TeamModel.class);
                        list.addAll(objectList);

                        // The test is on the accumulated list, so an empty load-more page after
                        // earlier results keeps the content view.
                        if (list.size() == 0) {
                            multiplestatusview.showEmpty();
                        } else if (list != null && list.size() > 0) {
                            multiplestatusview.showContent();
                        }

                        teamAdapter.notifyDataSetChanged();


                    }

                }
            });

        }
        // kPage and searchData are read at call time, after onRefresh or onLoadmore have updated
        // them.
        teamModel.getAllTeam(kPage, searchData);
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A new query or pull restarts from the first page.
        kPage = 1;
        refreshState = RefreshState.LS_Refresh;
        searchData();
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Incremented before the request, so the first load-more after page 1 asks for page 2.
        kPage++;
        refreshState = RefreshState.LS_LoadMore;
        searchData();

    }
}
