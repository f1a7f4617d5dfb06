/*
 * Lists device types in a pull-to-refresh grid, taking deviceList and refreshDevices from
 * _BindMainActivity; a pull in either direction reloads. The grid header holds a search box. Each
 * edit filters deviceList by device type name on a background thread and sends the matches to
 * searchHandler, tagged with a generation number so that only the latest search changes the grid.
 * Tapping a device opens BindDeviceSubTypeActivity, and the settings button starts the QR capture
 * screen for a result. Typing "debug" opens the WiFi binding screen with only the intent's bind
 * type set.
 */
package com.calsalio.bindlibrary.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridViewBind;
import com.handmark.pulltorefresh.library.extras.HeaderGridView;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.adpter.MainGridViewAdpter;
import com.calsalio.bindlibrary.biz._BindMainActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.qr_code.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

public class BindMainActivity extends _BindMainActivity
{
    static final boolean debugMode = false;
    private HeaderGridView gridView;
    private PullToRefreshGridViewBind pullRefreshGrid;
    MainGridViewAdpter gridAdapter;
    EditText searchEdit;
    private static final int requestCodeScan = 1;
    private View emptyView;
    private View noViewTypeView;
    /**
     * The list the grid is showing right now, either all of deviceList or the latest search
     * matches. Item clicks are looked up in it.
     */
    List<DeviceInfoModel> devices;

    int bindType;

    final int resultMessage = 1;
    final int resetMessage = 2;
    /**
     * This counter is raised on every search. searchHandler accepts a filtered list only when its
     * arg1 equals the current value.
     */
    int searchGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        hideKeyboard();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The bind type defaults to 3 when the intent carries no "bindType" extra. It is used only
        // by the "debug" shortcut.
        bindType = intent.getIntExtra("bindType", 3);
        Fresco.initialize(getApplicationContext());

