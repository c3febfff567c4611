/*
 * Builds the list screen in stages. The base onCreate inflates the refresh layout and takes its
 * RecyclerView. This onCreate then adds a linear layout manager if none is set, an adapter that
 * forwards creation and binding to the subclass, and the refresh listeners, and loads page 1.
 * Every load goes through loadListData with _RefreshState and kPage set beforehand, and
 * setListData reads that state to decide whether to replace the rows or append to them.
 */
package foundation.base.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.common.library.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.enums.RefreshState;
import foundation.widget.recyclerView.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * A screen holding one pull-to-refresh list. Pages are numbered from 1 ({@link #kPage}); a pull
 * reloads page 1 and reaching the end loads the next page. Subclasses load a page in
 * {@link #loadListData()} and hand the result to {@link #setListData(ArrayList)}.
 */
public abstract class BaseRecyclerViewActivity<T> extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    /**
     * A returned page with fewer items than this turns load-more off.
     */
    protected static final int kPageSize = 10;
    public foundation.refreshlayout.RefreshLayout refreshLayout;
    public RecyclerView mRecyclerView;
    public int kPage = 1;
    public RefreshState _RefreshState = RefreshState.LS_INIT;
    protected BaseRecyclerViewAdapter _adapter;

    @Override
    protected View onCreateContentView() {
        View view = inflateContentView(R.layout.base_recyclerview_activity);
        refreshLayout = (foundation.refreshlayout.RefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = refreshLayout.getRecyclerView();
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a layout manager that the layout already provided; one is required before the
        // adapter can lay out rows.
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // The adapter is raw and hands items over as Object, so BindViewHolder has to cast them.
        _adapter = new BaseRecyclerViewAdapter(this, new ArrayList<T>()) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return getViewHolder(viewType);
            }

            @Override
            public void setUpData(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
                BindViewHolder(holder, position, viewType, item);
            }
        };
        mRecyclerView.setAdapter(_adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        _RefreshState = RefreshState.LS_INIT;
        kPage = 1;
        loadListData();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        _RefreshState = RefreshState.LS_Refresh;
        kPage = 1;
        loadListData();
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        _RefreshState = RefreshState.LS_LoadMore;
        // For example, after pages 1 and 2 have loaded, the next load-more asks for page 3.
        kPage++;
        loadListData();
    }

    /** Replaces the list for the first page and appends for later pages; null counts as empty. */
    public void setListData(ArrayList<T> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Only load-more appends; both the initial load and a refresh replace the rows.
        if (_RefreshState == RefreshState.LS_LoadMore) {
            refreshLayout.finishLoadmore();
            _adapter.addItems(datas);
        } else {
            refreshLayout.finishRefresh();
            _adapter.setDatas(datas);
        }
        // With a page size of 10, a page of 10 items keeps load-more on and a page of 7 turns it
        // off. A last page of exactly 10 therefore allows one more request, which comes back empty
        // and then disables it.
        refreshLayout.setEnableLoadmore(datas.size() >= kPageSize);
        // Closes any loading dialog the subclass opened for this request.
        hideLoading();
    }

    public abstract void loadListData();

    public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

    public abstract void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item);
}
