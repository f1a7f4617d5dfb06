/*
 * Draws five tappable skin-part circles placed evenly around a circular background bitmap, plus a
 * small indicator dot and test-value bubbles for some parts. Each constructor runs initPaints,
 * which decodes two bitmaps and derives every size in pixels from their widths. It then creates
 * five PartSelectModel entries and stores on each one its circle centre, bubble origin and
 * indicator position. onDraw draws only from those models. onTouchEvent hit-tests the circle
 * centres, rewrites the selection flags, moves identifyPoint, notifies the listener and
 * invalidates. partList is exposed through a getter and a setter, so flags and values set outside
 * take effect on the next redraw.
 */
package com.calsalio.cbeauty.widget.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.model.device.PartSelectModel;
import com.calsalio.cbeauty.util.CalculateUtils;

import java.util.ArrayList;

/**
 * 皮肤五个部位选择控件
 */
public class SkinPartSelectView extends View {

    /**
     * Drawing, touch handling and initialisation all index parts 0 to 4 through this count, so
     * partList must hold at least this many entries.
     */
    public static final int partCount = 5;
    private Context context;
    private Bitmap partIcon;
    private Bitmap testDataBg;

    private Paint bitmapPaint;//位图画笔
    private Paint textPaint;//文字画笔
    private Paint valueTextPaint;//数值画笔
    private Paint circleStrokePaint;//圆圈描边画笔
    private Paint orangeFillPaint;//未选中时的填充画笔
    private Paint selectedFillPaint;//选中后的画笔
    private Paint identifyPaint;//标识点画笔

    /**
     * Like the other sizes, this comes from the bitmaps. A 184px-wide part icon gives iconRadius
     * 92 and circleRadius 92 × 19 / 92 = 19, using integer arithmetic.
     */
    private int circleRadius;//圆的半径（检测的圆点的半径）
    /**
     * Width of the icon plus one circle diameter plus two bubble widths. This leaves room on each
     * side for half a circle and a bubble next to the background.
     */
    private int contentWidth;//有效内容的宽度
    private int iconRadius;//背景图片的半径
    /**
     * The background is drawn this far down, leaving room above it for half a circle and half a
     * bubble width.
     */
    private int iconTop;//图片的距离顶部的距离

    private OnPartSelectListener partSelectListener;

    public void setmPartSelectListener(OnPartSelectListener partSelectListener) {
        this.partSelectListener = partSelectListener;
    }

    /**
     * Returns the list itself, so changes made through it show on the next invalidate.
     */
    public ArrayList<PartSelectModel> getmPartList() {
        return partList;
    }

    /**
     * The new list must already hold partCount entries with part, data and indicator coordinates
     * set. onDraw and onTouchEvent read these without checks, and nothing is recomputed here.
     */
    public void setmPartList(ArrayList<PartSelectModel> partList) {
        this.partList = partList;
        invalidate();
    }

    private ArrayList<PartSelectModel> partList = new ArrayList<PartSelectModel>();
    /**
     * Reused for every touch event.
     */
    private Point touchPoint = new Point();//触摸点
    /**
     * Starts at the top part's indicator position. After a hit it points to the tapped part's own
     * Point object.
     */
    private Point identifyPoint = new Point();//指示点坐标

    public interface OnPartSelectListener {
        /**
         * Receives the whole list after each hit, not only the tapped part.
         */
        void onPartSelected(ArrayList<PartSelectModel> partList);
    }

