/*
 * Static helpers for view measurement, unit conversion and screen adaptation, plus text spans,
 * slide animations and a drawable-to-bitmap copy. Adaptation scales sizes written against a
 * designWidth by designHeight layout to the current screen. adaptLayout walks a view tree, and
 * adaptView rescales each view's text size, fixed width and height, padding, margins and minimum
 * size. Each of these values passes through scaleToScreen or scaleToScreenPlain into scaleValue.
 * Adapted values overwrite the originals, so adapting the same view again scales it again. The
 * slide-in helpers chain slideInAndShow into hideSlideOut after a delay through an animation
 * listener.
 */
package com.calsalio.cbeauty.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 布局控件相关
 */
public class ViewUtil {
    /**
     * Reference screen width in pixels that layout sizes are written against. scaleValue divides
     * the real width by it, and scaleToScreen compares it with the screen width to pick a
     * correction factor.
     */
    public static int designWidth = 720;
    /**
     * 这个尺寸以这次设计图为依据
     */
    public static int designHeight = 1280;

    /**
     * Fixes the list's height to the full content height from measureListHeight. The layout params
     * must be MarginLayoutParams or the cast throws ClassCastException, and all margins are reset
     * to zero.
     */
    public static void setListHeightByItems(AbsListView listView, int columnCount,
                                              int verticalSpacing) {
        // 获取listview的高度
        int height = measureListHeight(listView, columnCount, verticalSpacing);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }


    /**
     * Screens whose scaledDensity is above this value get an extra correction in scaleToScreen
     * before the design-ratio scaling.
     */
    public static int scaleThreshold = 2;


    /**
     * Measures the height a list would need to show every item. A ListView sums each item's
     * measured height plus the dividers between items. A GridView counts rows, rounding a partial
     * last row up, and multiplies by the first item's height, assuming all rows match it. Any
     * other AbsListView, a missing adapter or an empty grid gives 0. For a GridView, columnCount
     * must be non-zero because it is used as a divisor.
     */
    public static int measureListHeight(AbsListView listView, int columnCount,
                                          int verticalSpacing) {
        int totalHeight = 0;
        int measureWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int measureHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        listView.measure(measureWidth, measureHeight);

        // 获取listview的适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return 0;
        }

        // 获取适配器长度
        int adapterCount = listAdapter.getCount();

        // 计算总体高度
        if (listView instanceof ListView) {
            for (int i = 0; i < adapterCount; i++) {
                // Passing null as convertView makes the adapter build a fresh view for each
                // position, so each item is measured on its own.
                View childView = listAdapter.getView(i, null, listView);
                childView.measure(measureWidth, measureHeight);
                totalHeight += childView.getMeasuredHeight();
            }

            // n items have n - 1 dividers, and the zero check keeps an empty list from adding a
            // negative divider count.
            if (adapterCount != 0)
                totalHeight += ((ListView) listView).getDividerHeight()
                        * (adapterCount - 1);
        }

