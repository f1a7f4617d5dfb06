/*
 * Groups the calls a list row holder offers for setting up its child views. Each call names a
 * child view by its id, applies one value to it and hands back the holder, so several settings on
 * one row can be written as a single chain. Only the AbsListView variant is declared, and it is
 * built on BaseViewHolder.
 */
package com.calsalio.cbeauty.common.baseadapter.interFace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.calsalio.cbeauty.common.baseadapter.absListView.BaseViewHolder;

/** "Set something on the child view with this id" for list row holders; each returns the holder. */
public interface ViewHelper {

    interface AbsListView {
        /**
         * Gives the holder for one row from the position, the recycled convertView, the parent and
         * the row layout id.
         */
        BaseViewHolder obtain(Context context, int position, View convertView, ViewGroup parent, int layoutId);

        BaseViewHolder setRating(int viewId, float rating, int max);

        BaseViewHolder setRating(int viewId, float rating);

        BaseViewHolder setProgress(int viewId, int progress, int max);

        BaseViewHolder setProgress(int viewId, int progress);

        BaseViewHolder setMax(int viewId, int max);

        BaseViewHolder setTag(int viewId, int key, Object object);

        BaseViewHolder setTag(int viewId, Object object);

        BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap);

        BaseViewHolder setImageDrawable(int viewId, Drawable drawable);

        BaseViewHolder setImageDrawableResource(int viewId, int drawableId);

        BaseViewHolder setImageResource(int viewId, int imageResId);

        BaseViewHolder setImageUrl(int viewId, String value);

        BaseViewHolder applyTypeface(int viewId, Typeface typeface);

        /**
         * Applies one typeface to every view listed in viewIds; here the typeface comes first,
         * unlike in the single-view form.
         */
        BaseViewHolder applyTypeface(Typeface typeface, int[] viewIds);

        /**
         * There are two setAdapter overloads, one for a RecyclerView adapter and one for an
         * android.widget.Adapter.
         */
        BaseViewHolder setAdapter(int viewId, RecyclerView.Adapter adapter);

        BaseViewHolder setAdapter(int viewId, Adapter adapter);

        BaseViewHolder setChecked(int viewId, boolean checked);

        BaseViewHolder setAlpha(int viewId, float value);

        BaseViewHolder setText(int viewId, String value);

        /**
         * Takes a boolean instead of a View visibility constant.
         */
        BaseViewHolder setVisibility(int viewId, boolean visible);

        BaseViewHolder addLinks(int viewId);

        BaseViewHolder setTextColorResource(int viewId, int colorRes);

        BaseViewHolder setTextColor(int viewId, int color);

        BaseViewHolder setBackgroundResource(int viewId, int backgroundRes);

        BaseViewHolder setBackgroundColor(int viewId, int color);
    }
}