    /**
     * Creates the view from code; like the attribute-based constructors, it runs initPaints to set
     * up the paints, bitmaps and parts.
     */
    public SkinPartSelectView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public SkinPartSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public SkinPartSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * 初始化画笔，必要变量
     */
    private void initPaints() {
        // Both bitmaps must be decoded before any size is derived. The calls at the end must also
        // keep their order: the models must exist before the coordinate steps call partList.get,
        // and the bubble origins are offsets from the part centres.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(getResources().getDimension(R.dimen.textSize14));

        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setColor(getResources().getColor(R.color.white));
        valueTextPaint.setTextSize(getResources().getDimension(R.dimen.textSize8));

        //设置画小圆圈的画笔
        circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleStrokePaint.setColor(getResources().getColor(R.color.white));
        circleStrokePaint.setStrokeWidth(ViewUtil.dpToPx(context, 2));
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        //设置未选中时的填充
        orangeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangeFillPaint.setColor(0xfffb86a6);
        orangeFillPaint.setStyle(Paint.Style.FILL);

        //设置选中后的填充
        selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedFillPaint.setColor(0xff6edbb6);
        selectedFillPaint.setStyle(Paint.Style.FILL);

        //设置指示点半透明白色填充
        identifyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        identifyPaint.setColor(0x80ffffff);
        identifyPaint.setStyle(Paint.Style.FILL);

        //获取圆圈背景图片
        partIcon = BitmapFactory.decodeResource(getResources(), R.drawable.part_icon);
        //获取测试数据背景图片
        testDataBg = BitmapFactory.decodeResource(getResources(), R.drawable.test_data_bg);

        //获取原始图片的半径,容器的半径
        iconRadius = partIcon.getWidth() / 2;
        //设置小圈的半径
        circleRadius = iconRadius * 19 / 92;

        //设置图片距离顶部的距离
        iconTop = circleRadius + testDataBg.getWidth() / 2;

        //设置有效内容的width值
        contentWidth = iconRadius * 2 + circleRadius * 2 + testDataBg.getWidth() * 2;

        //设置初始化指示点的坐标
        identifyPoint.x = contentWidth / 2;
        // Same formula as the top part's indicator point, so the dot starts where a tap on the top
        // part would put it.
        identifyPoint.y = iconRadius + testDataBg.getWidth() / 2;

        //设置part默认值
        initPartModels();

        //初始化part的坐标值
        initPartCoordinates();

        //初始化part检测数值点的坐标位置
        initPartDataCoordinates();

        //初始化indetify的坐标位置
        initPartIdentifyCoordinates();
    }

    /**
     * 设置part默认值
     */
    private void initPartModels() {
        // The string array must have at least partCount entries. Every flag starts false and every
        // value 0, so no part is selected and no bubble is drawn until a caller sets them.
        String[] partListStr = getResources().getStringArray(R.array.part_select);
        for (int i = 0; i < partCount; i++) {
            PartSelectModel part = new PartSelectModel();
            part.setPartName(partListStr[i]);
            part.setWaterData(0f);
            part.setOilData(0f);
            part.setElasticityData(0f);
            part.setIsShowTestData(false);
            part.setIsPartSelect(false);
            part.setIsTesting(false);
            part.setIsTestSuccess(false);
            part.setElastivityStatus(false);
            partList.add(i, part);
        }
    }

    /**
     * 初始化part的坐标值
     */
    private void initPartCoordinates() {
        //设置part各部分坐标值
        //1,顶部的坐标点
        partList.get(0).setPartCoordinate(
                new Point(contentWidth / 2, (int) (iconTop + ViewUtil.dpToPx(context, 5))));

        //2,右上的坐标点 基于正弦函数
        partList.get(1).setPartCoordinate(new Point(contentWidth / 2 + (int) (Math.sin(Math.PI * 0.4) * (iconRadius)),
                iconTop + (int) (iconRadius * (1 - Math.cos(Math.PI * 0.4)))));

        //3，右下的坐标点
        partList.get(2).setPartCoordinate(new Point(contentWidth / 2 + (int) (Math.sin(Math.PI * 0.2) * (iconRadius)),
                iconTop + (int) (iconRadius * (1 + Math.cos(Math.PI * 0.2)))));

        //4，左下的坐标点
        partList.get(3).setPartCoordinate(new Point(contentWidth / 2 - (int) (Math.sin(Math.PI * 0.2) * (iconRadius)),
                iconTop + (int) (iconRadius * (1 + Math.cos(Math.PI * 0.2)))));

        //5,左上的坐标点
        partList.get(4).setPartCoordinate(new Point(contentWidth / 2 - (int) (Math.sin(Math.PI * 0.4) * (iconRadius)),
                iconTop + (int) (iconRadius * (1 - Math.cos(Math.PI * 0.4)))));
    }

