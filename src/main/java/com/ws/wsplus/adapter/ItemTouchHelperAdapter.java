/*
 * Callbacks a drag or swipe helper calls to move, dismiss, highlight or reset items, each given
 * the view holders involved.
 */
package com.ws.wsplus.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperAdapter {
    void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onItemDissmiss(RecyclerView.ViewHolder holder);

    void onItemSelect(RecyclerView.ViewHolder holder);

    void onItemClear(RecyclerView.ViewHolder holder);

}