        initHead();

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bind_main_layout;
    }

    @Override
    protected void onBackClick()
    {
        this.finish();
    }

    @Override
    protected void onSettingClick()
    {
        showToast("扫一扫");
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a capture activity is already in the task, the
        // activities above it are cleared instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, requestCodeScan);
    }

    @Override
    protected void initData()
    {
        // initGridView must run first because gridView and searchEdit are used just below and in
        // initListener.
        initGridView();

        if (settingImage != null)
        {
            settingImage.setImageResource(R.drawable.bind_qr_text);
        }
        LayoutInflater inflater = LayoutInflater.from(this);

        // The adapter starts with the base class's deviceList; onDevicesLoaded and searchHandler
        // swap its contents later.
        gridAdapter = new MainGridViewAdpter(this, deviceList);
        gridView.setAdapter(gridAdapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

                // Scrolling hides the search box's cursor, and touching the box shows it again.
                if (Build.VERSION.SDK_INT >= 16)
                {
                    if (searchEdit != null)
                    {
                        if (searchEdit.isCursorVisible())
                        {
                            searchEdit.setCursorVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (Build.VERSION.SDK_INT >= 14)
                {
                    view.setScrollY(firstVisibleItem);
                }

            }
        });

        emptyView = findViewById(R.id.no);

        // Only the drop-down part of the empty view is hidden here. The whole empty view is shown
        // or hidden in onDevicesLoaded.
        emptyView.findViewById(R.id.bind_drop_down_id).setVisibility(View.GONE);
        noViewTypeView = findViewById(R.id.bind_no_view_type);
        noViewTypeView.setVisibility(View.GONE);


    }

    private void initGridView()
    {
        pullRefreshGrid = (PullToRefreshGridViewBind) findViewById(R.id.pull_refresh_grid);
        gridView = pullRefreshGrid.getRefreshableView();
        // A pull down and a pull up both reload the whole list.
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView)
            {
                refreshDevices();


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView)
            {
                refreshDevices();
            }
        });


        // The header is added here, before initData sets the adapter. It holds the search box.
        View headView = LayoutInflater.from(this).inflate(R.layout.gridviewex, null);
        gridView.addHeaderView(headView);
        searchEdit = (EditText) headView.findViewById(R.id.main_search_close_icon);
        searchEdit.clearFocus();
    }

    @Override
    protected void initListener()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The offset of 3 is assumed to match the positions taken up before the devices in
                // this grid; a click on any of those positions is ignored.
                int positionIndex = position - 3;
                // A click at grid position 5 opens devices.get(2). Positions 0 to 2 and any
                // position past the end of the list fail this check.
                if (devices != null && positionIndex >= 0 && positionIndex < devices.size())
                {
                    DeviceInfoModel deviceInfoModel = devices.get(positionIndex);
                    openActivityWithExtra(BindDeviceSubTypeActivity.class, "DeviceInfoModel", deviceInfoModel);

                }

            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (Build.VERSION.SDK_INT >= 16)
                {
                    if (searchEdit != null)
                    {
                        if (!searchEdit.isCursorVisible())
                        {
                            searchEdit.setCursorVisible(true);
                        }
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A touch counts as a clear only between the start of the total right padding
                    // and the plain right padding, which is the area of a right-side drawable. For
                    // width 500, total right padding 60 and right padding 10, a touch at x between
                    // 440 and 490 clears the text.
                    boolean isClean = (event.getX() > searchEdit.getWidth() - searchEdit.getTotalPaddingRight()) && (event.getX() < ((searchEdit.getWidth() - searchEdit.getPaddingRight())));
                    if (isClean)
                    {
                        clearSearch();
                    }
                }

                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        searchEdit.addTextChangedListener(searchWatcher);

    }

    private TextWatcher searchWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (searchEdit != null)
            {
                final String keyword = searchEdit.getText().toString();
                // Every edit starts a new search; clearing the text through clearSearch also comes
                // through here and restores the full list.
                searchDevices(keyword);
                // The "debug" keyword also opens the WiFi binding screen with a fresh model that
                // carries only the bind type from the intent.
                if (keyword != null && keyword.equals("debug"))
                {
                    showProgress("通用绑定");
                    DeviceInfoModel moduleModel = new DeviceInfoModel();
                    Intent intent = getIntent();

                    moduleModel.setBindType(bindType);
                    openActivityWithExtra(BindWifiActivity.class, "DeviceInfoModel", moduleModel);
                }
            }
        }
    };

    final void searchDevices(final String keyword)
    {
        // The generation is taken before the thread starts, so a later search, or a reset, makes
        // any result still in flight out of date.
        final int generation = ++searchGeneration;

        if (TextUtils.isEmpty(keyword))
        {

            // An empty keyword restores the full list on the handler's thread; no filtering thread
            // is started.
            searchHandler.sendEmptyMessage(resetMessage);
        }
        else
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // With no loaded devices, no message is sent and the grid keeps what it
                    // already shows.
                    if (deviceList != null && deviceList.size() > 0)
                    {
                        Message message;
                        List<DeviceInfoModel> searchDevices = new ArrayList<DeviceInfoModel>();
                        for (DeviceInfoModel deviceInfo : deviceList)
                        {
                            // Matching is a case-sensitive substring test on the type name, so the
                            // keyword "fan" matches "Desk fan" but not "Desk Fan".
                            if (deviceInfo != null && deviceInfo.getDeviceTypeName().contains(keyword))
                            {
                                searchDevices.add(deviceInfo);

                            }
                        }
                        message = Message.obtain();
                        message.what = resultMessage;
                        message.arg1 = generation;
                        message.obj = searchDevices;
                        searchHandler.sendMessage(message);
                    }

                }
            }).start();
        }


    }

    final void clearSearch()
    {
        searchEdit.setText("");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * adapter updates run there and not on the search thread.
     */
    Handler searchHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Out-of-date results are dropped. If "a" (generation 1) finishes after "ab"
            // (generation 2) has started, its arg1 of 1 no longer matches and its list is ignored.
            if (msg.what == resultMessage && msg.arg1 == searchGeneration)
            {
                if (msg.obj != null && msg.obj instanceof List)
                {
                    List<DeviceInfoModel> list = (List<DeviceInfoModel>) msg.obj;
                    // When nothing matches, the grid shows no device.
                    if (list != null)
                    {
                        if (gridAdapter != null)
                        {
                            gridAdapter.setDevices(list);
                            devices = list;
                        }
                    }

                }

            }
            else if (resetMessage == msg.what)
            {
                if (gridAdapter != null)
                {

                    // A reset shows the whole deviceList again and points devices back at it, so
                    // clicks map onto the full list.
                    gridAdapter.setDevices(deviceList);
                    devices = deviceList;
                }

            }
        }
    };


    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v != null)
        {
            v.getId();
        }

    }

    @Override
    protected CharSequence getHeadTitle()
    {
        return "设备添加";
    }


    /**
     * The shown list is set back to all of deviceList, which also discards any search filter in
     * place. The pull-to-refresh animation is ended, and the two empty-state views follow whether
     * the list has any entries.
     */
    @Override
    protected void onDevicesLoaded()
    {

        devices = deviceList;
        gridAdapter.setDevices(deviceList);

        pullRefreshGrid.onRefreshComplete();
        if (!deviceList.isEmpty())
        {
            emptyView.setVisibility(View.GONE);
            noViewTypeView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            noViewTypeView.setVisibility(View.VISIBLE);

        }

    }


}