    /**
     * 初始化part检测数值点的坐标位置,目标检测数据坐标位置
     */
    private void initPartDataCoordinates() {
        //1,第一个部位的检测数据，向左偏移
        PartSelectModel partSelectModel1 = partList.get(0);
        //数据背景图在部位圆点的左边
        int coordinateX1 = (int) (partList.get(0).getPartCoordinate().x - circleRadius - testDataBg.getWidth() - ViewUtil.dpToPx(context, 5));
        //数据背景图的top 离部位圆点的距离
        int coordinateY1 = partList.get(0).getPartCoordinate().y - circleRadius * 2;
        // The part centres lie clockwise from the top at 72° steps on a circle of radius
        // iconRadius around the background's centre. The top centre sits 5dp below iconTop. With
        // iconRadius 92 the upper-right centre is (int)(sin 72° × 92) = 87 right of centre and
        // (int)(92 × (1 − cos 72°)) = 63 below iconTop. For the top part, the bubble's right edge
        // ends 5dp left of the circle, and its top is two radii above the centre.
        partSelectModel1.setPartDataCoordinate(new Point(coordinateX1, coordinateY1));

        //2,第二个部位的检测数据的偏移
        PartSelectModel partSelectModel2 = partList.get(1);
        // The upper-right bubble's corner is one radius right of and one radius below the circle
        // centre.
        int coordinateX2 = partList.get(1).getPartCoordinate().x + circleRadius;
        int coordinateY2 = partList.get(1).getPartCoordinate().y + circleRadius;
        partSelectModel2.setPartDataCoordinate(new Point(coordinateX2, coordinateY2));

        //3,第三个部位的检测数据的偏移
        PartSelectModel partSelectModel3 = partList.get(2);
        // The lower-right bubble sits 5dp right of the circle, with its top one radius below the
        // centre.
        int coordinateX3 = (int) (partList.get(2).getPartCoordinate().x + circleRadius + ViewUtil.dpToPx(context, 5));
        int coordinateY3 = partList.get(2).getPartCoordinate().y + circleRadius;
        partSelectModel3.setPartDataCoordinate(new Point(coordinateX3, coordinateY3));

        //4,第四个部位的检测数据的偏移
        PartSelectModel partSelectModel4 = partList.get(3);
        // The lower-left bubble ends 10dp left of the circle, and its bottom edge is level with
        // the centre.
        int coordinateX4 = (int) (partList.get(3).getPartCoordinate().x - circleRadius - testDataBg.getWidth() - ViewUtil.dpToPx(context, 10));
        int coordinateY4 = partList.get(3).getPartCoordinate().y - testDataBg.getHeight();
        partSelectModel4.setPartDataCoordinate(new Point(coordinateX4, coordinateY4));

        //5,第五个部位的检测数据的偏移
        PartSelectModel partSelectModel5 = partList.get(4);
        // The upper-left bubble ends at the circle's left edge, and its bottom is one radius above
        // the centre.
        int coordinateX5 = partList.get(4).getPartCoordinate().x - circleRadius - testDataBg.getWidth();
        int coordinateY5 = partList.get(4).getPartCoordinate().y - testDataBg.getHeight() - circleRadius;
        partSelectModel5.setPartDataCoordinate(new Point(coordinateX5, coordinateY5));
    }

