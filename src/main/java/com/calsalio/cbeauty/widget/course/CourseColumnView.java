/*
 * Draws a single vertical progress column: a light background bar, a filled bar whose height is a
 * percentage of the drawing area, horizontal grid lines across the full width, and an optional
 * text label underneath. Sizes and colors come from XML attributes in initAttributes.
 * onSizeChanged then derives viewWidth and drawHeight, which every draw helper uses, so nothing
 * meaningful is drawn before the first size change. onDraw layers grid, background, bar, bottom
 * fill and label in that order, and most setters change the stored state and request a redraw.
 */
package com.calsalio.cbeauty.widget.course;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.cbeauty.R;

/**
 * 课程矩形条
 *
 */
public class CourseColumnView extends View {

    /**
     * textPaint is created in initAttributes, where the other three paints are also configured.
     */
    private Paint backgroundPaint = new Paint(), barPaint = new Paint(),
            gridPaint = new Paint(), textPaint;
    private int columnWidth;        //柱宽度
    private int labelAreaHeight;    //文字区域高度
    private int paddingTop;         //上边距
    private int gridLineCount;      //网格分割线数目
    private int barColor, textColor;//背景条颜色，文字颜色
    /**
     * The setters keep this within 0..100; the XML value read in initAttributes is stored as
     * given.
     */
    private int progress = 0;       //进度（单位为%）
    private String label = "测试";  //文字
    private boolean showLabel = false;          //是否在下面显示文字
    /**
     * The bottom fill is drawn only when this is false; see onDraw.
     */
    private boolean showBottomFill = true;      //决定是否在最下面填充颜色，为false时填充
    /**
     * Both are set only in onSizeChanged. drawHeight is the bar area without the padding and, when
     * the label is shown, without the label area.
     */
    private int viewWidth, drawHeight;          //View宽度，绘制区高度
    /**
     * Used for both the x and y radii of the bar, and as the height of the bottom fill that
     * squares off the bar's lower corners.
     */
    private int cornerRadius;     //作用于进度条的圆角值

    public CourseColumnView(Context context) {
        super(context);

        // attrs is null here, so every value in initAttributes falls back to its default.
        initAttributes(context, null);
    }

