/*
 * Holds one row of a BaseQuickAdapter and sets its views by id.
 */
package com.lornelia.dlbaselib.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Each setter returns the holder itself, so a convert implementation can chain several calls on
 * one row.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Looks the view up by id on every call and casts it, so the id must name a TextView inside
     * this row.
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) itemView.findViewById(viewId)).setText(value);
        return this;
    }

    /**
     * Uses the same lookup as setText, for an ImageView; imageResId is a drawable resource.
     */
    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ((ImageView) itemView.findViewById(viewId)).setImageResource(imageResId);
        return this;
    }
}