    /**
     * 初始化part检测数值点的坐标位置,目标指示点坐标位置
     */
    private void initPartIdentifyCoordinates() {
        //1,第一个部位的指示点坐标
        PartSelectModel gSelectModel1 = partList.get(0);
        // The background's centre is at (contentWidth / 2, iconRadius + circleRadius + W / 2),
        // where W is the bubble width. This first point is one circleRadius above that centre. The
        // other four are nudged from the centre by circleRadius and small dp amounts toward their
        // own part.
        int coordinateX1 = contentWidth / 2;
        int coordinateY1 = iconRadius + testDataBg.getWidth() / 2;
        gSelectModel1.setPartIdentifyCoordinate(new Point(coordinateX1, coordinateY1));

        //2,第二个部位的指示点坐标
        PartSelectModel partSelectModel2 = partList.get(1);
        int coordinateX2 = contentWidth / 2 + circleRadius;
        int coordinateY2 = (int) (iconRadius + circleRadius * 2 - ViewUtil.dpToPx(context, 10) + testDataBg.getWidth() / 2);
        partSelectModel2.setPartIdentifyCoordinate(new Point(coordinateX2, coordinateY2));

        //3,第三个部位的指示点坐标
        PartSelectModel partSelectModel3 = partList.get(2);
        int coordinateX3 = contentWidth / 2;
        int coordinateY3 = (int) (iconRadius + circleRadius * 2 - ViewUtil.dpToPx(context, 8) + testDataBg.getWidth() / 2);
        partSelectModel3.setPartIdentifyCoordinate(new Point(coordinateX3, coordinateY3));

        //4,第四个部位的指示点坐标
        PartSelectModel partSelectModel4 = partList.get(3);
        int coordinateX4 = contentWidth / 2;
        int coordinateY4 = (int) (iconRadius + circleRadius * 3 - ViewUtil.dpToPx(context, 5) + testDataBg.getWidth() / 2);
        partSelectModel4.setPartIdentifyCoordinate(new Point(coordinateX4, coordinateY4));

        //5,第五个部位的指示点坐标
        PartSelectModel partSelectModel5 = partList.get(4);
        int coordinateX5 = contentWidth / 2 - circleRadius;
        int coordinateY5 = (int) (iconRadius + circleRadius * 2 - ViewUtil.dpToPx(context, 10) + testDataBg.getWidth() / 2);
        partSelectModel5.setPartIdentifyCoordinate(new Point(coordinateX5, coordinateY5));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //设置背景色为透明
        canvas.drawColor(getResources().getColor(android.R.color.transparent));
        //画出背景图, 位图的原点坐标，不能直接点（0,0），
        //要给检测数据留出位置，故整体偏移
        canvas.drawBitmap(partIcon, circleRadius + testDataBg.getWidth(), iconTop, bitmapPaint);

        //画出圆圈和部位文字
        for (int i = 0; i < partCount; i++) {
            // Both branches differ only in the selected flag. The background is drawn first, at x
            // = circleRadius + W so that it is centred in contentWidth, then the circles, then the
            // indicator dot. The bubbles come last so they paint over everything else.
            if (partList.get(i).isPartSelect()) {
                drawPartLabel(canvas, partList.get(i).getPartName(), partList.get(i).getPartCoordinate().x, partList.get(i).getPartCoordinate().y, true);
            } else {
                drawPartLabel(canvas, partList.get(i).getPartName(), partList.get(i).getPartCoordinate().x, partList.get(i).getPartCoordinate().y, false);
            }
        }

        //绘制指示点
        drawIdentifyPoint(canvas, identifyPoint.x, identifyPoint.y);

        //绘制选中的检测数据
        for (int i = 0; i < partCount; i++) {
            //单独只处理绘制检测数据
            if (partList.get(i).isShowTestData() && partList.get(i).isPartSelect() && partList.get(i).isTestSuccess()) {
                // A bubble is drawn only for a part that is showing data, is selected and was
                // tested successfully.
                drawTestData(canvas, partList.get(i).getPartDataCoordinate().x, partList.get(i).getPartDataCoordinate().y, testDataBg, partList.get(i).getWaterData(), partList.get(i).getOilData(), partList.get(i).getElasticityData(), partList.get(i).isElastivityStatus());
            }
        }
    }

