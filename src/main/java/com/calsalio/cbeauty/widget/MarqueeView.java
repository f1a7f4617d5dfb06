/*
 * Shows short notices in a ViewFlipper, one TextView each, flipping automatically when there is
 * more than one. Styling is read once from XML attributes in init and applied to every TextView
 * that refreshViews builds. addNotice waits for a global layout through MarqueeViewLayoutListener
 * so the real width is known, then addSplitNotice cuts the text into width-sized pieces, appends
 * them to the notices list and rebuilds all views. Clicks reach the registered OnItemClickListener
 * through MarqueeViewItemClickListener with the notice's index.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper
{

    private static final int ALIGN_START = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_END = 2;

    private int flipInterval = 2000;//自动滚动时间间隔
    private int animDuration = 500;//动画时长
    private int textSize = 14;//字体大小，默认sp
    private int textColor = 0xffffffff;//字体颜色，默认白色
    /**
     * -1 means no line limit is set on the notice TextViews.
     */
    private int maxLines = -1;//最大行数
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    private Context context;
    private List<String> notices;
    OnItemClickListener itemClickListener;

    public MarqueeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        this.context = context;
        if (notices == null)
        {
            notices = new ArrayList<String>();
        }

        //read attrs from xml
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);
        flipInterval = array.getInteger(0, flipInterval);
        // The duration overrides the loaded animations only when the attribute is set; otherwise
        // they keep their own durations.
        boolean customAnim = array.hasValue(1);
        animDuration = array.getInteger(1, animDuration);
        maxLines = array.getInteger(2, -1);

        if (array.hasValue(3))
        {//字体大小
            textSize = (int) array.getDimension(3, textSize);
            // The dimension arrives in pixels and is converted to sp, because createNoticeView
            // passes it to setTextSize, which takes sp.
            textSize = DensityUtil.px2sp(this.context, textSize);
        }
        textColor = array.getColor(4, textColor);//字体颜色
        int align = array.getInt(5, ALIGN_START);//文字对齐方式
        switch (align)
        {
            case ALIGN_START:
                break;
            case ALIGN_CENTER:
                gravity = Gravity.CENTER;//居中
                break;
            case ALIGN_END:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;//右对齐
                break;
        }
        array.recycle();

        //set flipping animation
        setFlipInterval(flipInterval);
        Animation anim1 = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
        if (customAnim)
        {
            anim1.setDuration(animDuration);
        }
        setInAnimation(anim1);
        Animation anim2 = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        if (customAnim)
        {
            anim2.setDuration(animDuration);
        }
        setOutAnimation(anim2);
    }

    /**
     * 添加通知
     *
     * @param notice
     */
    public void addNotice(String notice)
    {
        if (TextUtils.isEmpty(notice))
        {
            // An empty notice clears the shown views but leaves the notices list as it is, so a
            // later refreshViews shows them again.
            removeAllViews();
        } else
        {
            // Width is unknown before layout, so splitting waits for the next global layout pass.
            getViewTreeObserver().addOnGlobalLayoutListener(new MarqueeViewLayoutListener(this, notice));
        }
    }


    public void showNotices(List<String> notices)
    {
        setNotices(notices);
        refreshViews();
    }

    public int getPosition()
    {
        return (Integer) getCurrentView().getTag();
    }

    public List<String> getNotices()
    {
        return notices;
    }

    public void setNotices(List<String> notices)
    {
        // Stores the caller's list itself; addSplitNotice later appends to it.
        this.notices = notices;
    }

    // 按视图宽度可容纳的字数把通知拆成多条
    final void addSplitNotice(String notice, int width)
    {
        int length = notice.length();
        int widthDp = DensityUtil.px2dip(this.context, width);
        // Assumes each character is about textSize dp wide. For example, width 280dp and textSize
        // 14 give 20 per piece; a 45-character notice gives 45/20 = 2 plus 1 for the remainder, so
        // pieces [0,20), [20,40) and [40,45).
        int charsPerLine = widthDp / textSize;
        if (widthDp == 0)
        {
            throw new RuntimeException("Please set MarqueeView width !");
        }
        if (length <= charsPerLine)
        {
            notices.add(notice);
        } else
        {

            int mod = length % charsPerLine == 0 ? 0 : 1;
            int size = length / charsPerLine + mod;
            for (int i = 0; i < size; i++)
            {
                int fromIndex = i * charsPerLine;
                int toIndex = ((i + 1) * charsPerLine >= length ? length : (i + 1) * charsPerLine);
                notices.add(notice.substring(fromIndex, toIndex));
            }
        }
        // Rebuilds every view, not only new ones, so view positions match list indices.
        refreshViews();
    }

    public boolean refreshViews()
    {
        boolean status = false;
        // With nothing to show, existing views stay untouched and false is returned.
        if (notices == null || notices.size() == 0)
        {
            return status;
        }

        removeAllViews();

        for (int i = 0; i < notices.size(); i++)
        {
            final String notice = notices.get(i);
            final int position = i;
            final TextView tv = createNoticeView(notice, position);
            tv.setOnClickListener(new MarqueeViewItemClickListener(this, position, tv));
            addView(tv);
        }

        //有多条通知才进行轮播
        if (notices.size() > 1)
        {
            startFlipping();
        }
        status = true;

        return status;
    }

    private TextView createNoticeView(String notice, int position)
    {
        TextView tv = new TextView(context);
        tv.setGravity(gravity);
        tv.setText(notice);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        // The tag holds the list index that getPosition reads back from the current view.
        tv.setTag(position);
        if (maxLines != -1)
        {
            tv.setMaxLines(maxLines);
        }
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position, TextView textView);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

}
