/*
 * Turns an array of colours into square swatches for a RecyclerView, one per entry, in array
 * order. No taps are handled here, so the position a click listener reports indexes the same
 * array.
 */
package com.evnonex.beautyselfiecamera.beautylib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a palette as a row of colour swatches.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final int[] colors;

    public ColorAdapter(int[] colors, boolean isSticker) {
        this.colors = colors;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is 48 dp in pixels: at density 2 a swatch is 96 px with 16 px margins.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        View view = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A swatch is only a view's background colour, so rebinding just recolours it.
        holder.itemView.setBackgroundColor(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
