/*
 * Turns skin-measurement records into hellocharts line and column chart data and pushes it into
 * chart views. The build methods split a record list into three point series in a fixed order of
 * water, oil and elasticity, and buildAverageLines picks out the matching averages. A draw method
 * then combines an invisible placeholder line, one dashed line per average and one ringed line per
 * series. Each series takes its color from chartColors by its position, so the series order from
 * the build methods has to match the color order set in the constructor. Every draw method pins
 * the y range to 0–100 and keeps the x bounds the view reports, while the two flagged methods plot
 * seven random values with one marked entry.
 */
package com.calsalio.cbeauty.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.chart.LineAvg;
import com.calsalio.cbeauty.model.chart.LinePoint;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataModel;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.NoData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Describe:工具类，负责创建折线、X轴、Y轴等图表需要的数据模型
 */

public class CBeautyChartHelp {
    /**
     * Used only to read colors and strings from resources, in the constructor, createNoData and
     * buildAverageLines.
     */
    private Context context;

    public CBeautyChartHelp(Context context){
        this.context=context;

        // The three colors are added in series order water, oil, elasticity. The draw methods look
        // them up with chartColors.get(p) for the p-th point list, so a dates list with more than
        // three series would throw IndexOutOfBoundsException. The list itself comes from its field
        // initializer, which runs before this constructor body.
        chartColors.add(Integer.valueOf(context.getResources().getColor(R.color.cb_test_analysis_chart2)));//水分
        chartColors.add(Integer.valueOf(context.getResources().getColor(R.color.cb_test_analysis_chart4)));//油分
        chartColors.add(Integer.valueOf(context.getResources().getColor(R.color.cb_test_analysis_chart10)));//弹性
    }


    /**
     * 生成点线，宽度为0
     *
     * @param count X轴数据点数量
     */
    public Line createPointLine(int count) {
        // Builds count points at y=40, from x=0 to x=count-1, drawn transparent with zero stroke
        // so nothing shows. The draw methods add it first so the data they hand to the chart spans
        // the whole x range even when the real series are short or empty. For count 26 the points
        // run from x=0 to x=25; with count 0 or less the line has no values.
        Line line;

        final int pointCont = count;        // 数据点的数量

        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < pointCont; ++i) {
            PointValue value=new PointValue(i, 40F);
            values.add(value);
        }
        line = new Line(values);
        line.setColor(Color.TRANSPARENT);    // 透明
        line.setShape(ValueShape.CIRCLE);      // 圆形
        line.setStrokeWidth(0);  // 宽度
        line.setCubic(true);   // 曲线状态
        line.setFilled(true);
        line.setHasLabels(false); // 是否绘制点的labels
        line.setHasLines(true);
        line.setPointRadius(2); // 点的大小
        line.setHasPoints(true);

