/*
 * Lays out the views of a BaseAdapter as a grid with a fixed number of columns, built from nested
 * LinearLayouts. An inner vertical container holds one horizontal row for each numColumns items.
 * Optional divider views can go between rows and between cells, and an optional border can go
 * around the whole grid. Attributes and setters only store configuration; nothing is redrawn until
 * setAdapter, rebuild or notifyDataChanged runs, and each of those rebuilds every row from
 * scratch. Item taps reach an OnItemClickListener with the item, its position, and its row and
 * column.
 */
package com.calsalio.cbeauty.common.widget.linearview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.calsalio.cbeauty.R;

@SuppressLint("NewApi")
public class LinearGrideView extends LinearLayout {
    /**
     * 当前正在处理的条目位置
     */
    private int currentIndex;
    /**
     * 列数
     */
    private int numColumns = 3;
    /**
     * 总共的行数
     */
    private int rowCount;
    /**
     * 分割线的颜色
     */
    private int dividerColor = 0xff888888;// 灰色的
    private boolean showHorizontalDivider = false;// 横向分割线
    private boolean showVerticalDivider = false;// 纵向分割线
    /**
     * Thickness in pixels of every divider: the height of horizontal ones and the width of
     * vertical ones. The default of 1 holds only for the context-only constructor; XML inflation
     * reads this value from attributes, with a default of 0.
     */
    private int dividerHeight = 1;// 默认的宽度

    /**
     * Holds the rows and horizontal dividers stacked from top to bottom; this LinearLayout itself
     * gets no other child.
     */
    private LinearLayout container;

    // 是否显示外边框
    private boolean hashBorder = false;
    /**
     * Supplies item views and items. rebuild throws when this is null, so it must be set before
     * anything triggers a rebuild.
     */
    private BaseAdapter adapter;

    /**
     * Without attributes the field defaults apply: three columns, gray dividers one pixel thick,
     * and no dividers or border shown.
     */
    public LinearGrideView(Context context) {
        super(context);
        addContainer(context);
    }

    public LinearGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public LinearGrideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /**
     * Reads the linear_gride_layout styleable by index: 0 horizontal dividers, 1 vertical
     * dividers, 2 border, 3 color, 4 thickness, 5 columns. A missing color or thickness defaults
     * to 0, so dividers switched on in XML without them are transparent and zero pixels thick.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray myTypearray = getContext().obtainStyledAttributes(attrs,
                R.styleable.linear_gride_layout);

        // 属性按 R.styleable.linear_gride_layout 中的下标读取
        dividerColor = myTypearray.getColor(3, 0x00000000);

        hashBorder = myTypearray.getBoolean(2, false);
        showHorizontalDivider = myTypearray.getBoolean(0, false);

        showVerticalDivider = myTypearray.getBoolean(1, false);

        dividerHeight = myTypearray.getDimensionPixelSize(4, 0);

        numColumns = myTypearray.getInt(5, 3);

        myTypearray.recycle();
        addContainer(context);
    }

    /**
     * Creates the container, here or in the constructor that takes only a context. Rows and
     * horizontal dividers all go into it, and rebuild clears only it.
     */
    private void addContainer(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置View的列数
     *
     * @param numColumns
     */
    public void setNumColumns(int numColumns) {

        // Only stores the value, so the grid keeps its old layout until the next rebuild. A value
        // of zero makes the modulo in rebuild throw ArithmeticException.
        if (numColumns != this.numColumns) {
            this.numColumns = numColumns;
        }
    }

    /**
     * 设置adapter
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Builds the grid at once, so passing a null adapter throws here.
        rebuild();

    }

    /**
     * 设置itemClick监听器
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 绘制View
     */
    public void rebuild() {
        // The container is cleared before the null check, so when the exception is thrown the grid
        // is left empty.
        container.removeAllViews();
        if (adapter == null) {
            throw new RuntimeException(" adapter is null !!!!!!!!!!");
        } else {
            int total = adapter.getCount();// 总得数量
            // Ceiling division: 7 items in 3 columns give 7 / 3 + 1 = 3 rows, and the last row
            // holds one item and two Spaces. Zero items give zero rows, which leaves only the
            // border lines if the border is enabled.
            rowCount = total % numColumns == 0 ? total / numColumns : total
                    / numColumns + 1;
            // Top border line.
            if (isHashBorder()) {
                addHorizontalDivider();
            }
            for (int i = 0; i < rowCount; i++) {
                LinearLayout rowView = new LinearLayout(getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                rowView.setLayoutParams(new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                rowView.setGravity(Gravity.CENTER);
                /**
                 * 添加横向的分割线
                 */
                if (i != 0 && isShowHorizontalDivider()) {
                    // This divider goes between rows only, never above the first row; the top
                    // border covers that edge.
                    addHorizontalDivider();
                }

                for (int j = 0; j < numColumns; j++) {
                    // Set before getView, so an adapter that receives this view as parent can call
                    // isFirstItem and the other position queries for the cell being built.
                    this.currentIndex = i * numColumns + j;
                    // Left border line. At j == 0 in any existing row the index is always below
                    // total, so this check never skips the line.
                    if (this.currentIndex < total && j == 0 && isHashBorder()) {
                        addVerticalDivider(rowView);
                    }
                    if (this.currentIndex < total) {
                        // No convertView is passed, so every rebuild inflates fresh views.
                        final View child = adapter.getView(this.currentIndex, null, this);
                        // Zero width with weight 1 splits the row width evenly among the cells.
                        child.setLayoutParams(new LinearLayout.LayoutParams(
                                0, LayoutParams.WRAP_CONTENT, 1.0f));
                        int position = this.currentIndex;
                        // The item is captured here, so a click reports the item as it was at this
                        // rebuild even if the adapter's data changes later.
                        final Object item = adapter.getItem(position);

                        /**
                         * 添加提供的内容的view
                         */
                        final int row = i;
                        final int column = j;
                        rowView.addView(child);
                        child.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The listener field is read at click time, so
                                // setOnItemClickListener takes effect whether it is called before
                                // or after rebuild.
                                if (onItemClickListener != null)
                                    onItemClickListener.onItemClick(v,
                                            item, position, row, column);
                            }
                        });
                    } else {
                        // Each empty cell of the last row gets a weighted Space, so real items
                        // there keep the same width as in full rows.
                        Space space = new Space(getContext());
                        space.setLayoutParams(new LinearLayout.LayoutParams(0,
                                LayoutParams.MATCH_PARENT, 1.0f));
                        rowView.addView(space);
                    }
                    /**
                     * 添加竖直方向的分割线
                     */
                    if (this.currentIndex < total && j < numColumns - 1
                            && isShowVerticalDivider()) {
                        // Inner dividers follow real items only. In a grid of 7 items and 3
                        // columns, item 6 gets a divider after it, but the Space at index 7 does
                        // not.
                        addVerticalDivider(rowView);
                    }
                    // Right border line, added even when the last cell is a Space.
                    if (j == numColumns - 1 && isHashBorder()) {
                        addVerticalDivider(rowView);
                    }

                }
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                container.addView(rowView, params);
            }
            // 底部的分割线
            if (isHashBorder()) {
                addHorizontalDivider();
            }
        }
    }

