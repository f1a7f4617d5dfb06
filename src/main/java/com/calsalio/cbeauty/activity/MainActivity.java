/*
 * Hosts the app's four main tabs (home, course, device, mine) in a BottomTabView and rebuilds the
 * shared title bar, `titleBar2`, whenever the selected page changes. On the home tab the bar fades
 * from a start colour to the theme colour as HomeFragment reports how far it has scrolled, using
 * per-channel deltas computed once in initListener. EventBus events feed weather and skin-test
 * state into the home bar. On creation a background thread reconciles stored download records
 * against files on disk. A double back press within two seconds tears down the whole process.
 */
package com.calsalio.cbeauty.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.home.SelectCityListActivity;
import com.calsalio.cbeauty.activity.mine.SetingActivity;
import com.calsalio.cbeauty.activity.question.QuestionActivity;
import com.calsalio.cbeauty.activity.question.QuestionResultActivity;
import com.calsalio.cbeauty.activity.scan.ScanCodeActivity;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.widget.sliding.BottomTabView;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.cbeauty.fragment.CourseFragment;
import com.calsalio.cbeauty.fragment.DeviceFragment;
import com.calsalio.cbeauty.fragment.HomeFragment;
import com.calsalio.cbeauty.fragment.MyFragment;
import com.calsalio.cbeauty.manager.AppManager;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.HomeWeatherDataModel;
import com.calsalio.cbeauty.model.event.SkinTestEvent;
import com.calsalio.cbeauty.update.UpdateVersionManager;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.downloader.DownloadService;
import com.calsalio.common.downloader.download.DownloadInfo;
import com.calsalio.common.downloader.download.DownloadManager;
import com.calsalio.device.biz.DeviceManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * main activity(tabhost)
 */
public class MainActivity extends BaseCbueatyActivity implements HomeFragment.OnFragmentScrollInteractionListener
{
    /**
     * Scroll distance, in the units HomeFragment reports, at which the title bar reaches the full
     * theme colour; 150 gives a 50% blend.
     */
    private static final float SCROLL_DISTANCE = 300;

    private List<Fragment> fragments;

    private BottomTabView tabView;
    private UpdateVersionManager updateManager;
    private TextView locationText;
    private TextView temperatureText;
    /**
     * Last temperature received, truncated to whole degrees; it stays 0 until the first weather
     * event, so the bar then reads "0℃".
     */
    private int temperature;
    /**
     * Most recent skin-test state from EventBus, read each time the home title bar is rebuilt;
     * null until the first event arrives.
     */
    SkinTestEvent skinTestEvent;
    DownloadManager downloadManager;

