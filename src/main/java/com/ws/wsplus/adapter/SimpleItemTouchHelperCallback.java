/*
 * ItemTouchHelper asks getMovementFlags for each touched cell. It then calls onMove while a drag
 * passes over other cells, onSwiped when a swipe completes, onSelectedChanged when a gesture
 * starts and clearView when it ends. Each step is forwarded to the ItemTouchHelperAdapter passed
 * in, which keeps its data and views in step.
 */
package com.ws.wsplus.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * A long-press drag (any direction in a grid) reorders and a sideways swipe removes, handed on to
 * the adapter.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The last cell is the adapter's "add" button: it neither moves nor goes away.
        if (viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1) {
            // Example: with five items, position 4 gets no flags, so it can be neither dragged nor
            // swiped.
            return 0;
        }
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // A list drags only up and down; a grid also drags sideways.
            drag |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(drag, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMove(source, target);
        // Returning true tells ItemTouchHelper the move happened.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDissmiss(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives with a null holder, so only a starting drag or swipe is reported.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            adapter.onItemSelect(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.onItemClear(viewHolder);
    }
}
