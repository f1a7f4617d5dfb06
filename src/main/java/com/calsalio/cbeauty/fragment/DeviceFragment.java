/*
 * Shows the signed-in user's bound devices in a pull-to-refresh list and keeps it current by
 * fetching the remote device list again every ten seconds while the fragment is resumed and
 * visible. refreshDevices fetches the list and stores it as JSON in the application cache, then
 * passes it to updateDevices. updateDevices hands it to CBeautyDeviceManager and reads back the
 * bound models that the adapter shows. When a fetch fails, the cached JSON is used instead. Login,
 * logout, unbind and recommend-device events also trigger a refresh, and the lifecycle callbacks
 * start and cancel the delayed refresh on one shared WeakHandler.
 */
package com.calsalio.cbeauty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.DeviceAdapter;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.WeakHandler;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.device.BaseDeviceModel;
import com.calsalio.cbeauty.model.event.BindSuccessEvent;
import com.calsalio.cbeauty.model.event.UpdentRecommendDeviceEvent;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.biz.event.UnBindEvent;
import com.calsalio.device.model.DeviceModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class DeviceFragment extends BaseFragment {
    PullToRefreshScrollView refreshLayout;

    private RelativeLayout addDeviceLayout;
    private LinearListView deviceList;
    private DeviceAdapter adapter;

    EmptyView emptyView;

    /**
     * Holds the rows the adapter shows and the item click indexes by position. It is reassigned
     * from CBeautyDeviceManager in initListener and updateDevices, so it is always the same list
     * last given to the adapter.
     */
    List<BaseDeviceModel> devices = new ArrayList<>();

    WeakHandler handler = new WeakHandler();
    private final static int REFRESH_DELAY_MS = 10 * 1000;
    /**
     * A single instance, so that removeCallbacks can cancel it. Every post is preceded by a
     * removal, which keeps a second copy from being queued.
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDevices();
        }
    };

    public static DeviceFragment newInstance() {
        DeviceFragment fragment = new DeviceFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(refreshRunnable);
        // Schedules a refresh 100 ms after resuming instead of running it inline, and cancels any
        // refresh still pending.
        handler.postDelayed(refreshRunnable, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending callback and message, so no refresh runs on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once resumed. Before that, onResume does the scheduling, so a visibility
        // change while paused or not yet started is ignored here.
        if (isResumed()) {
            if (isVisibleToUser) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 100);
            } else {
                handler.removeCallbacks(refreshRunnable);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = findView(R.id.device_refresh_layout);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        addDeviceLayout = findView(R.id.device_add);
        deviceList = findView(R.id.device_list);
        emptyView = findView(R.id.empty_view);
        // The empty view swaps the device list out for its loading, empty and error states.
        emptyView.setContentView(deviceList);
        emptyView.setErrorClickListener(this, "refresh");
    }

    @Override
    protected void initData() {
        addDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBindDevice();
            }
        });
        deviceList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // The position matches devices because updateDevices gives this same list to the
                // adapter.
                BaseDeviceModel baseDeviceModel = devices.get(position);
                if (baseDeviceModel != null && baseDeviceModel.getmDeviceDetailsModel() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id",
                            baseDeviceModel.getmDeviceDetailsModel().getDeviceId());
                    bundle.putSerializable("deviceModel", baseDeviceModel.getmDeviceDetailsModel());
                    // The target activity comes from the model itself, with the device id and the
                    // serialized details model passed as extras.
                    AppTools.startActivity((Activity) context, baseDeviceModel.getActClass(), bundle, false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> pullToRefreshBase) {
                // A loading state means a first fetch is already running, so the pull gesture is
                // ended at once instead of starting a second fetch.
                if (emptyView.isLoading()) {
                    refreshLayout.onRefreshComplete();
                } else {
                    // The pending periodic refresh is cancelled because a fetch starts now; its
                    // callback schedules the next one.
                    handler.removeCallbacks(refreshRunnable);
                    refreshDevices();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Shows whatever the manager already holds before the first fetch completes.
        devices = CBeautyDeviceManager.getInstance().getBoundDeviceModels();
        adapter = new DeviceAdapter(context, devices);
        deviceList.setAdapter(adapter);
    }

    /**
     * 绑定设备
     */
    final void startBindDevice() {
        // Without a login, only the login screen opens and no binding is attempted.
        if (!LoginManager.isLoggedIn()) {
            LoginActivity.startLoginActivity(context);
        } else {
            try {
                DeviceBindManager.bindDevice((Activity) context, new ICallback() {
                    @Override
                    public void onSuccess(final Object result, int i) {
                        refreshDevices();
                        // The broadcast reaches this fragment too, but its BindSuccessEvent
                        // handler is empty, so the list is refreshed once.
                        EventBus.getDefault().post(new BindSuccessEvent());
                    }

                    @Override
                    public void onFailure(int i, String s, int i1) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void refreshDevices() {
        if (LoginManager.isLoggedIn()) {
            // The full loading state appears only on a first load with no rows and no pull in
            // progress. Otherwise the existing rows stay visible while fetching.
            if (!refreshLayout.isRefreshing() && devices.isEmpty()) {
                emptyView.showLoading();
            }
            DeviceManager.getInstance().fetchDeviceList(new ICallback<List<DeviceModel>>() {

                @Override
                public void onSuccess(List<DeviceModel> deviceModels, int i) {
                    // 本地数据处理
                    LogUtils.i("deviceModels------>" + deviceModels);
                    if (deviceModels != null) {
                        // Serialized with the same Set type token that onFailure uses to read it
                        // back.
                        String deviceListStr = GsonUtil.getInstance().toJson(deviceModels,
                                new TypeToken<Set<DeviceModel>>() {
                                }.getType());
                        MyApplication.putCache(
                                "deviceListCacheKey", deviceListStr,
                                -1);
                        // Copying into a HashSet removes entries that are equal by DeviceModel's
                        // equals.
                        Set<DeviceModel> deviceModelSet = new HashSet<>(deviceModels);
                        updateDevices(deviceModelSet);
                    } else {
                        updateDevices(null);
                    }
                    // The next refresh is scheduled only while visible and resumed. Otherwise
                    // polling stops until onResume or setUserVisibleHint schedules it again.
                    if (getUserVisibleHint() && isResumed()) {
                        handler.removeCallbacks(refreshRunnable);
                        handler.postDelayed(refreshRunnable, REFRESH_DELAY_MS);
                    }
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    // 本地数据处理
                    String deviceListStr = (String) MyApplication
                            .getCache("deviceListCacheKey");
                    // A missing cache or an empty JSON array counts as no data. updateDevices
                    // first shows the empty state, and showError then replaces it.
                    if (TextUtils.isEmpty(deviceListStr) || "[]".equals(deviceListStr)) {
                        updateDevices(null);
                        emptyView.showError();
                    } else {
                        // The cached JSON was written in onSuccess, so it deserializes back into a
                        // Set of DeviceModel.
                        Set<DeviceModel> allDevices = GsonUtil.getInstance()
                                .fromJson(deviceListStr,
                                        new TypeToken<Set<DeviceModel>>() {
                                        }.getType());
                        updateDevices(allDevices);
                    }
                    if (getUserVisibleHint() && isResumed()) {
                        handler.removeCallbacks(refreshRunnable);
                        handler.postDelayed(refreshRunnable, REFRESH_DELAY_MS);
                    }
                }
            });
        } else {
            // When logged out the list is cleared and nothing is rescheduled, so periodic
            // refreshing stops.
            updateDevices(null);
        }

    }


    /**
     * Every refresh path ends here, including a null set. The manager receives the set, and the
     * rows come back from getBoundDeviceModels, so the list shows what the manager derives rather
     * than the raw input.
     */
    private void updateDevices(Set<DeviceModel> deviceModels) {
        CBeautyDeviceManager.getInstance().setDeviceDetailsSet(deviceModels);
        this.devices = CBeautyDeviceManager.getInstance().getBoundDeviceModels();
        adapter.setData(devices);
        // Ends any pull animation whether the refresh came from a pull, a timer or an event.
        refreshLayout.onRefreshComplete();

        // Picks the empty or content state from the derived list, not from the input set.
        if (devices.isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }
    }

    /**
     * Unbinding, logout, login and a recommend-device update each reload the list through
     * refreshDevices.
     */
    public void onEventMainThread(UnBindEvent event) {
        refreshDevices();
    }

    public void onEventMainThread(BindSuccessEvent event) {
    }

    public void onEventMainThread(LogoutEvent event) {
        refreshDevices();
    }

    public void onEventMainThread(RefreshTokenErrorEvent event) {
    }

    public void onEventMainThread(LoginEvent event) {
        refreshDevices();
    }

    public void onEventMainThread(UpdentRecommendDeviceEvent event) {
        refreshDevices();
    }

}