    public CourseColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public CourseColumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // No default style is given, so each attribute that is not set takes the default passed to
        // its getter below.
        TypedArray styleAttrs = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.course_colomn_view,
                0, 0);

        int textSize;
        int paintGridWidth;
        int paintBackgroundColor;
        int paintGridColor;
        try {
            showLabel = styleAttrs.getBoolean(R.styleable.course_colomn_view_colunm_showLabel, false);
            showBottomFill = styleAttrs.getBoolean(R.styleable.course_colomn_view_colunm_showBottomFill, true);
            // These defaults are raw pixel counts, not dp: 15 px text, 2 px grid stroke, 40 px
            // column, 50 px label area and 10 px corner radius.
            textSize = styleAttrs.getDimensionPixelSize(R.styleable.course_colomn_view_colunm_textSize, 15);
            paintGridWidth = styleAttrs.getDimensionPixelSize(R.styleable.course_colomn_view_colunm_paintGridWidth, 2);
            paddingTop = styleAttrs.getDimensionPixelSize(R.styleable.course_colomn_view_colunm_paddingTop, 0);
            columnWidth = styleAttrs.getDimensionPixelSize(R.styleable.course_colomn_view_colunm_columnWidth, 40);
            textColor = styleAttrs.getColor(R.styleable.course_colomn_view_colunm_textColor, Color.parseColor("#F9AEA8"));
            paintBackgroundColor = styleAttrs.getColor(R.styleable.course_colomn_view_colunm_paintBackgroundColor, Color.parseColor("#f5f5f5"));
            barColor = styleAttrs.getColor(R.styleable.course_colomn_view_colunm_barColor, Color.parseColor("#F9AEA8"));
            paintGridColor = styleAttrs.getColor(R.styleable.course_colomn_view_colunm_paintGridColor, Color.parseColor("#f2f2f2"));
            labelAreaHeight = styleAttrs.getDimensionPixelSize(R.styleable.course_colomn_view_colunm_labelAreaHeight, 50);
            gridLineCount = styleAttrs.getInt(R.styleable.course_colomn_view_colunm_gridLineCount, 4);
            progress = styleAttrs.getInt(R.styleable.course_colomn_view_colunm_progress, 0);
            cornerRadius = styleAttrs.getDimensionPixelSize(R.styleable.course_colomn_view_colunm_cornerRadius, 10);
        } finally {
            // Recycled even if a read throws; the TypedArray must not be used after this.
            styleAttrs.recycle();
        }

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(paintBackgroundColor);

        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);

        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setAntiAlias(true);
        // drawLine always strokes, so the grid lines take this width even though the style is
        // FILL.
        gridPaint.setStrokeWidth(paintGridWidth);
        gridPaint.setColor(paintGridColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStrokeJoin(Paint.Join.ROUND);

        //设置layer type为software
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Minimum size is 60 px wide and 200 px tall.
        setMinimumHeight(200);
        setMinimumWidth(60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(android.graphics.Color.TRANSPARENT);//先将画布填充为透明

        // The colors are copied in on every frame because setBarColor and setTextColor only store
        // the int.
        barPaint.setColor(barColor);
        textPaint.setColor(textColor);

        drawGridLines(canvas);//绘制网格分割线

        // The background is drawn after the grid, so it covers the grid lines inside the column
        // and they show only beside it.
        drawBackground(canvas);//绘制背景

        drawProgressBar(canvas);//绘制进度

        //需要显示底部颜色
        if (!showBottomFill) {
            // Drawn after the bar so that it paints over the bar's rounded lower corners.
            drawBottomFill(canvas);
        }

        //是否显示文字
        if (showLabel) {
            // The label goes in the area below drawHeight, which onSizeChanged reserves only if
            // showLabel was true at that time.
            drawLabel(canvas);
        }
    }

    /**
     * @Title: drawBackground
     * @Description:绘制背景
     * @param canvas
     * @return void
     */
    private void drawBackground(Canvas canvas) {
        //背景
        canvas.drawRect(
                viewWidth / 2 - columnWidth / 2,
                paddingTop,
                viewWidth / 2 + columnWidth / 2,
                paddingTop + drawHeight,
                backgroundPaint
        );
    }

    /**
     * @Title: drawProgressBar
     * @Description:绘制柱形图
     * @param canvas
     * @return void
     */
    private void drawProgressBar(Canvas canvas) {
        //绘制柱形条
        int top = (100 - progress) * drawHeight / 100;
        // top is the bar's offset below the top of the drawing area. With progress 40 and
        // drawHeight 300, top = 60 * 300 / 100 = 180, so the bar runs from paddingTop + 180 to
        // paddingTop + 300, is 120 px tall, and is centered on viewWidth / 2. The float overload
        // exists only from API 21, so older versions use the RectF form below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(
                    viewWidth / 2 - columnWidth / 2,
                    top + paddingTop,
                    viewWidth / 2 + columnWidth / 2,
                    drawHeight + paddingTop,
                    cornerRadius,
                    cornerRadius,
                    barPaint
            );
        } else {
            // Same rectangle and radii as above, wrapped in a RectF for the overload that older
            // versions provide.
            canvas.drawRoundRect(
                    new RectF(
                            viewWidth / 2 - columnWidth / 2,
                            top + paddingTop,
                            viewWidth / 2 + columnWidth / 2,
                            drawHeight + paddingTop),
                    cornerRadius,
                    cornerRadius,
                    barPaint
            );
        }

    }

    /**
     * @Title: drawBottomFill
     * @Description:绘制柱形图底部的填充
     * @param canvas
     * @return void
     */
    private void drawBottomFill(Canvas canvas) {
        // The bar height is progress * drawHeight / 100. The square fill is drawn only if the bar
        // is at least cornerRadius tall, for example 120 >= 10 with progress 40 and drawHeight
        // 300, so a short bar never grows above its own top.
        if (progress * drawHeight / 100 >= cornerRadius) {
            canvas.drawRect(
                    viewWidth / 2 - columnWidth / 2,
                    paddingTop + drawHeight - cornerRadius,
                    viewWidth / 2 + columnWidth / 2,
                    paddingTop + drawHeight,
                    barPaint
            );
        }
    }

    /**
     * @Title:drawGridLines
     * @Description: 画网格线
     * @param canvas
     * @return void
     */
    private void drawGridLines(Canvas canvas) {
        // The lines are spread evenly from the top of the drawing area (y = 0) down to about
        // drawHeight.
        for (int i = 0; i < gridLineCount; i++) {
            // The division happens before the multiplication, so the spacing is rounded down.
            // drawHeight 301 with 4 lines gives a spacing of 100 and lines at 0, 100, 200 and 300.
            int y = drawHeight / (gridLineCount - 1) * i;
            canvas.drawLine(0, y + paddingTop, viewWidth, y + paddingTop, gridPaint);
        }
    }

    /**
     * @Title:drawLabel
     * @Description: 画文字
     * @param canvas
     * @return void
     */
    private void drawLabel(Canvas canvas) {
        // Nothing is drawn for a null or empty label.
        if (!TextUtils.isEmpty(label)) {
            Rect rect = new Rect();
            // Only the width of these bounds is used, to center the text horizontally.
            textPaint.getTextBounds(label, 0, label.length(), rect);
            Paint.FontMetricsInt textPaintFontMetricsInt = textPaint.getFontMetricsInt();
            // top is negative and bottom positive, so bottom - top is the text height. Half the
            // spare space, minus top, puts the baseline inside the label area, which starts at
            // paddingTop + drawHeight. With labelAreaHeight 50, top -16 and bottom 4: (50 - 4 -
            // 16) / 2 = 15, and 15 + 16 = 31 below the top of that area.
            int baseline = (labelAreaHeight - textPaintFontMetricsInt.bottom + textPaintFontMetricsInt.top) / 2 - textPaintFontMetricsInt.top + paddingTop + drawHeight;
            canvas.drawText(label, (viewWidth / 2 - rect.width() / 2), baseline, textPaint);
        }
    }

    /**
     * 获取进度
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public CourseColumnView setProgress(int progress) {
        // Clamps to 0..100 (150 becomes 100, -5 becomes 0) and then redraws.
        this.progress = progress > 100 ? 100 : progress;
        this.progress = this.progress < 0 ? 0 : this.progress;
        invalidate();
        return this;
    }

    /**
     * 设置View显示的文字
     *
     * @param label
     */
    private CourseColumnView setLabel(String label) {
        // Setting a label also turns showLabel on.
        this.label = label;
        this.showLabel = true;
        invalidate();
        return this;
    }

    /**
     * <p>设置显示进度与文字</p>
     * <p>progress会被限制在0到100之间</p>
     *
     */
    public CourseColumnView setLabelAndProgress(String _label, int _progress) {
        // Uses the same clamping as setProgress and updates both values before a single redraw.
        this.progress = _progress > 100 ? 100 : _progress;
        this.progress = this.progress < 0 ? 0 : this.progress;
        this.label = _label;
        this.showLabel = true;
        invalidate();
        return this;
    }

    public CourseColumnView setShowLabel(boolean showLabel) {
        // No invalidate here, so the change shows at the next redraw. drawHeight keeps the value
        // from the last size change.
        this.showLabel = showLabel;
        return this;
    }

    public CourseColumnView setShowBottomFill(boolean showBottomFill) {
        // Takes effect at the next redraw, since no invalidate is requested.
        this.showBottomFill = showBottomFill;
        return this;
    }

    public CourseColumnView setBarColor(int color) {
        this.barColor = color;
        invalidate();
        return this;
    }

    public CourseColumnView setTextColor(int color) {
        this.textColor = color;
        invalidate();
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // paddingTop is subtracted twice, leaving the same margin at the bottom. With h 300,
        // paddingTop 10 and labelAreaHeight 50, drawHeight is 230 with the label and 280 without.
        viewWidth = w;
        if (showLabel)
            drawHeight = h - labelAreaHeight - paddingTop * 2;
        else
            drawHeight = h - paddingTop * 2;
    }
}