    /**
     * 绘制圆圈和里面的文字
     *
     * @param canvas        画布
     * @param verticalLabel 文字
     * @param circleX       圆心X坐标
     * @param circleY       圆心Y坐标
     * @param isSelect      是否选中此部位
     */
    private void drawPartLabel(Canvas canvas, String verticalLabel, int circleX, int circleY, boolean isSelect) {
        // The white stroke is drawn at the full radius and the fill 1dp smaller, so a white ring
        // stays visible around the fill.
        canvas.drawCircle(circleX, circleY, circleRadius, circleStrokePaint);
        if (isSelect) {
            canvas.drawCircle(circleX, circleY, circleRadius - ViewUtil.dpToPx(context, 1), selectedFillPaint);
        } else {
            canvas.drawCircle(circleX, circleY, circleRadius - ViewUtil.dpToPx(context, 1), orangeFillPaint);
        }

        textPaint.setTextAlign(Paint.Align.LEFT);

        // 计算名字的宽度，以及到圆点的中心点的位置
        Rect rect = new Rect();
        textPaint.getTextBounds(verticalLabel, 0, verticalLabel.length(), rect);

        // 计算Baseline绘制的起点y值
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text vertically in the circle. With radius 19, font top −15 and bottom 4:
        // circleY − 19 + (38 − 19) / 2 + 15 = circleY + 5.
        int baseline = circleY - circleRadius + (2 * circleRadius - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // −circleRadius + circleRadius cancel out, so the text is centred horizontally at circleX
        // − width / 2.
        canvas.drawText(verticalLabel, circleX - circleRadius + circleRadius - rect.width() / 2, baseline, textPaint);
    }

    /**
     * 绘制指示点函数
     *
     * @param canvas      画布
     * @param indetifyX   圆心X坐标
     * @param indetifyY   圆心Y坐标
     */
    private void drawIdentifyPoint(Canvas canvas, int indetifyX, int indetifyY) {
        // The dot radius is a third of circleRadius in integer division, so 19 gives 6px, and the
        // fill is 1dp smaller.
        canvas.drawCircle(indetifyX, indetifyY, circleRadius / 3, circleStrokePaint);
        canvas.drawCircle(indetifyX, indetifyY, circleRadius / 3 - ViewUtil.dpToPx(context, 1), identifyPaint);
    }

    /**
     * 绘制数据
     *
     * @param canvas           画布
     * @param coordinateX      数据背景图X坐标
     * @param coordinateY      数据背景图Y坐标
     * @param testDataBg       数据背景图
     * @param water            水分值
     * @param oil              油分值
     * @param elasticity       弹性值
     * @param elastivityStatus 弹性值是否正常
     */
    private void drawTestData(Canvas canvas, int coordinateX, int coordinateY, Bitmap testDataBg, float water, float oil, float elasticity, boolean elastivityStatus) {
        canvas.drawBitmap(testDataBg, coordinateX, coordinateY, bitmapPaint);
        canvas.drawText(getResources().getString(R.string.water) + ":" + StringUtil.formatFloat(water) + "%", coordinateX + ViewUtil.dpToPx(context, 5), coordinateY + ViewUtil.dpToPx(context, 13), valueTextPaint);
        canvas.drawText(getResources().getString(R.string.oil) + ":" + StringUtil.formatFloat(oil) + "%", coordinateX + ViewUtil.dpToPx(context, 5), coordinateY + ViewUtil.dpToPx(context, 25), valueTextPaint);

        // Elasticity shares the oil line, placed 10dp right of the measured oil text. It shows the
        // value when the status flag is set and the value is above 0.1, "Err" when the flag is
        // clear and the value is above 0.1, and "--" for 0.1 or less.
        if (elastivityStatus && elasticity > 0.1f) {
            canvas.drawText(getResources().getString(R.string.elasticity) + ":" + StringUtil.formatFloat(elasticity), coordinateX + valueTextPaint.measureText(getResources().getString(R.string.oil) + ":" + StringUtil.formatFloat(oil) + "%") + ViewUtil.dpToPx(context, 10), coordinateY + ViewUtil.dpToPx(context, 25), valueTextPaint);
        } else if (!elastivityStatus && elasticity > 0.1f) {
            canvas.drawText(getResources().getString(R.string.elasticity) + ":Err", coordinateX + valueTextPaint.measureText(getResources().getString(R.string.oil) + ":" + oil + "%") + ViewUtil.dpToPx(context, 10), coordinateY + ViewUtil.dpToPx(context, 25), valueTextPaint);
        } else {
            canvas.drawText(getResources().getString(R.string.elasticity) + ":--", coordinateX + valueTextPaint.measureText(getResources().getString(R.string.oil) + ":" + oil + "%") + ViewUtil.dpToPx(context, 10), coordinateY + ViewUtil.dpToPx(context, 25), valueTextPaint);
        }
    }

    /**
     * 重写触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for every MotionEvent action delivered, not only taps, and truncates the
        // coordinates to int.
        touchPoint.x = (int) event.getX();
        touchPoint.y = (int) event.getY();
        //循环判断点击的是哪一部位，让指示点切换到对应的位置
        for (int i = 0; i < SkinPartSelectView.partCount; i++) {
            // The boundary counts as a hit. The loop does not stop after a hit.
            if (CalculateUtils.distance(partList.get(i).getPartCoordinate(), touchPoint) <= circleRadius) {
                //被点击的部位设为选中，其余部位：
                //(1)显示数据且测试成功的，设为选中
                //(2)显示数据但测试未成功的，若被点击的部位测试成功则保持原状态，否则设为未选中
                //(3)不显示数据的，设为未选中
                for (int j = 0; j < SkinPartSelectView.partCount; j++) {
                    if (i == j) {
                        partList.get(j).setIsPartSelect(true);
                    } else {
                        if (partList.get(j).isShowTestData()) {
                            if (partList.get(j).isTestSuccess()) {
                                partList.get(j).setIsPartSelect(true);
                            } else {
                                if (partList.get(i).isTestSuccess()) {
                                    // Assigns the part's own value back, so its selection stays as
                                    // it was.
                                    partList.get(j).setIsPartSelect(partList.get(j).isPartSelect());
                                } else {
                                    partList.get(j).setIsPartSelect(false);
                                }
                            }
                        } else {
                            partList.get(j).setIsPartSelect(false);
                        }
                    }
                }

                //根据点击的part设置指示点的中心位置
                identifyPoint = partList.get(i).getPartIdentifyCoordinate();

                // The listener is notified only when one has been set.
                if (partSelectListener != null) {
                    // Passes the live list, so the listener sees the flags just set.
                    partSelectListener.onPartSelected(partList);
                }
                //刷新，执行ondraw函数重新绘图
                invalidate();
            }
        }
        // The return value comes from View's own handling, so whether later events of a gesture
        // reach this method depends on the view's clickable state, not on a hit.
        return super.onTouchEvent(event);
    }

    /**
     * 测量控件的宽度和高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY uses the given size. Otherwise the content size plus padding is used, capped by
        // AT_MOST and left as is under UNSPECIFIED.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        //获取宽度值
        if (widthMode == MeasureSpec.EXACTLY) {
            //精确值，则宽度不改变
            width = widthSize;
        } else {
            //设置默认宽度，带上paddingLeft与PaddingRight
            width = contentWidth + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                //如果是不确定值，则宽度不能超过父布局
                width = Math.min(width, widthSize);
            }
        }

        //获取高度值
        if (heightMode == MeasureSpec.EXACTLY) {
            //精确
            height = heightSize;
        } else {
            //默认高度，带上paddingLeft与PaddingRight
            height = contentWidth - testDataBg.getWidth() + getPaddingLeft() + getPaddingRight();
            // contentWidth − W equals 2 × iconRadius + 2 × circleRadius + W, plus the horizontal
            // paddings. With 92, 19 and W = 100 this is 322, against a default width of 422.
            if (heightMode == MeasureSpec.AT_MOST) {
                //如果是不确定值，则高度不能超过父布局
                height = Math.min(height, heightSize);
            }
        }
        //设置大小
        setMeasuredDimension(width, height);
    }

}
