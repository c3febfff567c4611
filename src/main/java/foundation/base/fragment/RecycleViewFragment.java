/*
 * Offers the same paged-list model on a bare RecyclerView built in code, with no refresh layout or
 * status view. onActivityCreated sets up the list and requests page 1 at once, without a loading
 * overlay. The subclass's loadListData fetches page kPage and returns rows through setListData,
 * which replaces or appends them based on _RefreshState. Refresh and load-more are plain public
 * methods that callers invoke; this class never changes load-more availability or empty-state
 * display.
 */
package foundation.base.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.library.R;

import foundation.enums.RefreshState;
import foundation.log.LogUtil;
import foundation.widget.recyclerView.adapter.BaseRecyclerViewAdapter;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;
import foundation.widget.recyclerView.decoration.SpaceItemDecoration;

import java.util.ArrayList;

public abstract class RecycleViewFragment<T> extends BaseFragment {
	public RecyclerView mRecyclerView;
	/**
	 * Public, so callers can read or set the request kind; reloadData uses it to choose replace or
	 * append.
	 */
	public RefreshState _RefreshState;
	/**
	 * 1-based page number for loadListData; it is reset by loadData and onRefresh and advanced by
	 * onLoadMore.
	 */
	public int kPage = 1;
	public final int kPageSize = 10;
	public ViewGroup getListLayout() {
		return mRecyclerView;
	}

	protected View onCreateContentView() {
		// The view is built from the activity, so getActivity() must be non-null when this runs.
		mRecyclerView = new RecyclerView(getActivity());
		return mRecyclerView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first: the adapter has to exist before loadListData can deliver rows
		// through setListData.
		initView();
		loadData();
	}

	protected int spacingInPixels;

	protected View getEmptyView() {
		return null;
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		spacingInPixels = getSpacingInPixels();
		orientation = getOrientation();
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.getItemAnimator().setChangeDuration(0);
		if (getSortType()) {
			if (!showDivider()) {
				mRecyclerView.addItemDecoration(new SpaceItemDecoration(
						spacingInPixels));
			}
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		} else {
			if (!showDivider()) {
				mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(
						spanCount, spacingInPixels, false));
			}
			mRecyclerView
					.setLayoutManager(new GridLayoutManager(mContext, spanCount,
							orientation, false));
		}
		_adapter = new ListViewAdapter(mContext, _dataSource);
		mRecyclerView.setAdapter(_adapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Logs each vertical scroll delta; it has no other effect.
				LogUtil.d(TAG, "onScrolled" + dy);
			}
		});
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
	 * An initial load or refresh replaces the rows, any other state appends them (10 rows followed
	 * by 10 more gives 20), and null clears the list; no empty view or load-more switch is
	 * touched.
	 */
	private void reloadData(ArrayList<T> datas) {
		if (datas != null) {
			if (_RefreshState == RefreshState.LS_INIT) {
				_adapter.setDatas(datas);
			} else if (_RefreshState == RefreshState.LS_Refresh) {
				_dataSource = datas;
				_adapter.setDatas(_dataSource);
			} else {
				_adapter.addItems(datas);
			}
			// Keeps _dataSource pointing at the adapter's list so getCount and notifyData(true)
			// see the merged rows.
			_dataSource = _adapter.getData();
		} else {
			_adapter.setDatas(new ArrayList<T>());
		}
	}

	/**
	 * No loading overlay is shown here, though setListData still calls hideLoading.
	 */
	protected void loadData() {
		_RefreshState = RefreshState.LS_INIT;
		kPage = 1;
		updateData(false);
	}
	protected int pageSize(){
		return kPageSize;
	}
	protected int getItemCount() {
		return pageSize();
	}

	protected int getCount() {
		return _dataSource.size();
	}

	protected T getItem(int position) {
		return (T) _adapter.getItem(position);
	}

	/**
	 * Public list of rows; after each reload it is the adapter's own list, so outside edits need
	 * notifyData to show.
	 */
	public ArrayList<T> _dataSource = new ArrayList<>();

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

	/**
	 * Returns getEmptyView(), null by default, or else inflates the default empty layout on each
	 * call.
	 */
	protected View emptyView() {
		View emptyview = getEmptyView();
		return emptyview == null ? inflateContentView(R.layout.empty_view)
				: emptyview;
	}

	public abstract void BindViewHolder(RecyclerView.ViewHolder holder,
			int position, int viewType, Object entity);

	public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

	public abstract void loadListData();

	public int ItemViewType(int position) {
		return 0;
	}

	public void onRefresh() {
		// Resets to page 1; the replace branch in reloadData then swaps in the new rows.
		_RefreshState = RefreshState.LS_Refresh;
		kPage = 1;
		updateData(false);
	}

	public void onLoadMore() {
		_RefreshState = RefreshState.LS_LoadMore;
		// Advances the page before the request, so the first call fetches page 2.
		kPage++;
		updateData(false);
	}
}
