/*
 * Lets the user pick one entry from a string-array resource and returns the choice through
 * setResult when the title bar's logo view is tapped. The IS_LIGHT extra picks the light array,
 * whose choice travels as a 1-based row number, or the notice array, whose items are parsed as
 * integers and whose chosen number travels back. initData sets selectedPosition, row clicks move
 * it, and the adapter reads it on each redraw to place the check icon.
 */
package com.calsalio.cbeauty.activity.device.spray.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;

import java.util.Arrays;
import java.util.List;

public class LightNoticeActivity extends BaseCbueatyActivity {
    public static final String IS_LIGHT = "is_light";
    public static final String CUR_POSITION = "cur_position";

    private LinearListView listView;
    private String label;

    boolean isLight;

    List<String> noticeItems;

    /**
     * Row of the current choice. -1 means none, which the adapter and the back handler both treat
     * as row 0.
     */
    int selectedPosition = -1;

    LightAdaptet adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_light_layout);
    }

    @Override
    protected void initView() {
        listView=findViewById(R.id.ls_light_notice);
        // The adapter must exist before initData calls setData on it.
        adapter=new LightAdaptet(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                LogUtils.i("点击了====="+position);

                // Only the field changes here. The refresh makes convert run again and move the
                // icon.
                selectedPosition=position;
                adapter.notifyDataSetChanged();

            }
        });

        titleBar2.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.i("点击了返回");

                Intent intent = new Intent();
                Bundle data = new Bundle();
                // In light mode the 0-based row becomes a 1-based number: row 2 returns 3, and -1
                // returns 1, matching the first row the adapter marks.
                if(isLight)
                    data.putInt(CUR_POSITION, selectedPosition == -1? selectedPosition+2: selectedPosition+1);
                else
                {
                    // Returns the number inside the chosen item rather than its index, using item
                    // 0 when nothing is chosen. Each item must be a bare integer once the hour
                    // string is removed, or parseInt throws.
                    data.putInt(CUR_POSITION, Integer.parseInt(noticeItems.get(selectedPosition==-1?0:selectedPosition).replace(getString(R.string.setting_hour),"")));
                }

                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        isLight = getIntent().getBooleanExtra(IS_LIGHT, false);
        int cur_position = getIntent().getIntExtra(CUR_POSITION, 1);
        if (!isLight) {
            String[] noticeArray = getResources().getStringArray(R.array.detail_notice_array);
            titleBar2.setTitleText(getString(R.string.setting_time_space));
            noticeItems = Arrays.asList(noticeArray);
            // Finds the row whose number equals cur_position. For example, an item holding 4 plus
            // the hour string matches cur_position 4. With no match, selectedPosition stays -1.
            for(int i=0;i<noticeItems.size();i++)
            {
                int item = Integer.parseInt(noticeItems.get(i).replace(getString(R.string.setting_hour),""));
                if(item == cur_position)
                {
                    selectedPosition = i;
                    break;
                }
            }
        } else {

            String[] lightArray = getResources().getStringArray(R.array.detail_light_array);
            titleBar2.setTitleText(getString(R.string.setting_light));
            // Turns the 1-based number into a row: the default 1 gives row 0, and 0 gives -1.
            selectedPosition = cur_position-1;
            noticeItems = Arrays.asList(lightArray);

        }

        if(noticeItems==null||noticeItems.size()==0)
        {
            return;
        }
        adapter.setData(noticeItems);
    }


    class LightAdaptet extends HelperAdapter<String> {

        public LightAdaptet(Context context) {
            super(context, R.layout.light_notice_item);
        }

        @Override
        public void convert(HelperHolder holder,int positon,String data) {
            if(data!=null)
            {
                holder.setText(R.id.tv_light,data);

                // Shows the icon on the selected row, or on row 0 when nothing is selected. Every
                // other row hides it explicitly, so the mark leaves its old row when the selection
                // moves.
                if(selectedPosition!=-1 && selectedPosition == positon)
                {
                    holder.setVisible(R.id.iv_light,true);
                }
                else if(selectedPosition == -1 && positon == 0)
                {
                    holder.setVisible(R.id.iv_light,true);
                }
                else
                {
                    holder.setVisible(R.id.iv_light,false);
                }
            }
        }
    }
}
