/*
 * Lets the user choose a start hour and an end hour on two cyclic wheels, and returns both when
 * the title bar's logo view is tapped. initView builds the two wheels the same way. initData moves
 * them to the hours passed in the intent extras. The logo handler checks that the end lies after
 * the start before it sets the result and finishes.
 */
package com.calsalio.cbeauty.activity.device.spray.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.common.widget.wheel.NumericWheelAdapter;
import com.calsalio.cbeauty.common.widget.wheel.WheelView;

public class TimeNoticeActivity extends BaseCbueatyActivity {
    public static final String LEFT_POSITION = "left_position";
    public static final String RIGHT_POSITION = "right_position";

    WheelView leftWheel;
    WheelView rightWheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_notice);
    }

    @Override
    protected void initView() {

        leftWheel = (WheelView) findView(R.id.wheelView1);

        rightWheel = (WheelView) findView(R.id.wheelView2);
        // Covers 24 entries from 0 to 23, each formatted with %s:00. Because the range starts at
        // 0, a wheel index equals its hour.
        leftWheel.setAdapter(new NumericWheelAdapter(0, 23, "%s:00"));
        leftWheel.setCyclic(true);
        leftWheel.setValueTextSize((int)ViewUtil.spToPx(context, 18));
        leftWheel.setItemTextSize((int)ViewUtil.spToPx(context,16));
        // Opaque grey ARGB for the side items and opaque black for the centre value.
        leftWheel.setItemTextColor(0xffCBCBCB);
        leftWheel.setValueTextColor(0xff000000);
        leftWheel.setAdditionalItemHeight(DensityUtil.dip2px(activity,40));
        leftWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_item_bg));
        leftWheel.setIsDrawShadows(false);
        rightWheel.setAdapter(new NumericWheelAdapter(0, 23, "%s:00"));
        rightWheel.setCyclic(true);
        rightWheel.setValueTextSize((int)ViewUtil.spToPx(context, 18));
        rightWheel.setItemTextSize((int)ViewUtil.spToPx(context,16));
        rightWheel.setItemTextColor(0xffCBCBCB);
        rightWheel.setValueTextColor(0xff000000);
        rightWheel.setAdditionalItemHeight(DensityUtil.dip2px(activity,40));
        rightWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_item_bg));
        rightWheel.setIsDrawShadows(false);
    }

    @Override
    protected void initListener() {
        titleBar2.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.i("点击了返回");
                // The indices are what gets returned. The item strings below only go to the log.
                int  index1 = leftWheel.getCurrentItem();
                int  index2 = rightWheel.getCurrentItem();
                String value1 = (String) leftWheel.getAdapter().getItem(index1);
                String  value2 = (String) rightWheel.getAdapter().getItem(index2);
                LogUtils.e(index1+"=index1=======value="+value1);
                LogUtils.e(index2+"=index2=======value="+value2);
                // The end must be strictly later than the start, so a range cannot wrap past
                // midnight even though the wheels are cyclic. 8 and 22 are accepted, while 22 and
                // 8, or 8 and 8, show the toast and keep the screen open.
                if(index2<=index1)
                    ToastUtil.showToast(TimeNoticeActivity.this,getString(R.string.setting_show_toast));
                else
                {
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putInt(LEFT_POSITION, index1);
                    data.putInt(RIGHT_POSITION, index2);
                    intent.putExtras(data);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        titleBar2.setTitleText(getString(R.string.setting_time_quantum));
        // Both default to 0. With no extras the wheels start equal, so the end must be moved
        // before the screen will close.
        int left_position = getIntent().getIntExtra(LEFT_POSITION, 0);
        int right_position = getIntent().getIntExtra(RIGHT_POSITION, 0);
        leftWheel.setCurrentItem(left_position);
        rightWheel.setCurrentItem(right_position);
    }
}
