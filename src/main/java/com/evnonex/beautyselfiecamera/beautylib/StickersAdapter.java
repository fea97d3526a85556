/*
 * Feeds a RecyclerView with one square ImageView per drawable resource id in the given array, so
 * the list has as many items as the array and item n shows thumbnails[n]. Each item view is built
 * in code, not inflated, and binding only swaps its image.
 */
package com.evnonex.beautyselfiecamera.beautylib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows the thumbnails of a sticker set in a row.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.Holder> {
    private final Context context;
    private final int[] thumbnails;

    public StickersAdapter(Context context, int[] thumbnails, boolean isSticker) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The side is 64 density-independent pixels in real pixels. At density 2.0 that is 128 px,
        // and the padding below is 128 / 8 = 16 px per side, leaving a 96 px box that FIT_CENTER
        // scales the thumbnail into.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(size / 8, size / 8, size / 8, size / 8);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(thumbnails[position]);
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    /**
     * Holder adds nothing to ViewHolder. onBindViewHolder casts itemView back to ImageView, which
     * holds because onCreateViewHolder only makes ImageViews.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