        return line;
    }
    /**
     * 生成虚线
     */
    public Line createDashedLine(){
        // The line is returned with no values and no color, and callers set both before adding it
        // to the chart. The dash pattern alternates 10 drawn and 10 blank units, with a phase of
        // 1.
        Line line= new Line();
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLines(true);
        line.setPointRadius(2);
        line.setHasPoints(false);
        line.setPathEffect(new DashPathEffect(new float[]{10, 10,10, 10}, 1));

        return line;
    }
    /**
     * 生成空的并且只有外环的点坐标
     */
    public Line createRingLine(){
        // Like the dashed line, this ringed series line has no values or color yet, and callers
        // supply them. Cubic mode draws smooth curves between points instead of straight segments.
        Line line;
        line=new Line();
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);   // 曲线状态
        line.setFilled(true);
        line.setHasLabels(false); // 是否绘制点的labels
        line.setHasLines(true);
        line.setPointRadius(2); // 点的大小
        line.setHasPoints(true);
        return line;
    }

    /**
     * 当数据为null的时候显示的提示内容
     */
    public NoData createNoData(boolean b){
        // The flag b decides whether the no-data text is shown. The draw methods pass their nodata
        // flag and, when the text is shown, use it as the X axis name.
        return new NoData()
                .setText(context.getString(R.string.cb_chart_nodata))
                .setTextColor(Color.RED)
                .setTextSize(18)
                .setPadding(2)
                .setShow(b);
    }


    /**
     * 点线基础颜色列表
     */
    protected List<Integer> chartColors=new ArrayList<>();






    /**
     * 提取三个项的平均值
     */
    private List<LineAvg> buildAverageLines(SkinAnalysisDataListModel model){
        // Each average is read as a string through StringUtil.valueOf and parsed, so a non-numeric
        // value throws NumberFormatException. An average under 0.1 is left out, so the result
        // holds zero to three entries, in the order water, oil, elasticity.
        List<LineAvg>lines=new ArrayList<>();
        if(!StringUtil.isEmpty(StringUtil.valueOf(model.getAvgWater()))){
            float avgWater= Float.parseFloat(StringUtil.valueOf(model.getAvgWater()));
            if(avgWater>=0.1F) {
                LineAvg line=new LineAvg(avgWater,context.getResources().getColor(R.color.cb_test_analysis_chart1));//水分
                lines.add(line);
            }
        }
        if(!StringUtil.isEmpty(StringUtil.valueOf(model.getAvgOil()))){
            float avgOil= Float.parseFloat(StringUtil.valueOf(model.getAvgOil()));
            if (avgOil>=0.1F){
                LineAvg line=new LineAvg(avgOil, context.getResources().getColor(R.color.cb_test_analysis_chart3));//油分
                lines.add(line);
            }

        }
        if(!StringUtil.isEmpty(StringUtil.valueOf(model.getAvgElasticity()))){
            float avgElasticity= Float.parseFloat(StringUtil.valueOf(model.getAvgElasticity()));
            if(avgElasticity>=0.1F){
                // Elasticity is scaled by ten to share the 0–100 percent axis with water and oil,
                // so an average elasticity of 6.5 draws its dashed line at 65.
                LineAvg line=new LineAvg(avgElasticity*10,context.getResources().getColor(R.color.cb_test_analysis_chart9));//弹性
                lines.add(line);
            }

        }
        return lines;
    }

    /**
     *
     * 返回多条折线，分别为水分、油分、弹性
     */
    public List<List<LinePoint>>buildLinePoints(SkinAnalysisDataListModel datas){
        // Returns an empty outer list when datas is null or has no records. Otherwise it always
        // returns exactly three lists, water, oil and elasticity in that order, any of which may
        // be empty. Callers rely on this order to pick colors from chartColors.
        List<List<LinePoint>>list=null;
        if(datas==null)
            list=new ArrayList<>();
        else{
            List<SkinAnalysisDataModel>data=datas.getSkinMeasureRec();
            list=new ArrayList<>();
            if(data!=null&&data.size()>0){
                List<LinePoint> waterList=new ArrayList<>();//水分
                List<LinePoint> textureList=new ArrayList<>();//油分
                List<LinePoint> sensitivityList=new ArrayList<>();//弹性
                for (int i=0;i<data.size();i++){
                    SkinAnalysisDataModel model=data.get(i);
                    // A record is skipped for all three series if it has no measure time, or if
                    // its converted HH:mm:ss label comes back empty.
                    if(StringUtil.isEmpty(model.getMeasureTime()))
                        continue;
                    String time=DateTime.normalize(model.getMeasureTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");//获取标准的时间格式
                    // show_x keeps only the time of day for the x label. The full normalized time
                    // is stored alongside it in each LinePoint.
                    String show_x=DateTime.convert(time,"yyyy-MM-dd HH:mm:ss","HH:mm:ss");//获取XY轴上的x点坐标
                    if(StringUtil.isEmpty(show_x))
                        continue;
                    if(!StringUtil.isEmpty(StringUtil.valueOf(model.getWater()))) {

                        LinePoint waterPoint=new LinePoint(show_x,Float.parseFloat(StringUtil.valueOf(model.getWater())),time);
                        waterList.add(waterPoint);
                    }
                    if(!StringUtil.isEmpty(StringUtil.valueOf(model.getOil()))){
                        LinePoint oilPoint=new LinePoint(show_x,Float.parseFloat(StringUtil.valueOf(model.getOil())),time);
                        textureList.add(oilPoint);
                    }
                    if(!StringUtil.isEmpty(StringUtil.valueOf(model.getElasticity()))){
                        // Elasticity is kept only when strictly above 0.1 and is stored times ten,
                        // so a reading of 5.2 is plotted at 52. Water and oil are stored unscaled.
                        if(Float.parseFloat(StringUtil.valueOf(model.getElasticity()))>0.1F) {
                            LinePoint sensitivityPoint = new LinePoint(show_x, Float.parseFloat(StringUtil.valueOf(model.getElasticity()*10)), time);
                            sensitivityList.add(sensitivityPoint);
                        }
                    }
                }
                // The three lists are added even when the loop skipped every record, so callers
                // get three empty series rather than an empty outer list.
                list.add(waterList);
                list.add(textureList);
                list.add(sensitivityList);
            }
        }
        return list;
    }


    /**
     *
     * 返回多条折线，分别为水、油和弹性
     */
    public List<List<LinePoint>>buildSwappedLinePoints(SkinAnalysisDataListModel datas){
        // Builds the same three lists in the same order as buildLinePoints, with the same
        // empty-list cases and the same tenfold elasticity scaling above 0.1.
        List<List<LinePoint>> list=null;
        if(datas==null)
            list=new ArrayList<List<LinePoint>>();
        else{
            List<SkinAnalysisDataModel>data=datas.getSkinMeasureRec();
            list=new ArrayList<List<LinePoint>>();
            if(data!=null&&data.size()>0){
                List<LinePoint> waterList=new ArrayList<LinePoint>();//水分
                List<LinePoint> textureList=new ArrayList<LinePoint>();//油分
                List<LinePoint> sensitivityList=new ArrayList<LinePoint>();//弹性
                for (int i=0;i<data.size();i++){
                    SkinAnalysisDataModel model=data.get(i);
                    // Unlike buildLinePoints, the raw measure time is not checked for emptiness
                    // first. A record is skipped only when its converted HH:mm:ss label is empty.
                    String time= DateTime.normalize(model.getMeasureTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");//获取标准的时间格式
                    String show_x=DateTime.convert(time,"yyyy-MM-dd HH:mm:ss","HH:mm:ss");//获取XY轴上的x点坐标
                    if(StringUtil.isEmpty(show_x))
                        continue;
                    if(!StringUtil.isEmpty(StringUtil.valueOf(model.getWater()))) {

                        LinePoint waterPoint=new LinePoint(show_x,Float.parseFloat(StringUtil.valueOf(model.getWater())),time);
                        waterList.add(waterPoint);
                    }
                    if(!StringUtil.isEmpty(StringUtil.valueOf(model.getOil()))){
                        LinePoint oilPoint=new LinePoint(show_x,Float.parseFloat(StringUtil.valueOf(model.getOil())),time);
                        textureList.add(oilPoint);
                    }
                    if(!StringUtil.isEmpty(StringUtil.valueOf(model.getElasticity()))){
                        if(Float.parseFloat(StringUtil.valueOf(model.getElasticity()))>0.1F) {
                            LinePoint sensitivityPoint = new LinePoint(show_x, Float.parseFloat(StringUtil.valueOf(model.getElasticity()*10)), time);
                            sensitivityList.add(sensitivityPoint);
                        }
                    }
                }
                list.add(waterList);
                list.add(textureList);
                list.add(sensitivityList);
            }
        }
        return list;
    }


    /**
     *
     * 绘制散点图和折线
     *
     */
    public void drawLineChart(LineChartView chartView, SkinAnalysisDataListModel avg, List<List<LinePoint>>dates){
        // Lines go in draw order: the transparent placeholder first, then the dashed averages,
        // then one ringed line per series. nodata starts true and turns false once any average or
        // series line is added. So when no average passes the 0.1 cutoff and dates is empty, the
        // no-data text still shows.
        List<Line>allLines=new ArrayList<>();
        boolean nodata=true;//默认没有数据
        // 26 placeholder points make the x data run from 0 to 25, which covers the 0 to 24 hour
        // ticks below.
        allLines.add(createPointLine(26));
        // Averages and series are drawn only when avg is not null, and when it is null dates is
        // never read. When avg is set, dates must not be null and may hold at most three lists
        // because of the color lookup.
        if(avg!=null){
            List<LineAvg> lines=buildAverageLines(avg);
            int datSize=26;
            for (int i=0;i<lines.size();i++){
                LineAvg lineAvg=lines.get(i);
                List<PointValue> values=new ArrayList<PointValue>();
                // Each average becomes a flat dashed line with one point at every whole x from 0
                // to 25.
                for (int v=0;v<datSize;v++){
                    PointValue value=new PointValue(v,lineAvg.avg);
                    values.add(value);
                }
                Line line=createDashedLine();
                line.setColor(lineAvg.color);
                line.setValues(values);
                allLines.add(line);
                nodata=false;
            }
            List<List<LinePoint>> points=dates;
            // p indexes both the series and chartColors: with lists from buildLinePoints, p=0 is
            // water, 1 is oil and 2 is elasticity.
            for (int p = 0; p < points.size(); p++) {
                List<PointValue> values = new ArrayList<>();
                List<LinePoint> pointList = points.get(p);
                for (int i = 0; i < pointList.size(); i++) {
                    // pointX is an "HH:mm:ss" label, and parseMinutes turns it into hour plus
                    // minute/60, so "08:30:00" plots at x=8.5.
                    PointValue value = new PointValue(parseMinutes(pointList.get(i).pointX), pointList.get(i).pointY);
                    values.add(value);
                }
                Line line = createRingLine();
                line.setColor(chartColors.get(p).intValue());
                line.setValues(values);
                allLines.add(line);
                nodata=false;
            }
        }
        //X坐标轴
        List<AxisValue> axisValueX=new ArrayList<AxisValue>();
        // Ticks fall at x=0, 4, 8 … 24. formatMinutes(8) gives 480 seconds, so that label reads
        // "8:00", matching the hour scale of the plotted points.
        for (float i=0;i<26;i+=4) {
            AxisValue  value=new AxisValue(i);
            value.setLabel(formatMinutes(i));//设置x轴上点的标签
            axisValueX.add(value);
        }
        //Y坐标轴
        List<AxisValue> axisValueY=new ArrayList<AxisValue>();
        // Y ticks sit at 0, 25, 50, 75 and 100, and the formatter below appends a percent sign, so
        // 50 shows as "50%".
        for (float i=0;i<125;i+=25) {
            AxisValue  value=new AxisValue(i);
            axisValueY.add(value);
        }
        LineChartData data=new LineChartData(allLines);
        NoData noData = createNoData(nodata);
        Axis axisX=new Axis(axisValueX).setHasLines(true).setTextColor(Color.parseColor("#999999")); if (noData.isShow()) axisX.setName(noData.getText());//X轴
        Axis axisY=new Axis(axisValueY).setHasLines(true).setMaxLabelChars(4).setTextColor(Color.parseColor("#999999"));//Y轴
        axisY.setFormatter(new SimpleAxisValueFormatter().setAppendedText("%".toCharArray()));//可以设置添加在Value尾部的文字

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);

        // The data is set while viewport calculation is still on, so the maximum viewport is
        // measured from it. Calculation is then switched off so the manual y bounds set next are
        // kept.
        chartView.setLineChartData(data);
        chartView.setViewportCalculationEnabled(false);
        Viewport v=chartView.getMaximumViewport();
        // Keeps the measured left and right x bounds but fixes y to 0 at the bottom and 100 at the
        // top, the span of the percent axis.
        v.set(v.left,100, v.right,0);
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
        chartView.setZoomType(ZoomType.HORIZONTAL);//设置只可以水平缩放
        chartView.startDataAnimation();
    }

    /**
     *
     * 绘制散点图和折线
     * 按本月的日期绘制每日的分析点
     */
    public void drawDayLineChart(LineChartView chartView, SkinAnalysisDataListModel avg, String date, List<List<LinePoint>> dates){
        // Finds the last day of the month containing date (given as yyyy-MM-dd) and keeps only its
        // day number. For a date in a 30-day month, MAX is "30" and max is 30.
        String MAX=DateTime.formatDate(DateTime.parse(DateTime.format("yyyy-MM-dd",
                DateTime.getLastDayOfMonth(DateTime.parse(date,"yyyy-MM-dd"),0).getTime()),"yyyy-MM-dd"),"dd");//获取本月最大的天数
        int max=Integer.parseInt(MAX);
        List<Line>allLines=new ArrayList<>();
        boolean nodata=true;
        // The placeholder gets max+2 points, from x=0 to max+1. For a 30-day month the data spans
        // 0 to 31, leaving room on both sides of days 1 to 30.
        allLines.add(createPointLine(max+2));
        if(avg!=null){
            List<LineAvg> lines=buildAverageLines(avg);
            int datSize=max+2;
            for (int i=0;i<lines.size();i++){
                LineAvg lineAvg=lines.get(i);
                List<PointValue> values=new ArrayList<PointValue>();
                // Average lines start at x=1, the first day, and run to x=max+1.
                for (int v=1;v<datSize;v++){
                    PointValue value=new PointValue(v,lineAvg.avg);
                    values.add(value);
                }
                Line line=createDashedLine();
                line.setColor(lineAvg.color);
                line.setValues(values);
                allLines.add(line);
                nodata=false;
            }
            List<List<LinePoint>> points=dates;
            for (int p = 0; p < points.size(); p++) {
                List<PointValue> values = new ArrayList<PointValue>();
                List<LinePoint> pointList = points.get(p);
                for (int i = 0; i < pointList.size(); i++) {
                    // Each point sits at its day of the month, so a measurement on the 15th is at
                    // x=15, and several measurements on one day share the same x.
                    int day=DateTime.getDayOfMonth(pointList.get(i).measureTime);
                    PointValue value = new PointValue(day, pointList.get(i).pointY);
                    values.add(value);
                }
                Line line = createRingLine();
                line.setColor(chartColors.get(p).intValue());
                line.setValues(values);
                allLines.add(line);
                nodata=false;
            }
        }
        //X坐标轴
        List<AxisValue> axisValueX=new ArrayList<>();
        // Ticks at 0, 5, 10, 15, 20 and 25 get no labels, so the axis formats their values. The
        // month's last day is then added as one more tick, for example 31.
        for (int i=0;i<26;i+=5) {
            AxisValue  value=new AxisValue(i);
            axisValueX.add(value);
        }
        AxisValue value=new AxisValue(max);//分别添加
        axisValueX.add(value);
        //Y坐标轴
        List<AxisValue> axisValueY=new ArrayList<>();
        for (float i=0;i<125;i+=25) {
            AxisValue  valueY=new AxisValue(i);
            axisValueY.add(valueY);
        }
        LineChartData data=new LineChartData(allLines);
        NoData noData = createNoData(nodata);
        Axis axisX=new Axis(axisValueX).setHasLines(true).setTextColor(Color.parseColor("#999999")); if (noData.isShow()) axisX.setName(noData.getText());//X轴
        Axis axisY=new Axis(axisValueY).setHasLines(true).setMaxLabelChars(4).setTextColor(Color.parseColor("#999999"));//Y轴
        axisY.setFormatter(new SimpleAxisValueFormatter().setAppendedText("%".toCharArray()));//可以设置添加在Value尾部的文字

        // Draws the Y labels outside the plot area rather than over it.
        axisY.setInside(false);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);

        chartView.setLineChartData(data);
        chartView.setViewportCalculationEnabled(false);
        Viewport v=chartView.getMaximumViewport();
        v.set(v.left,100, v.right,0);
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
        chartView.setZoomType(ZoomType.HORIZONTAL);//设置只可以水平缩放
        chartView.startDataAnimation();
    }

    /**
     *
     * 绘制散点图和折线
     * 按给定的日期列表绘制分析点
     */
    public void drawDateLineChart(LineChartView chartView, SkinAnalysisDataListModel avg, String date, List<List<LinePoint>> dates){
        // Each string from DateTime.listDates becomes one x label at x=0, 1, 2 … in list order.
        // Its size also sets how many placeholder points and average points are drawn.
        List<String>showDate=DateTime.listDates(date,"MM-dd");
        int day=showDate.size();
        List<Line>allLines=new ArrayList<>();
        boolean nodata=true;
        allLines.add(createPointLine(day));

        if(avg!=null){
            List<LineAvg> lines=buildAverageLines(avg);
            int datSize=day;
            for (int i=0;i<lines.size();i++){
                LineAvg lineAvg=lines.get(i);
                List<PointValue> values=new ArrayList<>();
                for (int v=0;v<datSize;v++){
                    PointValue value=new PointValue(v,lineAvg.avg);
                    values.add(value);
                }
                Line line=createDashedLine();
                line.setColor(lineAvg.color);
                line.setValues(values);
                allLines.add(line);
                nodata=false;
            }
            List<List<LinePoint>> points=dates;
            for (int p = 0; p < points.size(); p++) {
                List<PointValue> values = new ArrayList<>();
                List<LinePoint> pointList = points.get(p);
                for (int i = 0; i < pointList.size(); i++) {
                    // A point's x is its day-of-week value minus one, so a value of 1 lands on
                    // x=0, under the first label.
                    int dateTime=DateTime.getDayOfWeek(pointList.get(i).measureTime);
                    PointValue value = new PointValue(dateTime-1, pointList.get(i).pointY);
                    values.add(value);
                }
                Line line = createRingLine();
                line.setColor(chartColors.get(p).intValue());
                line.setValues(values);
                allLines.add(line);
                nodata=false;
            }

        }
        //X坐标轴
        List<AxisValue> axisValueX=new ArrayList<AxisValue>();
        for (int i=0;i<day;i++) {
            AxisValue  value=new AxisValue(i);
            // Each label is the date string followed by one space.
            value.setLabel(showDate.get(i)+" ");//设置x轴上点的标签
            axisValueX.add(value);
        }
        //Y坐标轴
        List<AxisValue> axisValueY=new ArrayList<AxisValue>();
        for (float i=0;i<125;i+=25) {
            AxisValue  value=new AxisValue(i);
            axisValueY.add(value);
        }
        LineChartData data=new LineChartData(allLines);
        NoData noData = createNoData(nodata);
        Axis axisX=new Axis(axisValueX).setHasLines(true).setTextColor(Color.parseColor("#999999")); if (noData.isShow()) axisX.setName(noData.getText());//X轴
        axisX.setInside(false);
        Axis axisY=new Axis(axisValueY).setHasLines(true).setMaxLabelChars(4).setTextColor(Color.parseColor("#999999"));//Y轴
        axisY.setFormatter(new SimpleAxisValueFormatter().setAppendedText("%".toCharArray()));//可以设置添加在Value尾部的文字

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);

        data.setValueLabelTextSize(10);

        chartView.setLineChartData(data);
        chartView.setViewportCalculationEnabled(false);
        Viewport v=chartView.getMaximumViewport();
        v.set(v.left,100, v.right,0);
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.startDataAnimation();

    }

    /**
     * 绘制带标记点的折线图，flagIndex 处的点被突出显示
     *
     * @param chartView 折线图控件
     * @param flagIndex 需要标记的点的下标
     */
    public void drawFlaggedLineChart(LineChartView chartView, int flagIndex) {
        // Interaction is on so a point can be selected, which is the only time its label appears,
        // since labels are limited to selected values below. Zooming by gesture is turned off
        // here.
        chartView.setInteractive(true);
        chartView.setZoomEnabled(false);

        String values[] = {"","","","","","",""};
        int numValues = values.length;

        // flagIndex must be 0 to 6; anything else throws IndexOutOfBoundsException before any data
        // is built.
        if (flagIndex < 0 || flagIndex >= numValues) {
            throw new IndexOutOfBoundsException("value index is 0 - " + numValues + " flagIndex:"
                    + flagIndex);
        }

        List<AxisValue> axisValuesX = new ArrayList<AxisValue>();   // X坐标轴的坐标数据
        List<PointValue> pointValues = new ArrayList<PointValue>();     // 单个坐标点数据

        int i = 0;
        for (i = 0; i < numValues; ++i) {
            // Math.random() returns a value in [0, 1), so each value runs from 0 up to but not
            // including 100, and the chart differs on every call.
            float value = (float) Math.random() * 100;

            // Only the point at flagIndex carries a non-empty label; all the others get an empty
            // one.
            if (flagIndex == i) {
                PointValue p = new PointValue(i, value);
                p.setLabel("重度污染");
                pointValues.add(p);
            } else {
                PointValue p = new PointValue(i, value);
                p.setLabel("");
                pointValues.add(p);
            }

            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(values[i]);

            axisValuesX.add(axisValue);
        }

        // The ring line receives the seven values and a fixed color, and shows a label only for a
        // selected point.
        Line ring = createRingLine(); // 空环
        ring.setValues(pointValues);
        ring.setColor(Color.parseColor("#DAC9BD"));
        ring.setCubic(true);
        ring.setShape(ValueShape.CIRCLE);
        ring.setFilled(true);
        ring.setHasLabelsOnlyForSelected(true);
        ring.setHasLines(true);


        List<Line> lines = new ArrayList<Line>();
        lines.add(ring);
        LineChartData data = new LineChartData(lines);
        data.setValueLabelBackgroundAuto(true);       // 显示点的label

        // The Y axis gets no explicit values, so its ticks come from the library's automatic
        // spacing over the 0–100 viewport.
        Axis axisY = new Axis().setHasTiltedLabels(false).setHasLines(true).setTextColor(Color.parseColor("#888888"));
        Axis x = new Axis(axisValuesX).setHasLines(true).setTextColor(Color.parseColor("#888888"));
        data.setAxisXBottom(x);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);

        chartView.setLineChartData(data);

        chartView.setViewportCalculationEnabled(false);
        Viewport v = chartView.getMaximumViewport();
        v.set(v.left,100, v.right,0);
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
        chartView.setZoomType(ZoomType.HORIZONTAL);//设置只可以水平缩放
        chartView.startDataAnimation();
    }

    /**
     * Draws the same seven random values as single-subcolumn columns. The column at flagIndex gets
     * its own color and the others share another. Labels show on every column, and the view is
     * neither interactive nor zoomable.
     */
    public void drawFlaggedColumnChart(ColumnChartView columnChartView, int flagIndex) {
        columnChartView.setInteractive(false);
        columnChartView.setZoomEnabled(false);


        String values[] = {"","","","","","",""};
        int numValues = values.length;

        // Same 0 to 6 range check as the line version, throwing before any column is built.
        if (flagIndex < 0 || flagIndex >= numValues) {
            throw new IndexOutOfBoundsException("value index is 0 - " + numValues + " flagIndex:"
                    + flagIndex);
        }
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values2;
        List<AxisValue> axisValuesX = new ArrayList<>();   // X坐标轴的坐标数据

        int i = 0;
        for (i = 0; i < numValues; ++i) {
            values2 = new ArrayList<SubcolumnValue>();

            float value = (float) Math.random() * 100;
            if (flagIndex == i) {
                SubcolumnValue v = new SubcolumnValue(value,
                        Color.parseColor("#7fe45f5f")).setColor(Color.parseColor("#7fe45f5f"));
                values2.add(v);
            } else {
                SubcolumnValue v = new SubcolumnValue(value,
                        Color.parseColor("#7f748b9e"));
                values2.add(v);
            }

            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(values[i]);

            axisValuesX.add(axisValue);

            Column column = new Column(values2);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);

        }


        ColumnChartData data = new ColumnChartData(columns);
        data.setValueLabelBackgroundAuto(true);

        Axis axisY = new Axis().setLineColor(Color.parseColor("#d4d4d4")).setHasLines(true).setTextColor(Color.parseColor("#888888"));
        Axis x = new Axis(axisValuesX).setLineColor(Color.parseColor("#d4d4d4")).setHasLines(true).setTextColor(Color.parseColor("#888888"));
        data.setAxisXBottom(x);
        data.setAxisYLeft(axisY);

        columnChartView.setColumnChartData(data);


        columnChartView.setViewportCalculationEnabled(false);
        // As with the line charts, y is fixed to 0–100 and the x bounds come from the measured
        // viewport. This method starts no data animation.
        Viewport v = columnChartView.getMaximumViewport();
        v.set(v.left,100, v.right,0);
        columnChartView.setMaximumViewport(v);
        columnChartView.setCurrentViewport(v);
    }


    /**
     * @param minutesFloat 时间值
     */
    private String formatMinutes(float minutesFloat){
        // Reads the argument as minutes and writes it as minutes:seconds with two-digit seconds.
        // For example, 2.5 becomes 150 seconds and "2:30", 8 becomes "8:00", and 0.1 becomes 6
        // seconds and "0:06".
        StringBuilder sb = new StringBuilder();

        // The cast truncates toward zero, so fractions of a second are dropped.
        int totalSeconds = (int) (minutesFloat * 60.0f);

        int minutes;
        int seconds;

        // totalSeconds / 60 is already integer division, so Math.floor receives a whole number and
        // returns that same quotient.
        minutes = (int) Math.floor(totalSeconds / 60);
        seconds = totalSeconds % 60;

        sb.append(String.valueOf(minutes)).append(':');

        // Pads single-digit seconds with a leading zero, so 6 seconds prints as "06" rather than
        // "6".
        if (seconds < 10) {
            sb.append('0');
        }

        sb.append(String.valueOf(seconds));

        return sb.toString();
    }

    /**
     * The format expected is "a:b", which is read as a + b/60. With no ':' in the string, strs[1]
     * throws ArrayIndexOutOfBoundsException, which this catch does not handle. A null string
     * throws NullPointerException.
     */
    private float parseMinutes(String minutesStr){
        try {
            // The third field of "HH:mm:ss" is never read, so "08:30:45" gives 8.5 and seconds do
            // not move the point.
            String[] strs = minutesStr.split(":");
            if (strs.length > 0) {
                float minutes = 0.0f;
                minutes += Float.parseFloat(strs[1]) * 1.0f / 60.0f;
                minutes += Float.parseFloat(strs[0]);
                return minutes;
            }
        } catch (NumberFormatException e) {
            // A field that is not a number, such as an empty hour, is caught here and the method
            // returns 0, which puts the point at x=0.
            e.printStackTrace();
        }
        return 0;
    }



}
