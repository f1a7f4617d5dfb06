/*
 * Holder for one adapter row, stored as the row view's tag. obtain either inflates a new row or
 * takes the holder back from a recycled row's tag and updates its position. findView caches
 * lookups by id in a SparseArray. Each setter finds the view, applies the value and returns this,
 * so calls can be chained.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class MyViewHolder {

    /**
     * Cache from view id to found view. It lives as long as the row, across recycling.
     */
    private final SparseArray<View> views;
    private View itemView;

    private int position;

    private MyViewHolder(Context context, ViewGroup parent, int layoutId,
                         int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        // attachToRoot is false: the parent's layout parameters are used, but the adapter view
        // adds the row itself, and AdapterView does not accept addView.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        itemView.setTag(this);
    }

    public static MyViewHolder obtain(Context context, View convertView,
                                      ViewGroup parent, int layoutId, int position) {
        MyViewHolder vh = null;
        if (convertView == null) {
            vh = new MyViewHolder(context, parent, layoutId, position);
        } else {
            // The convertView must have been made by this class; any other tag makes this cast
            // fail.
            vh = (MyViewHolder) convertView.getTag();
            vh.position = position;
        }
        return vh;

    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(int id) {
        View v = views.get(id);
        if (v == null) {
            // Cached on the first lookup, so later binds skip findViewById.
            v = itemView.findViewById(id);
            views.put(id, v);
        }

        // Unchecked cast: a wrong view type shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) v;
    }

    public MyViewHolder setSpanned(int id, Spanned spanned) {
        TextView textView = findView(id);
        textView.setText(spanned);
        return this;
    }

    public MyViewHolder setVisibility(int id, int visibility) {
        TextView textView = findView(id);
        textView.setVisibility(visibility);
        return this;
    }

    public MyViewHolder setText(int id, String text) {
        TextView textView = findView(id);
        textView.setText(text);
        return this;
    }

    /**
     * A null URL leaves the image unchanged.
     */
    public MyViewHolder setImageUrl(int id, String url) {
        SimpleDraweeView imageView = findView(id);
        if (null != url) {
            Uri uri = Uri.parse(url);
            imageView.setImageURI(uri);
        }
        return this;
    }

    public MyViewHolder prepareImage(Context context, int id, String url,
                                     int defaultImg) {
        ImageView imageView = findView(id);
        return this;
    }

    public MyViewHolder setChecked(int id, boolean isCheck) {
        CheckBox checkBox = findView(id);
        checkBox.setChecked(isCheck);
        return this;
    }

    public MyViewHolder setImageResource(int id, int resId) {
        ImageView imageView = findView(id);
        imageView.setImageResource(resId);
        return this;
    }

    public MyViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ImageView imageView = findView(id);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * The position of the most recent obtain call, which is updated each time a row is reused.
     */
    public int getPosition() {
        return position;
    }
}
