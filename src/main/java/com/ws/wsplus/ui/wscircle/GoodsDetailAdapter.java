/*
 * Feeds a RecyclerView with one ImageView per image item, creating the views in code without a
 * layout file. Each item's file URL is loaded through GlideImageLoader, with default_image passed
 * as both fallback drawables.
 */
package com.ws.wsplus.ui.wscircle;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.MicroRefImgItem;

import foundation.imageloder.GlideImageLoader;

import java.util.ArrayList;

/**
 * The product's images one under the other, each the full width of the list.
 */
public class GoodsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<MicroRefImgItem> images;

    public GoodsDetailAdapter(ArrayList<MicroRefImgItem> images) {
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With view bounds adjusted, the wrap-content height follows the image's aspect ratio at
        // full width instead of staying a fixed box.
        imageView.setAdjustViewBounds(true);
        // The subclass is anonymous because ViewHolder is abstract; it needs no fields since the
        // item view is the image itself.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GlideImageLoader.create((ImageView) holder.itemView)
                .loadImageWithError(images.get(position).getFile_url(), R.drawable.default_image, R.drawable.default_image);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding is never asked for.
        return images == null ? 0 : images.size();
    }
}
