/*
 * View holder for one list row with chainable setters for its child views. Each setter finds the
 * view by id through the cached findView, casts it to the type it needs, applies one change and
 * returns this, so calls can be chained inside convert. The ViewHelper.AbsListView interface
 * methods at the top delegate to the renamed or numbered implementations further down. obtain is
 * overridden to build HelperHolder instead of BaseViewHolder, which keeps HelperAdapter's cast
 * valid.
 */
package com.calsalio.cbeauty.common.baseadapter.absListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.cbeauty.common.baseadapter.interFace.ViewHelper;

@SuppressWarnings("all")
public class HelperHolder extends BaseViewHolder implements ViewHelper.AbsListView {
    /**
     * Holder-level object, separate from any view's tag; it is set through setTag2 because the
     * setTag overloads here tag child views.
     */
    private Object tag;

    @Override
    public BaseViewHolder obtain(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
        // Routing obtain through obtainHolder makes both fresh and recycled rows produce
        // HelperHolder instances.
        return obtainHolder(context, position, convertView, parent, layoutId);
    }

    @Override
    public HelperHolder setRating(int viewId, float rating, int max) {
        // setRatingAndMax sets the max before the rating.
        return setRatingAndMax(viewId, rating, max);
    }

    @Override
    public HelperHolder setProgress(int viewId, int progress, int max) {
        return setProgressAndMax(viewId, progress, max);
    }

    @Override
    public HelperHolder setTag(int viewId, int key, Object object) {
        // Stores the object under a key on the child view, so it sits alongside the plain tag
        // without overwriting it.
        return setViewTagWithKey(viewId, key, object);
    }

    @Override
    public HelperHolder setImageBitmap(int viewId, Bitmap bitmap) {
        return setImageBitmap3(viewId, bitmap);
    }

    @Override
    public HelperHolder applyTypeface(int viewId, Typeface typeface) {
        return setTypeface(viewId, typeface);
    }

    @Override
    public HelperHolder setImageDrawable(int viewId, Drawable drawable) {
        return setImageDrawable2(viewId, drawable);
    }

    @Override
    public HelperHolder setAdapter(int viewId, RecyclerView.Adapter adapter) {
        return setRecyclerAdapter(viewId, adapter);
    }

    @Override
    public HelperHolder setAdapter(int viewId, Adapter adapter) {
        return setAdapter2(viewId, adapter);
    }

    @Override
    public HelperHolder setTag(int viewId, Object object) {
        return setViewTag(viewId, object);
    }

    @Override
    public HelperHolder applyTypeface(Typeface typeface, int[] viewIds) {
        // Applies one typeface to several TextViews in a single call.
        return setTypefaceForViews(typeface, viewIds);
    }

    @Override
    public HelperHolder setRating(int viewId, float rating) {
        return setRating2(viewId, rating);
    }

    @Override
    public HelperHolder setImageUrl(int viewId, String value) {
        // Only SimpleDraweeView children are updated; see setImageUri.
        return setImageUri(viewId, value);
    }

    @Override
    public HelperHolder setChecked(int viewId, boolean checked) {
        return setChecked3(viewId, checked);
    }

    @Override
    public HelperHolder setAlpha(int viewId, float value) {
        return setAlpha2(viewId, value);
    }

    @Override
    public HelperHolder setText(int viewId, String value) {
        return setText3(viewId, value);
    }

    @Override
    public HelperHolder setVisibility(int viewId, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the hidden view also gives up its space.
        return setVisible(viewId, visible);
    }

    @Override
    public HelperHolder addLinks(int viewId) {
        return linkify(viewId);
    }

    @Override
    public HelperHolder setMax(int viewId, int max) {
        return setMax2(viewId, max);
    }

    @Override
    public HelperHolder setProgress(int viewId, int progress) {
        return setProgress2(viewId, progress);
    }

    @Override
    public HelperHolder setImageDrawableResource(int viewId, int drawableId) {
        return setImageDrawableRes(viewId, drawableId);
    }

    @Override
    public HelperHolder setTextColorResource(int viewId, int colorRes) {
        return setTextColorRes(viewId, colorRes);
    }

    @Override
    public HelperHolder setTextColor(int viewId, int color) {
        return setTextColor2(viewId, color);
    }

    @Override
    public HelperHolder setBackgroundResource(int viewId, int backgroundRes) {
        return setBackgroundResource2(viewId, backgroundRes);
    }

    @Override
    public HelperHolder setBackgroundColor(int viewId, int color) {
        return setBackgroundColor2(viewId, color);
    }

