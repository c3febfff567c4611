/*
 * Drives a paged list: a SmartRefresh layout around a RecyclerView, with a status view for empty
 * and content states. loadData, onRefresh and onLoadmore each set _RefreshState and kPage, then
 * call the subclass's loadListData. The subclass fetches page kPage and passes the rows back
 * through setListData. reloadData then replaces or appends rows depending on the stored state and
 * turns load-more on or off. Subclasses supply view holders, binding and view types; layout
 * choices are read once, in initView.
 */
package foundation.base.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.common.library.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.enums.RefreshState;
import foundation.widget.recyclerView.adapter.BaseRecyclerViewAdapter;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;
import foundation.widget.recyclerView.decoration.RecycleViewDivider;
import foundation.widget.recyclerView.decoration.SpaceItemDecoration;
import foundation.widget.recyclerView.manager.FixLinearLayoutManager;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;

/**
 * 带刷新的列表类
 */
public abstract class BaseRefreshFragment<T> extends LazyLoadFragment implements
		OnRefreshListener, OnLoadmoreListener {
	public RecyclerView mRecyclerView;
	/**
	 * Records which request is in flight; it is written before loadListData and read in reloadData
	 * to choose replace or append, and is null until the first load.
	 */
	private RefreshState _RefreshState;
	/**
	 * 1-based page number that the subclass reads; it is reset to 1 on load or refresh and
	 * incremented before each load-more request.
	 */
	public int kPage = 1;
	/**
	 * A page with fewer rows than this after a load or refresh disables load-more.
	 */
	public final int kPageSize = 10;
	public StatusView statusView;
	public RefreshLayout refreshLayout;
	public String tabname;
	View emptyView;

	public ViewGroup getListLayout() {
		return refreshLayout.getLayout();
	}

	/**
	 * initView and the other methods dereference these three fields, so they rely on this method
	 * having bound them first.
	 */
	protected View onCreateContentView() {
		View contentView = inflateContentView(R.layout.base_refresh_recycleview_layout);
		refreshLayout = (RefreshLayout) contentView
				.findViewById(R.id.refresh_layout);
		mRecyclerView = (RecyclerView) contentView
				.findViewById(R.id.recyclerview);
		statusView = (StatusView) contentView
				.findViewById(R.id.multiplestatusview);
		return contentView;
	}

	/**
	 * Starts a first-page load with the loading indicator shown.
	 */
	@Override
	public void requestData() {
		loadData();
		Log.d(TAG, "requestData");
	}

	public void addDefaultItemDecoration() {
		mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext,
				0, R.drawable.default_line));
	}

	protected void resetState() {
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadmore();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	public interface ClearHandlerCallBack {
		void clearHandler();
	}

	protected void setRefreshEnabled(boolean enabled) {
		refreshLayout.setEnableRefresh(enabled);
	}

	protected int spacingInPixels;

	/**
	 * Spacing and orientation are captured here once; getSortType true gives a linear list, false
	 * a grid with spanCount columns. Spacing decorations are added only when showDivider is false.
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadmoreListener(this);
		spacingInPixels = getSpacingInPixels();
		orientation = getOrientation();
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// A change duration of zero stops DefaultItemAnimator from cross-fading rows updated in
		// place.
		mRecyclerView.getItemAnimator().setChangeDuration(0);
		if (getSortType()) {
			if (!showDivider()) {
				mRecyclerView.addItemDecoration(new SpaceItemDecoration(
						spacingInPixels));
			}
			mRecyclerView.setLayoutManager(new FixLinearLayoutManager(mContext));
		} else {
			if (!showDivider()) {
				mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(
						spanCount, spacingInPixels, false));
			}
			mRecyclerView
					.setLayoutManager(new GridLayoutManager(mContext, spanCount,
							orientation, false));
		}
		// The adapter is built over _dataSource; reloadData keeps that field pointing at the
		// adapter's list.
		_adapter = new ListViewAdapter(mContext, _dataSource);
		mRecyclerView.setAdapter(_adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends a pull-to-refresh animation that is still running when the fragment is paused.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.finishRefresh();
		}
	}

	protected boolean getSortType() {
		return true;

	}

	protected int getSpanCount() {
		return spanCount;
	}

	protected int getOrientation() {
		return orientation;
	}

	protected int getSpacingInPixels() {
		return getResources().getDimensionPixelSize(R.dimen.dimen_div_5);
	}

	protected boolean showDivider() {
		return false;
	}

	protected boolean isPaged() {
		return true;
	}

	protected int spanCount = 2;
	protected int orientation = GridLayoutManager.VERTICAL;
	protected BaseRecyclerViewAdapter _adapter;

	protected class ListViewAdapter extends BaseRecyclerViewAdapter {

		public ListViewAdapter(Context context, ArrayList list) {
			super(context, list);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return getViewHolder(viewType);
		}

		@Override
		public int getItemViewType(int position) {
			return ItemViewType(position);
		}

		@Override
		public void setUpData(RecyclerView.ViewHolder holder, int position,
				int viewType, Object entity) {
			BindViewHolder(holder, position, viewType, entity);
		}
	}

	private void updateData(boolean showLoad) {
		if (showLoad) {
			showLoading();
		}
		loadListData();
	}


	/**
	 * With 7 rows on an initial load, they replace the list, load-more turns off because 7 < 10,
	 * and content is shown. A refresh with 10 rows keeps load-more on and stops the spinner.
	 * Load-more rows are appended. A null list clears the rows and shows the empty view.
	 */
	private void reloadData(ArrayList<T> datas) {
		if (datas != null) {
			if (_RefreshState == RefreshState.LS_INIT) {
				_adapter.setDatas(datas);
				refreshLayout.setEnableLoadmore(!(datas.size()<kPageSize));
				showEmpty(datas);
			} else if (_RefreshState == RefreshState.LS_Refresh) {
				showEmpty(datas);
				_dataSource = datas;
				_adapter.setDatas(_dataSource);
				refreshLayout.setEnableLoadmore(!(datas.size()<kPageSize));
				refreshLayout.finishRefresh();
			} else {
				refreshLayout.finishLoadmore();
				// A short but non-empty extra page (say 4 rows) leaves load-more on; only an empty
				// page turns it off.
				if (datas.size() == 0)
					refreshLayout.setEnableLoadmore(false);
				_adapter.addItems(datas);
			}
			// Re-syncs _dataSource with the adapter's list so getCount and notifyData(true) see
			// the merged rows.
			_dataSource = _adapter.getData();
		} else {
			_adapter.setDatas(new ArrayList<T>());
			showEmpty(datas);
		}
	}

	private void showEmpty(ArrayList<T> datas) {
		if (datas == null || datas.size() == 0) {
			// A null list and an empty list both show the empty view.
			statusView.showEmpty(emptyView());
		} else {
			statusView.showContent();
		}
	}

	/**
	 * Uses a view set through setEmptyView if there is one, else inflates the default empty layout
	 * on each call.
	 */
	protected View emptyView() {
		View emptyview = getEmptyView();
		return emptyview == null ? inflateContentView(R.layout.empty_view)
				: emptyview;
	}

	/**
	 * Unlike refresh and load-more, this path shows the loading overlay before asking the subclass
	 * for page 1.
	 */
	protected void loadData() {
		_RefreshState = RefreshState.LS_INIT;
		kPage = 1;
		updateData(true);
	}
	protected int pageSize(){
		return kPageSize;
	}
	protected int getItemCount() {
		return pageSize();
	}
	protected View getEmptyView() {
		return emptyView;
	}

	protected void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	protected int getCount() {
		return _dataSource.size();
	}

	/**
	 * Unchecked cast: the adapter holds raw objects, so a row of another type fails only when it
	 * is used as T.
	 */
	protected T getItem(int position) {
		return (T) _adapter.getItem(position);
	}

	public void setHandlerBack(ClearHandlerCallBack callback) {
		this.callBack = callback;
	}

	protected ArrayList<T> _dataSource = new ArrayList<>();
	private ClearHandlerCallBack callBack;

	/** 设置刷新数据 */
	public void setListData(ArrayList<T> datas) {
		reloadData(datas);
		hideLoading();
	}

	/*
	 * 刷新列表 updateDatas表示重设置adapter的数据
	 */
	public void notifyData(boolean updateDatas) {
		if (_adapter == null) {
			_adapter = new ListViewAdapter(mContext, _dataSource);
			mRecyclerView.setAdapter(_adapter);
		} else {
			if (updateDatas) {
				_adapter.setDatas(_dataSource);
			}
			_adapter.notifyDataSetChanged();

		}

	}

	public abstract void BindViewHolder(RecyclerView.ViewHolder holder,
			int position, int viewType, Object entity);

	public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

	public abstract void loadListData();

	public int ItemViewType(int position) {
		return 0;
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// The registered callback runs before the state is reset, and no loading overlay is shown
		// because the pull indicator is visible.
		if (callBack != null) {
			callBack.clearHandler();
		}
		_RefreshState = RefreshState.LS_Refresh;
		kPage = 1;
		updateData(false);
	}

	public void onRefresh() {
		onRefresh(refreshLayout);
	}

	/**
	 * Only the field is replaced; the RecyclerView is not re-bound to the new adapter here.
	 */
	public void setListAdapter(BaseRecyclerViewAdapter adapter) {
		_adapter = adapter;

	}

	@Override
	public void onLoadmore(RefreshLayout refreshLayout) {
		_RefreshState = RefreshState.LS_LoadMore;
		// The page advances before the request, so the first load-more asks for page 2.
		kPage++;
		updateData(false);
	}
}
