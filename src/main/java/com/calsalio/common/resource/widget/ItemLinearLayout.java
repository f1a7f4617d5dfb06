/*
 * Settings row view. The constructor inflates one row layout, inserts it as this layout's first
 * child and looks up its title, value and arrow views. It then fills them from the itemTitle,
 * itemRightText and itemIcon XML attributes. The public methods later change the value text and
 * the right-hand image.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * Settings row: icon, title, value text and arrow. Child 0 is the RelativeLayout whose child 3 is
 * the value text.
 */
public class ItemLinearLayout extends LinearLayout {
    private TextView mTitle;
    private TextView mValue;
    private ImageView mArrow;

    public ItemLinearLayout(Context context) {
        this(context, null);
    }

    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot false plus addView at index 0 places the row ahead of any children declared
        // in XML.
        View row = LayoutInflater.from(context).inflate(R.layout.widget_common_item, this, false);
        addView(row, 0);
        mTitle = (TextView) row.findViewById(R.id.common_item_title);
        mValue = (TextView) row.findViewById(R.id.common_item_value);
        mArrow = (ImageView) row.findViewById(R.id.common_item_arrow);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLinearLayout);
        mTitle.setText(a.getString(R.styleable.ItemLinearLayout_itemTitle));
        mValue.setText(a.getString(R.styleable.ItemLinearLayout_itemRightText));
        Drawable icon = a.getDrawable(R.styleable.ItemLinearLayout_itemIcon);
        // The icon view is made visible only when itemIcon is set; otherwise it is left as the
        // layout has it.
        if (icon != null) {
            ImageView iv = (ImageView) row.findViewById(R.id.common_item_icon);
            iv.setImageDrawable(icon);
            iv.setVisibility(View.VISIBLE);
        }
        // The TypedArray must be recycled once its values are read.
        a.recycle();
    }

    public String getRightText() {
        return mValue.getText().toString();
    }

    /**
     * Changes only the text; showRightText also makes the value view visible.
     */
    public void setRightText(String text) {
        mValue.setText(text);
    }

    public void showRightText(String text) {
        mValue.setText(text);
        mValue.setVisibility(View.VISIBLE);
    }

    public void setDrawableRight(Drawable drawable) {
        mArrow.setImageDrawable(drawable);
    }

    public void setDrawableRightDefault() {
        mArrow.setImageResource(R.drawable.common_item_arrow);
    }
}