    @Override
    public HelperHolder setImageResource(int viewId, int imageResId) {
        return setImageResource3(viewId, imageResId);
    }

    public HelperHolder(Context context, int position, ViewGroup parent, int layoutId) {
        super(context, position, parent, layoutId);
    }

    public HelperHolder() {
    }

    /**
     * A recycled convertView is expected to carry a HelperHolder tag, which holds when this method
     * or the four-argument constructor built it. A layout id that differs from the holder's causes
     * a fresh inflation instead of reuse.
     */
    public HelperHolder obtainHolder(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
        HelperHolder holder;
        if (convertView == null) {
            holder = new HelperHolder(context, position, parent, layoutId);
        } else {
            holder = (HelperHolder) convertView.getTag();
            if (holder.layoutId != layoutId) {
                holder = new HelperHolder(context, position, parent, layoutId);
            }
            // Recycled holders get the current row's position, since the one stored is from the
            // row they last showed.
            holder.setPosition(position);
        }
        return holder;
    }

    public void setTag2(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /****************************************
     * commonly used methods
     **********************/

    public HelperHolder setText3(int viewId, String value) {
        // findView's result is cast where it is assigned, so an id that names a view of another
        // type throws ClassCastException here; the same holds for every typed setter below.
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public HelperHolder setImageResource3(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public HelperHolder setBackgroundColor2(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public HelperHolder setBackgroundResource2(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public HelperHolder setTextColor2(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    public HelperHolder setTextColorRes(int viewId, int colorRes) {

        TextView view = findView(viewId);
        // Resolves the color resource to an ARGB value first, because setTextColor expects a
        // color, not a resource id.
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public HelperHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public HelperHolder setImageDrawableRes(int viewId, int drawableId) {
        // Loads the drawable from resources and reuses setImageDrawable2 to apply it.
        return setImageDrawable2(viewId, context.getResources().getDrawable(drawableId));
    }

    public HelperHolder setImageUri(int viewId, String value) {

        ImageView view = findView(viewId);
        // A null or empty value leaves the view unchanged, so a recycled row keeps the image it
        // showed before.
        if (TextUtils.isEmpty(value)) {
            return this;
        }
        // A plain ImageView is left untouched; only SimpleDraweeView loads from a URI here.
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(Uri.parse(value));
        }
        return this;
    }

    public HelperHolder setImageBitmap3(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public HelperHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public HelperHolder setViewTag(int viewId, Object object) {
        View view = findView(viewId);
        // This plain tag is what View.getTag() returns; it differs from the holder's own tag field
        // and from the keyed tags below.
        view.setTag(object);
        return this;
    }

    public HelperHolder setViewTagWithKey(int viewId, int key, Object object) {
        View view = findView(viewId);
        // View.setTag(int, Object) needs key to be an application resource id; other keys make it
        // throw IllegalArgumentException.
        view.setTag(key, object);
        return this;
    }

    public HelperHolder setChecked3(int viewId, boolean checked) {
        // Works for any child that implements Checkable, such as a CheckBox or a Switch.
        Checkable view = findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public HelperHolder setAdapter2(int viewId, Adapter adapter) {
        AdapterView view = findView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public HelperHolder setRecyclerAdapter(int viewId, RecyclerView.Adapter adapter) {
        RecyclerView view = findView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    @SuppressLint("NewApi")
    public HelperHolder setAlpha2(int viewId, float value) {
        // From API 11, alpha is set directly. Below that, a zero-duration animation from value to
        // value with fillAfter keeps the alpha applied after it ends.
        if (Build.VERSION.SDK_INT >= 11) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);// Make animation instant
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public HelperHolder linkify(int viewId) {
        TextView view = findView(viewId);
        // Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses in the text
        // into clickable links.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public HelperHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = findView(viewId);
        view.setTypeface(typeface);
        // OR-ing adds subpixel text rendering while keeping the flags the TextView already had.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public HelperHolder setTypefaceForViews(Typeface typeface, int... viewIds) {
        // An empty viewIds array changes nothing and still returns this.
        for (int viewId : viewIds) {
            TextView view = findView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public HelperHolder setProgress2(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }

    public HelperHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. For example, with an old max of 100, setting progress 150 first would keep 100, but
        // setting max 200 first keeps 150.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public HelperHolder setMax2(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    public HelperHolder setRating2(int viewId, float rating) {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }

    public HelperHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = findView(viewId);
        // As with setProgressAndMax, the max is set first so the rating is applied against the new
        // max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }
}