        else if (listView instanceof GridView) {
            int adjustment = 0;

            // 最后一行不满时多算一行
            if (adapterCount % columnCount > 0) {
                // Example: 7 items in 3 columns gives 7 / 3 = 2 full rows plus this extra row, 3
                // rows in all.
                adjustment = 1;
            }

            // 如果没有任何项，那么返回0
            if (listAdapter.getCount() == 0) {
                // pre-condition
                return 0;
            }

            // 测量第一项作为每行的高度
            View itemView = listAdapter.getView(0, null, listView);
            itemView.measure(measureWidth, measureHeight);

            // Rows times the first item's height, plus the gaps between rows. For example, 3 rows
            // of 100 px with 10 px spacing gives 300 + 2 × 10 = 320.
            totalHeight = (adapterCount / columnCount + adjustment)
                    * itemView.getMeasuredHeight() + (adapterCount / columnCount + adjustment - 1)
                    * verticalSpacing;
        }
        return totalHeight;
    }

    /**
     * Measures a view that may not be attached yet, using its own layout params against an
     * unbounded parent. A view without params, such as one inflated with a null root, is treated
     * as MATCH_PARENT wide and WRAP_CONTENT high.
     */
    public static void measureView(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a zero parent spec, a fixed width becomes an exact spec, while MATCH_PARENT and
        // WRAP_CONTENT become unbounded.
        int size = ViewGroup.getChildMeasureSpec(0, 0, lp.width);

        int h = lp.height;
        // A positive height is enforced exactly. Zero, MATCH_PARENT and WRAP_CONTENT all let the
        // view choose its own height.
        if (h > 0) {
            v.measure(size, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        } else {
                v.measure(size, MeasureSpec.makeMeasureSpec(0,  MeasureSpec.UNSPECIFIED));

        }

    }

    public static int measureWidth(View v) {
        measureView(v);
        return v.getMeasuredWidth();
    }

    public static int measureHeight(View v) {
        measureView(v);
        return v.getMeasuredHeight();
    }

    /**
     * 从父布局去掉自己
     */
    public static void removeFromParent(View v) {
        // Only a ViewGroup parent can remove a child, so a view with no parent or another kind of
        // parent is left as it is.
        ViewParent parent = v.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
    }

    /**
     * Goes through convertUnit, so 10 dp at density 2.0 gives 20 px.
     */
    public static float dpToPx(Context c, float dp) {
        return convertUnit(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppUtil.getDisplayMetrics(c));
    }

    /**
     * Inverse of dpToPx: 30 px at density 3.0 gives 10 dp.
     */
    public static float pxToDp(Context c, float px) {
        DisplayMetrics metrics = AppUtil.getDisplayMetrics(c);
        return px / metrics.density;
    }

    /**
     * Uses scaledDensity, which also carries the user's font scale, so sp sizes follow the system
     * text size setting.
     */
    public static float spToPx(Context c, float sp) {
        return convertUnit(TypedValue.COMPLEX_UNIT_SP, sp,
                AppUtil.getDisplayMetrics(c));
    }

    public static float pxToSp(Context c, float px) {
        DisplayMetrics metrics = AppUtil.getDisplayMetrics(c);
        return px / metrics.scaledDensity;
    }

    /**
     * Scales a design-pixel value to this screen, first applying a correction on dense screens.
     * Example with scaledDensity 3 on a 1080 × 1920 screen: the width exceeds designWidth, so 20
     * is multiplied by 1.3 - 1/3 ≈ 0.967 to about 19.33. scaleValue then multiplies by 1.5 to 29
     * and returns 30. A screen exactly designWidth wide gets no correction.
     */
    public static int scaleToScreen(Context c, float px) {
        DisplayMetrics d = AppUtil.getDisplayMetrics(c);
        if (d.scaledDensity > scaleThreshold) {
                if (d.widthPixels > designWidth) {
                    px *= 1.3f - 1f / d.scaledDensity;
                } else if (d.widthPixels < designWidth) {
                    px *= 1f - 1f / d.scaledDensity;
                }
        }
        return scaleValue(d.widthPixels, d.heightPixels, px);
    }

    /**
     * Same scaling as scaleToScreen without the high-density correction. The text and paint size
     * setters use it.
     */
    public static int scaleToScreenPlain(Context c, float px) {
        DisplayMetrics d = AppUtil.getDisplayMetrics(c);
        return scaleValue(d.widthPixels, d.heightPixels, px);
    }

    /**
     * Multiplies value by the smaller of the width and height ratios to the design size, so the
     * result fits both dimensions. Adding 0.5 before Math.round gives the floor of the product
     * plus one for non-negative products. At ratio 1.5, 20 becomes 30 + 0.5 = 30.5, which rounds
     * to 31. Zero is returned as zero.
     */
    public static int scaleValue(int screenWidth, int screenHeight, float value) {
        if (value == 0) {
            return 0;
        } else {
            try {
                // On a 1080 × 2340 screen the ratios are 1.5 and about 1.83, so 1.5 is used.
                float dw = Math.min(screenWidth * 1.0f / designWidth, screenHeight
                        * 1.0f / designHeight);
                return Math.round(dw * value + 0.5f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Math.round(value + 0.5f);
        }
    }

    /**
     * Converts a TypedValue unit to pixels. Points are 1/72 inch and millimetres are 1/25.4 inch,
     * both through the horizontal dpi. An unknown unit yields 0.
     */
    public static float convertUnit(int unit, float size, DisplayMetrics metrics) {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                return size;
            case TypedValue.COMPLEX_UNIT_DIP:
                return size * metrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return size * metrics.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                return size * metrics.xdpi * (1.0f / 72);
            case TypedValue.COMPLEX_UNIT_IN:
                return size * metrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                return size * metrics.xdpi * (1.0f / 25.4f);
        }
        return 0;
    }

    /**
     * Adapts the group itself, then each child. Nested groups recurse and adapt themselves first,
     * so each view in the tree is adapted once per call.
     */
    public static void adaptLayout(ViewGroup layout) {
        adaptView(layout);// adaptLayout也先适配一下自己

        if (layout.getChildCount() > 0) {// 如果有child
            for (int i = 0; i < layout.getChildCount(); i++) {
                View av = layout.getChildAt(i);
                if (av instanceof ViewGroup) {// 看child是否也是ViewGroup，是就递归调用
                    adaptLayout((ViewGroup) av);
                } else {// 不是就调用适配view
                    adaptView(layout.getChildAt(i));
                }
            }
        }
    }

    /**
     * 适配父布局中的某个layout,适配它自身和递归适配它的子项
     */
    public static void adaptChildById(View parent, int childId) {
        // Only a ViewGroup result is adapted. A plain view, or null for a missing id, does
        // nothing.
        View av = parent.findViewById(childId);
        if (av instanceof ViewGroup) {
            adaptLayout((ViewGroup) av);
        }
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. As in adaptChildById,
     * only a ViewGroup is adapted.
     */
    public static void adaptActivityChild(Context ac, int childId) {
        View av = ((Activity) ac).findViewById(childId);
        if (av instanceof ViewGroup) {
            adaptLayout((ViewGroup) av);
        }
    }

    /**
     * 适配单个view的文字大小、尺寸、padding、margin和最小宽高<br />
     * 布局文件所写控件尺寸以设计图为基准
     */
    @SuppressLint("NewApi")
    public static void adaptView(View v) {
        // getTextSize already returns pixels, so the size is scaled and set back in pixels. A
        // second call scales the text again.
        if (v instanceof TextView) {
            // 适配文字
            TextView tv = (TextView) v;
            setTextSizePx(tv, tv.getTextSize());
        }

        LayoutParams lp = v.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are passed as UNSET, so setSizeDp leaves them untouched
        // and only fixed pixel sizes are scaled. Padding is scaled only when layout params exist.
        if (lp != null) {
            // 适配尺寸
            setSizeDp(
                    v,
                    lp.width == (ViewGroup.LayoutParams.WRAP_CONTENT) || lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? UNSET
                            : lp.width,
                    lp.height == (ViewGroup.LayoutParams.WRAP_CONTENT) || lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? UNSET
                            : lp.height);

            // 适配padding
            setPaddingDp(v, v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                    v.getPaddingBottom());
        }
        // Margins are read from the params as they stand after setSizeDp, then scaled by
        // scaleToScreen like the other sizes.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // 适配margin
            MarginLayoutParams ml = (MarginLayoutParams) v.getLayoutParams();
            if (ml != null) {
                setMarginsDp(v, ml.leftMargin, ml.topMargin, ml.rightMargin, ml.bottomMargin);
            }
        }
        // getMinimumWidth and getMinimumHeight exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int w = scaleToScreen(v.getContext(), v.getMinimumWidth());
            int h = scaleToScreen(v.getContext(), v.getMinimumHeight());
            v.setMinimumWidth(w);
            v.setMinimumHeight(h);
        }

    }

    /**
     * Returns true for every view.
     */
    public static boolean shouldAdapt(View v) {
        return true;
    }

    /**
     * setTextSize(float) reads the value as sp, so the scaled number is applied in sp units.
     */
    public static void setTextSizeDp(TextView tv, float size) {
        float adaptSize = scaleToScreenPlain(tv.getContext(), size);
        tv.setTextSize(adaptSize);
    }

    /**
     * The scaled value is applied as raw pixels.
     */
    public static void setTextSizePx(TextView tv, float size) {
        float adaptSize = scaleToScreenPlain(tv.getContext(), size);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptSize);
    }

    /**
     * 假设当前的TextPaint是用于为TextView说显示时进行的测量那么经过此方法就相当于TextView设置了一次尺寸
     */
    public static void setTextPaintSize(Context context, TextPaint paint, float sizeDp) {
        // sizeDp is scaled as a design-pixel value and set directly on the paint, whose text size
        // is in pixels.
        float adaptSize = scaleToScreenPlain(context, sizeDp);
        paint.setTextSize(adaptSize);
    }

    public static void setPaintSize(Context context, Paint paint, float sizeDp) {
        float adaptSize = scaleToScreenPlain(context, sizeDp);
        paint.setTextSize(adaptSize);
    }

    // 表示该尺寸不做适配
    public static final int UNSET = Integer.MIN_VALUE;

    
    /**
     * Scales w and h and writes only the ones not equal to UNSET. A view without layout params is
     * left unchanged. Both values are scaled even when UNSET, and the result for UNSET is
     * discarded.
     */
    public static void setSizeDp(View view, int w, int h) {
        int as = scaleToScreen(view.getContext(), w);
        int ah = scaleToScreen(view.getContext(), h);
        LayoutParams lp = view.getLayoutParams();

        if (lp != null) {
            if (w != UNSET) {
                lp.width = as;
            }
            if (h != UNSET) {
                lp.height = ah;
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * setPadding会在适配的时候执行
     */
    
    public static void setPaddingDp(View view, int l, int t, int r, int b) {
        // Each side is scaled, and zero stays zero through scaleValue.
        view.setPadding(scaleToScreen(view.getContext(), l),
                scaleToScreen(view.getContext(), t), scaleToScreen(view.getContext(), r),
                scaleToScreen(view.getContext(), b));
    }

    /**
     * Only views whose params are MarginLayoutParams are changed. Each side equal to UNSET keeps
     * its current margin.
     */
    public static void setMarginsDp(View view, int l, int t, int r, int b) {
        int al = scaleToScreen(view.getContext(), l);
        int at = scaleToScreen(view.getContext(), t);
        int ar = scaleToScreen(view.getContext(), r);
        int ab = scaleToScreen(view.getContext(), b);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            if (l != UNSET) {
                lp.leftMargin = al;
            }
            if (r != UNSET) {
                lp.rightMargin = ar;
            }
            if (t != UNSET) {
                lp.topMargin = at;
            }
            if (b != UNSET) {
                lp.bottomMargin = ab;
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * Sets a raw pixel height without scaling, and the view must already have layout params.
     */
    public static void setHeight(View v, int h) {
        LayoutParams lp = v.getLayoutParams();
        lp.height = h;
        v.setLayoutParams(lp);
    }

    public static void setWidth(View v, int w) {
        LayoutParams lp = v.getLayoutParams();
        lp.width = w;
        v.setLayoutParams(lp);
    }

    public static void setSize(View v, int w, int h) {
        LayoutParams lp = v.getLayoutParams();
        lp.width = w;
        lp.height = h;
        v.setLayoutParams(lp);
    }

    
    /**
     * The height is the plain sum of item heights, with no dividers, capped at maxHeight.
     * measure(0, 0) passes UNSPECIFIED in both directions.
     */
    public static void fitListHeight(ListView lv, int maxHeight) {
        // With no adapter, the current height is kept.
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        LayoutParams params = lv.getLayoutParams();
        // Example: three 200 px items with maxHeight 500 give 500, and two such items give 400.
        params.height = Math.min(totalHeight, maxHeight);
        lv.setLayoutParams(params);
    }

    /**
     * Inflating with a null root leaves the returned view without layout params, which measureView
     * handles by assuming MATCH_PARENT by WRAP_CONTENT.
     */
    public static View inflateLayout(Context context, int layoutId) {
        LayoutInflater li = LayoutInflater.from(context);
        return li.inflate(layoutId, null);
    }

    /**
     * Plays a 500 ms overshooting horizontal slide from start to end after a 200 ms delay. A
     * TranslateAnimation only moves what is drawn, so on end the listener moves the view's actual
     * bounds by end minus start and clears the animation. A later layout pass of the parent can
     * place the view back according to its layout params.
     */
    public static void slideHorizontally(View view, float start, float end) {
        TranslateAnimation animation = new TranslateAnimation(start, end, 0.0F, 0.0F);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        animation.setStartOffset(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: start 0 and end 120 move the left edge 120 pixels right, keeping width
                // and height.
                int left = view.getLeft() + (int) (end - start);
                int right = left + view.getWidth();
                int top = view.getTop();
                int bottom = top + view.getHeight();
                view.clearAnimation();
                view.layout(left, top, right, bottom);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 给TextView中start到end之间的文字设置可点击的MyClickableSpan
     *
     * @param clickPart 点击回调
     * @param start     开始点击文字位置
     * @param end       结束点击文字位置
     */
    public static void setClickablePart(MyClickableSpan.OnClickPartText clickPart, TextView v, boolean setFont, int type, int start, int end) {
        // Does nothing for a null view, empty text, end before start, or end past the text length.
        if (v == null || v.getText().length() <= 0 || end < start || end > v.getText().length()) {
            return;
        }
        // Rebuilding from toString drops any spans already on the text, so only the new clickable
        // span remains.
        SpannableStringBuilder sb = new SpannableStringBuilder(v.getText().toString());
        MyClickableSpan cs = new MyClickableSpan();
        cs.setFontEnabled(setFont);
        cs.setTextStyle(type);
        // The callback is wrapped so that a null clickPart is ignored on click.
        cs.setOnClickPartText(new MyClickableSpan.OnClickPartText() {

            @Override
            public void onClick() {
                if (null != clickPart) {
                    clickPart.onClick();
                }
            }
        });
        sb.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(sb);
        // LinkMovementMethod routes touches to the clickable span. Without it the span is drawn
        // but never receives clicks.
        v.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Slides the view in by its own measured height, then hides it after 2000 ms.
     */
    public static void showSlideIn(View tipView) {
        int height = measureHeight(tipView);
        int delay = 2000;
        slideInAndShow(tipView, height, delay);
    }

    public static void showSlideInWithDelay(View tipView, int delay) {
        int height = measureHeight(tipView);
        slideInAndShow(tipView, height, delay);
    }

    /**
     * Shows the view and plays, over 800 ms, a fade from 0.1 to full opacity together with a drop
     * from offset pixels above into place. When that ends, the view's queue runs hideSlideOut
     * after delay ms. AnimationSet(true) makes both parts share one interpolator.
     */
    public static void slideInAndShow(final View view, final int offset, final int delay) {

        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
        alphaAnim.setRepeatCount(0);
        alphaAnim.setDuration(800);

        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, -offset, 0);
        translateAnim.setRepeatCount(0);
        translateAnim.setDuration(800);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(translateAnim);
        animSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideSlideOut(view, offset);
                    }
                }, delay);
            }
        });
        view.startAnimation(animSet);
    }

    /**
     * Sets the view GONE at once, then starts an 800 ms fade out together with a 500 ms upward
     * slide of offset pixels. The call returns without waiting for the animation.
     */
    public static void hideSlideOut(final View view, final int offset) {
        view.setVisibility(View.GONE);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setRepeatCount(0);
        alphaAnim.setDuration(800);

        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, -offset);
        translateAnim.setRepeatCount(0);
        translateAnim.setDuration(500);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(translateAnim);
        view.startAnimation(animSet);
    }

    /**
     * Drawable → Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Uses the drawable's intrinsic size, so a drawable without one reports -1 and
        // createBitmap throws IllegalArgumentException. Opaque drawables get the smaller RGB_565
        // format, and others get ARGB_8888 to keep transparency.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds, which stay set after the call.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Caches child lookups in a SparseArray kept as the parent's tag, keyed by view id. The
     * parent's tag must hold nothing else, or the cast throws ClassCastException. An id that is
     * not found is stored as null and searched again on the next call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View parent, int viewId) {
        SparseArray<View> viewCache = (SparseArray<View>) parent.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
            parent.setTag(viewCache);
        }
        T child = (T) viewCache.get(viewId);
        if (child == null) {
            child = (T) parent.findViewById(viewId);
            viewCache.put(viewId, child);
        }
        return child;
    }

    public static void highlightMatches(TextView targetView, SpannableString spannableContent,
                                         Pattern pattern, ClickableSpan linkSpan) {
        // Any null argument makes this a no-op.
        if (targetView == null || spannableContent == null || pattern == null || linkSpan == null) {
            return;
        }
        // Matching runs on the plain text, so match offsets line up with the spannable's
        // characters.
        Matcher matcher = pattern.matcher(spannableContent.toString());
        String matchText;
        while (matcher.find()) {
            matchText = matcher.group();
            if (StringUtil.isEmpty(matchText)) {
                continue;
            }
            int start = matcher.start();
            int end = matcher.end();
            // Each non-empty match is colored black, and applySpan sets the text and movement
            // method again for every match.
            applySpan(targetView, spannableContent, start, end, linkSpan, Color.BLACK);
        }
    }

    public static void applySpan(TextView targetView, SpannableString spannableContent,
                                  int start, int end, ClickableSpan linkSpan, int fgColor) {
        // Only start greater than end is rejected here. Positions outside the text are left to
        // setSpan, which throws IndexOutOfBoundsException.
        if (targetView == null || spannableContent == null || linkSpan == null || start > end) {
            return;
        }
        spannableContent.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableContent.setSpan(new ForegroundColorSpan(fgColor), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spannable is set again so the TextView shows the new spans, and LinkMovementMethod
        // makes the clickable span respond to taps.
        targetView.setText(spannableContent);
        targetView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