    /**
     * @param view
     */
    private void addVerticalDivider(LinearLayout view) {
        // Width is dividerHeight and height fills the row, which makes a vertical line as thick as
        // the horizontal ones are tall.
        ImageView dividerView = new ImageView(getContext());
        dividerView.setBackgroundColor(getDividerColor());
        dividerView.setLayoutParams(new LayoutParams(
                getDividerHeight(), LayoutParams.MATCH_PARENT));

        view.addView(dividerView);
    }

    private void addHorizontalDivider() {
        ImageView dividerView = new ImageView(getContext());
        dividerView.setBackgroundColor(getDividerColor());
        dividerView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, getDividerHeight()));
        // Always added to the container between rows, never inside a row.
        container.addView(dividerView);
    }

    /**
     * The position queries read currentIndex. During rebuild it holds the cell being built; after
     * a rebuild with at least one row it holds the last cell of the grid.
     */
    public boolean isFirstItem() {
        return this.currentIndex == 0;
    }

    public boolean isLastInRow() {
        return this.currentIndex == numColumns - 1;
    }

    public boolean isFirstInLastRow() {
        // First cell of the bottom row: 3 columns and 3 rows give 9 - 3 = 6.
        return this.currentIndex == numColumns * rowCount - numColumns;
    }

    public boolean isLastItem() {
        // Compares against the last cell of the full grid, Spaces included: 3 columns and 3 rows
        // give 8, even when only 7 items exist.
        return this.currentIndex == numColumns * rowCount - 1;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    /**
     * The divider and border setters only store values; call rebuild or notifyDataChanged to apply
     * them.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public boolean isShowVerticalDivider() {
        return showVerticalDivider;
    }

    public void setShowVerticalDivider(boolean showVerticalDivider) {
        this.showVerticalDivider = showVerticalDivider;
    }

    public boolean isShowHorizontalDivider() {
        return showHorizontalDivider;
    }

    public void setShowHorizonalDivider(boolean showHorizonalDivider) {
        this.showHorizontalDivider = showHorizonalDivider;
    }

    public boolean isHashBorder() {
        return hashBorder;
    }

    public void setIsHashborder(boolean isHashborder) {
        this.hashBorder = isHashborder;
    }

    /**
     * Unlike rebuild, does nothing instead of throwing when there is no adapter.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            container.removeAllViews();
            rebuild();
        }
    }

    /**
     * Raw type, so items arrive as Object with no checked cast.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T item, int position, int row, int col);
    }

}
