/*
 * RecyclerView adapter for a media picker grid that shows one more cell than it has data: the last
 * cell is an add tile that asks the CallBack for a picture. When mShowVideo is true, index 0 holds
 * a video entry in the form thumbnail@videoPath; its thumbnail is shown, and tapping it opens
 * PlayActivity with the part after the @. addVideo, setmData and the delete handlers keep that
 * slot in step with the flag, and delete buttons normally pass the removed path to
 * CallBack.delete. The ItemTouchHelperAdapter callbacks swap items on drag and enlarge the cell
 * while it is held.
 */
package com.ws.wsplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.ws.wsplus.R;
import com.ws.wsplus.ui.shortvideo.PlayActivity;
import com.ws.wsplus.utils.ImageLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements ItemTouchHelperAdapter {
    private static final String TAG = "MyAdapter";
    private Context mContext;
    private ArrayList<String> mData;
    /**
     * When true, mData.get(0) is the video entry and not an image path.
     */
    private boolean mShowVideo = false;
    private MediaController mediaController;

    public boolean ismShowVideo() {
        return mShowVideo;
    }

    public void setmShowVideo(boolean mShowVideo) {
        this.mShowVideo = mShowVideo;
    }

    public MyAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Must be set before the user taps the add tile or a delete button, because both call it
     * without a null check.
     */
    CallBack back;

    public CallBack getBack() {
        return back;
    }

    public void setBack(CallBack back) {
        this.back = back;
    }

    public ArrayList<String> getmData() {
        return mData;
    }

    /**
     * With a video shown, the current entry at index 0 is inserted into the caller's list, which
     * must accept add, so the video keeps slot 0; this requires mData to be non-empty. No notify
     * call is made here; resume() can trigger the redraw.
     */
    public void setmData(List<String> data) {
        if (mShowVideo) {
            data.add(0, this.mData.get(0));
            this.mData.clear();
            this.mData.addAll(data);
        } else {
            this.mData.clear();
            this.mData.addAll(data);
        }
    }


    /**
     * 添加视频
     *
     * @param video
     */
    public void addVideo(String video) {
        // An existing video is replaced in place; otherwise the new entry is prepended and the
        // list grows by one.
        if (mShowVideo) {
            this.mData.set(0, video);
        } else {
            this.mData.add(0, video);
            mShowVideo = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The position just past the data is the add tile; with 3 entries, getItemCount is 4 and
        // position 3 binds here.
        if (position == mData.size()) {
            holder.mDelete.setVisibility(View.GONE);
            Glide.with(mContext).load(R.mipmap.add_photos).into(holder.mImageView);
            holder.mInfoTv.setText("");
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back.getpicture();
                }
            });

        } else {
            holder.mDelete.setVisibility(View.VISIBLE);
            holder.mInfoTv.setText(mData.get(position));
            if (position == 0 && mShowVideo) {
                // The text before "@" is the thumbnail file; if that file is missing, no image or
                // click listener is set.
                if (mShowVideo && new File(mData.get(position).split("@")[0]).exists()) {
                    ImageLoadUtils.getInstance().loadImage(holder.mImageView, mData.get(position).split("@")[0]);
                    holder.mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, PlayActivity.class).putExtra("path", mData.get(0).split("@")[1]));
                        }
                    });
                }
                holder.mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared before removal so that later binds treat the new
                        // index 0 as an ordinary image.
                        mShowVideo = false;
                        back.delete(mData.remove(0));
                        notifyItemRemoved(0);
                    }
                });
            } else {
                // Listeners are set or cleared on every bind because recycled holders may still
                // carry the video or add-tile listener.
                ImageLoadUtils.getInstance().loadImage(holder.mImageView, mData.get(position));
                holder.mImageView.setOnClickListener(null);
                holder.mVideoView.setVisibility(View.GONE);
                holder.mVideoView.setVideoPath(mData.get(position));
                holder.mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mData.size() >= 1) {
                            // Reads the live position rather than the bound one, since earlier
                            // removals shift items without rebinding this holder.
                            int position = holder.getAdapterPosition();
                            try {
                                back.delete(mData.get(position));
                                mData.remove(position);
                                notifyItemRemoved(position);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                                mData.remove(0);
                                notifyItemRemoved(0);
                            }
                        }
                    }
                });
                holder.mInfoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    /**
     * Attaches a hidden MediaController and starts playback at once; the prepared and completion
     * listeners do nothing.
     */
    private void play(String path, VideoView videoview) {
        mediaController = new MediaController(mContext);
        videoview.setVideoPath(path);
        videoview.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoview);
        mediaController.setVisibility(View.INVISIBLE);
        videoview.start();
        //准备函数，每次播放视频时都会调用这个函数。
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {


            }
        });
        //播放完成时的监听器。
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {


            }
        });
        //播放出错时的监听器。
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false means the platform then calls the completion listener.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list still gives one cell: the add tile.
        return mData != null ? mData.size() + 1 : 1;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        int from = holder.getPosition();
        int to = target.getAdapterPosition();

        // Both indices must be inside the data, so the add tile at index size can neither move nor
        // be a drop target; with 3 entries, a move to 3 is ignored.
        if (from < mData.size() && to < mData.size()) {
            Collections.swap(mData, from, to);
            notifyItemMoved(from, to);
        }
        // The scale is reset after every move attempt, even one that was ignored.
        onItemClear(holder);
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder holder) {
        // Removes by the holder's position without calling CallBack.delete.
        int position = holder.getPosition();
        mData.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder holder) {
        // Enlarges the held cell to 120 percent; onItemClear restores it to 1.
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(1f);
        holder.itemView.setScaleY(1f);
    }

    public void resume() {
        notifyDataSetChanged();
    }

    /**
     * Looks up the item_list views once per holder so binds can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mInfoTv;
        private ImageView mImageView;
        private Button mDelete;
        private VideoView mVideoView;
        private RelativeLayout mItemLay;

        public MyViewHolder(View itemView) {
            super(itemView);
            mInfoTv = (TextView) itemView.findViewById(R.id.tv_info);
            mImageView = (ImageView) itemView.findViewById(R.id.image_item);
            mDelete = (Button) itemView.findViewById(R.id.delete);
            mVideoView = (VideoView) itemView.findViewById(R.id.videoview);
            mItemLay = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    public interface CallBack {
        /**
         * Called when the add tile is tapped.
         */
        void getpicture();

        /**
         * 删除
         */
        void delete(String path);

    }
}