    /**
     * Per-channel difference between the theme colour and the start colour, which may be negative;
     * filled by computeColorDeltas.
     */
    private int deltaR, deltaB, deltaG;
    private int startR, startB, startG;
    private int startColor;
    private int themeColor;
    /**
     * Colour the home bar shows now, kept so that switching back to the home tab restores the
     * colour reached by scrolling.
     */
    private int currentColor;
    /**
     * Time of the previous back press in milliseconds; starting at 0 means the first press always
     * counts as more than 2000 ms ago.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Enabled before super.onCreate runs, so the base class setup happens with EventBus
        // delivery turned on and the onEventMainThread handlers can receive events.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        setTransitionEnabled(false);
        initDownload();
    }

    /**
     * Repairs download records left by an earlier run on a worker thread, so the stored-list read
     * stays off the UI thread.
     */
    private void initDownload()
    {
 		if (downloadManager == null){
         downloadManager = DownloadService.getDownloadManager(this);
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final List<DownloadInfo> downloadInfoList = downloadManager.getDownloadInfoList();
                for (int i = 0; i < downloadInfoList.size(); i++ )
                {
                    DownloadInfo downloadInfo = downloadInfoList.get(i);
                    if (downloadInfo != null)
                    {
                        // A record still marked LOADING was interrupted. If its file exists it is
                        // marked CANCELLED; otherwise its record is removed and the entry is set
                        // to STARTED.
                        if (downloadInfo.getState().value() == HttpHandler.State.LOADING.value())
                        {
                            //如果已下载完则取消否则重新下载
                            if (new File(downloadInfo.getFileSavePath()).exists())
                            {
                                // Updates the in-memory entry only; the stored record is left as
                                // it is.
                                downloadInfoList.get(i).setState(HttpHandler.State.CANCELLED);
                            } else
                            {
                                try
                                {
                                    // A DbException here is only printed, and the entry is still
                                    // set to STARTED below.
                                    downloadManager.removeDownload(downloadInfo);
                                } catch (DbException e)
                                {
                                    e.printStackTrace();
                                }
                                downloadInfoList.get(i).setState(HttpHandler.State.STARTED);
                            }
                        } else if (downloadInfo.getState().value() == HttpHandler.State.SUCCESS.value())
                        {
                            // A SUCCESS record whose file has since disappeared is treated like an
                            // unfinished download: record removed, entry set to STARTED. SUCCESS
                            // records whose file exists are left untouched.
                            if (!new File(downloadInfo.getFileSavePath()).exists())
                            {
                                try
                                {
                                    downloadManager.removeDownload(downloadInfo);
                                } catch (DbException e)
                                {
                                    e.printStackTrace();
                                }
                                downloadInfoList.get(i).setState(HttpHandler.State.STARTED);
                            }
                        }
                    }
                }
            }
        }).start();


    }

    @Override
    protected void onResume()
    {
        // The city label is re-read from MyApplication each time the activity returns to the
        // front, for example after the city picker opened from the label. It is null until the
        // home title bar has been built.
        if (locationText != null)
            locationText.setText(MyApplication.getInstance().getCity());
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Stops any downloads still running before teardown; a DbException is printed and
            // teardown continues.
            if (downloadManager != null)
            {
                downloadManager.stopAllDownload();

            }
        } catch (DbException e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
        Fresco.shutDown();
        updateManager.cancelDownload();
        DeviceManager.getInstance().stopLinks();
        // Drops the fragment list and tab view references after the other managers have been shut
        // down.
        fragments.clear();
        fragments = null;
        tabView = null;
    }

    /**
     * 启动主界面
     */
    public static void launch(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Alias of launch.
     */
    public static void start(Context context) { launch(context); }

    /**
     * Alias of launch.
     */
    public static void startMainActivity(Context context) { launch(context); }

    @Override
    protected void initView()
    {
        setupHomeTitleBar();
        tabView = (BottomTabView) findViewById(R.id.mBottomTabView);
        // Switching pages is only possible by tapping a tab, not by swiping.
        tabView.setSlidingEnabled(false);
        HomeFragment homeFragment = HomeFragment.newInstance();
        CourseFragment courseFragment = CourseFragment.createInstance();
        DeviceFragment connectFragment = DeviceFragment.newInstance();
        MyFragment myFragment = MyFragment.newInstance();
        // Order matters: position 0 to 3 here is the page index that pageChangeListener switches
        // on to pick a title bar.
        fragments = new ArrayList<Fragment>();
        fragments.add(homeFragment);
        fragments.add(courseFragment);
        fragments.add(connectFragment);
        fragments.add(myFragment);
        // Tab labels come from a string array, expected to hold one entry per fragment in the same
        // order.
        String[] mMainTab = this.getResources().getStringArray(R.array.main_tab_array);
        tabView.setTabTextColor(getResources().getColor(R.color.tab_item_normal_color));
        tabView.setTabSelectColor(getResources().getColor(R.color.tab_item_sel_color));
        tabView.setTabLayoutBackgroundResource(R.mipmap.tab_bg);
        // Icons are pairs per tab, in tab order: normal then selected (n/f).
        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        drawables.add(getResources().getDrawable(R.mipmap.menu1_n));
        drawables.add(getResources().getDrawable(R.mipmap.menu1_f));
        drawables.add(getResources().getDrawable(R.mipmap.menu2_n));
        drawables.add(getResources().getDrawable(R.mipmap.menu2_f));
        drawables.add(getResources().getDrawable(R.mipmap.menu3_n));
        drawables.add(getResources().getDrawable(R.mipmap.menu3_f));
        drawables.add(getResources().getDrawable(R.mipmap.menu4_n));
        drawables.add(getResources().getDrawable(R.mipmap.menu4_f));

        tabView.setIconBounds(0,0, 55,55);
        tabView.setTabTextSize(11);
        tabView.setTabs(Arrays.asList(mMainTab), fragments, drawables);
        // A limit of 4 is at least the 3 other pages, so all four fragments stay alive while
        // switching tabs.
        tabView.getViewPager().setOffscreenPageLimit(4);
    }

    @Override
    protected void initData()
    {
        // Title bars are rebuilt only on page changes; the first page's bar is built directly by
        // initView.
        tabView.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void initListener()
    {
        // Both end colours are read and their channels cached before any scroll callback can need
        // the interpolation.
        startColor = this.getResources().getColor(R.color.color_95);
        currentColor = startColor;
        themeColor = this.getResources().getColor(R.color.color_app_themes);
        computeColorDeltas();
        updateManager = new UpdateVersionManager(MainActivity.this);
        updateManager.init();
        // The update manager is initialised and registered here, and its download is cancelled in
        // onDestroy.
        updateManager.register();
        //输出测试
        LogUtils.i("Phone Info:"+ Build.VERSION.RELEASE+"#"+ Build.VERSION.SDK_INT+"#"+ Build.MODEL+"#"+ Build.DEVICE);
    }

    /**
     * The first press shows a toast and records the time. A second press within 2000 ms cancels
     * queued network requests, finishes every activity, then kills the process and exits.
     */
    public void handleBackPress()
    {
        if (System.currentTimeMillis() - lastBackPressTime > 2000)
        {
            ToastUtil.showShortToast(activity, getString(R.string.again_pressed));
            lastBackPressTime = System.currentTimeMillis();
        } else
        {
            NetworkQueueManager.getInstance().cancelAll();
            AppManager.getInstance().finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean condition = false;
        switch (keyCode)
        {
            // Back is always consumed here, so the default finish-on-back never runs; every other
            // key goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                condition = true;
                break;
            default:
                condition = super.onKeyDown(keyCode, event);
                break;
        }
        return condition;
    }

    @Override
    public void onScroll(int dir, int scrollDistance)
    {
        // Called by HomeFragment as it scrolls; only the distance is used, not the direction.
        updateTitleBarColor(scrollDistance);
    }

    /**
     * 获取天气气温
     */
    public void onEventMainThread(HomeWeatherDataModel homeWeatherDataModel)
    {
        if (temperatureText != null)
        {
            // The temperature is cast to int, so 23.7 becomes 23. Updates happen only once the
            // home bar's temperature label exists.
            this.temperature = (int) homeWeatherDataModel.getTemp();
            LogUtils.i("------weather------" + temperature);
            temperatureText.setText(TextUtils.isEmpty(temperature + "") ? "0℃" : temperature + "℃");
        }
    }

    public void onEventMainThread(SkinTestEvent skinTestEvent)
    {
        LogUtils.i("=====SkinTestEvent===="+skinTestEvent.isSkinTest());
        this.skinTestEvent = skinTestEvent;
        // The event is always stored. The bar is rebuilt now only on the home tab; otherwise the
        // stored event is picked up when home is next selected.
        if (tabView.getViewPager().getCurrentItem() == 0)
            setupHomeTitleBar();
    }


    /**
     * 切换标签页时更新标题栏
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageScrolled(final int arg0, final float arg1, final int arg2)
        {

        }


        @Override
        public void onPageSelected(final int arg0)
        {
            // Cases 0 to 3 follow the fragment order in initView; any other index falls back to
            // the course bar.
            switch (arg0)
            {
                case 0:
                    setupHomeTitleBar();
                    break;
                case 1:
                    setupCourseTitleBar();
                    break;
                case 2:
                    setupDeviceTitleBar();
                    break;
                case 3:
                    setupMineTitleBar();
                    break;
                default:
                    setupCourseTitleBar();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(final int arg0)
        {

        }
    };

    final void setupHomeTitleBar()
    {

        // Uses the colour last reached by scrolling rather than the start colour, so returning to
        // home keeps the fade state.
        titleBar2.setTitleBarBackgroundColor(currentColor);
        titleBar2.setTitleText(" ");
        titleBar2.removeLeftViews();
        // A fresh left layout is inflated on every call, and the label fields are re-pointed at
        // it. Older labels stop receiving weather or city updates.
        View locationLayout = layoutInflater.inflate(R.layout.home_title_left, null);
        locationText = (TextView) findChildView(locationLayout, R.id.loction_text);
        locationText.setText(MyApplication.getInstance().getCity());
        temperatureText = (TextView) findChildView(locationLayout, R.id.temperature_text);
        temperatureText.setText(TextUtils.isEmpty(temperature + "") ? "0℃" : temperature + "℃");
        titleBar2.addLeftView(locationLayout);
        titleBar2.setTitleGravity(Gravity.CENTER,Gravity.CENTER);
        locationText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openActivity(SelectCityListActivity.class);
            }
        });
        titleBar2.removeRightViews();
        // The questionnaire icon is added only when the latest skin-test event says so. It is
        // placed before the device icon, which is always added.
        if (skinTestEvent != null && skinTestEvent.isSkinTest())
        {
            ImageView wenjuanView = BarConfig.createImageView(this, R.mipmap.menu_wenjuan);
            titleBar2.addRightView(wenjuanView);
            wenjuanView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The questionnaire flag is read at click time, from the event captured when
                    // the bar was built.
                    if (skinTestEvent.isQuestionFlag())
                    {
                        openActivity(QuestionResultActivity.class);
                    } else
                    {
                        openActivity(QuestionActivity.class);
                    }
                }
            });
        }

            ImageView mImageView = BarConfig.createImageView(this, R.mipmap.menu_shebei);
            titleBar2.addRightView(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the skin-test page, passing false as its second argument.
                    CBeautyDeviceManager.getInstance().openSkinTestPage(activity,false);
                }
            });

    }

    final void setupCourseTitleBar()
    {
        // Non-home tabs always use the solid theme colour; the scroll fade applies only to the
        // home bar.
        titleBar2.setTitleBarBackgroundColor(getResources().getColor(R.color.color_app_themes));
        titleBar2.setTitleText(getString(R.string.my_course));
        titleBar2.removeLeftViews();
        titleBar2.removeRightViews();
        titleBar2.setTitleGravity(Gravity.CENTER, Gravity.CENTER);
    }

    final void setupDeviceTitleBar()
    {
        titleBar2.setTitleBarBackgroundColor(getResources().getColor(R.color.color_app_themes));
        titleBar2.setTitleText(getString(R.string.device));
        titleBar2.removeLeftViews();
        titleBar2.removeRightViews();

        ImageView mImageView = BarConfig.createImageView(this, R.mipmap.icon_device_scan);
        titleBar2.addRightView(mImageView);
        titleBar2.setTitleGravity(Gravity.CENTER, Gravity.CENTER);
        mImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Scanning needs an account: logged-out users are sent to login instead of the
                // scanner.
                if (!LoginManager.isLoggedIn())
                {
                    LoginActivity.launch((Context) activity);
                } else
                {
                    AppTools.startActivity(activity,ScanCodeActivity.class);
                }

            }
        });
        titleBar2.setTitleGravity(Gravity.CENTER, Gravity.CENTER);

    }


    final void setupMineTitleBar()
    {
        titleBar2.setTitleBarBackgroundColor(getResources().getColor(R.color.color_app_themes));
        titleBar2.setTitleText(getString(R.string.my));
        titleBar2.removeLeftViews();
        titleBar2.removeRightViews();
        ImageView setImageView = BarConfig.createImageView(this, R.mipmap.icon_set);
        titleBar2.addRightView(setImageView);
        titleBar2.setTitleGravity(Gravity.CENTER, Gravity.CENTER);
        setImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppTools.startActivity(activity,SetingActivity.class);
            }
        });
    }

    private void updateTitleBarColor(int scrollDistance)
    {
        // Float division: 150 / 300 = 0.5. Values at or below 0 give the start colour, values
        // above 1 give the theme colour, and values in between are blended.
        float percent = scrollDistance / SCROLL_DISTANCE;
        if (percent <= 0)
        {
            currentColor = this.getResources().getColor(R.color.color_95);
            titleBar2.setTitleBarBackgroundColor(currentColor);
        } else if (percent <= 1 && percent > 0)
        {
            currentColor = interpolateColor(percent);
            titleBar2.setTitleBarBackgroundColor(currentColor);
        } else
        {
            currentColor = getResources().getColor(R.color.color_app_themes);
            titleBar2.setTitleBarBackgroundColor(currentColor);
        }


    }

    /**
     * Blends linearly per channel. For example, start red 100 with deltaR 100 at fraction 0.5
     * gives 150. Alpha is fixed fully opaque, and each channel stays within 0–255 for a fraction
     * in 0..1.
     */
    private int interpolateColor(float fraction)
    {
        int red = (int) (startR + deltaR * fraction);
        int green = (int) (startG + deltaG * fraction);
        int blue = (int) (startB + deltaB * fraction);

        return 0xff000000 + (red << 16) + (green << 8) + blue;
    }


    /**
     * Splits both colours into 8-bit channels by masking and shifting; for example 0xFF336699
     * gives red 0x33, green 0x66, blue 0x99. The deltas are theme minus start.
     */
    private void computeColorDeltas()
    {
        // theme color components
        int one = (themeColor & 0xff0000) >> 16;
        int two = (themeColor & 0xff00) >> 8;
        int three = (themeColor & 0xff);
        // start color components
        startR = (startColor & 0xff0000) >> 16;
        startG = (startColor & 0xff00) >> 8;
        startB = (startColor & 0xff);
        // compute the delta
        deltaR = one - startR;
        deltaG = two - startG;
        deltaB = three - startB;
    }
}
