/*
 * Shows guide and plan entries for one tag in two columns, loaded by
 * CBeautyHomeApi.getHomePlanGuides with the tag ids of the TagItem passed through newInstance.
 * Each load splits the items between the columns and adds a device entry at the top of the left
 * column. For six or more items it also adds a more entry at the end of the right one. The device
 * list stored from the response feeds the dialog opened from the device entry. Tapping an entry
 * dispatches on its item type to the device dialog, the more screen, a course page or a news page.
 * Bind, unbind and SkinTagRefreshEvent events reload the data unless a load is already running,
 * and returning from a device page posts UpdentRecommendDeviceEvent once.
 */
package com.calsalio.cbeauty.fragment.skin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.course.CoursePeriodDetailActivity;
import com.calsalio.cbeauty.activity.course.CourseSingleDetailActivity;
import com.calsalio.cbeauty.activity.home.SkinTagMoreActivity;
import com.calsalio.cbeauty.activity.news.NewsDetailsActivity;
import com.calsalio.cbeauty.adapter.GrideDeviceAdapter;
import com.calsalio.cbeauty.adapter.skin.SkinTagAdapter;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearGrideView;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.device.BaseDeviceModel;
import com.calsalio.cbeauty.model.event.BindSuccessEvent;
import com.calsalio.cbeauty.model.event.SkinTagRefreshEvent;
import com.calsalio.cbeauty.model.event.UpdentRecommendDeviceEvent;
import com.calsalio.cbeauty.model.news.ListItemBean;
import com.calsalio.cbeauty.model.skin.BaseTagModel;
import com.calsalio.cbeauty.model.skin.GuidePlanData;
import com.calsalio.cbeauty.model.skin.GuidePlanDevice;
import com.calsalio.cbeauty.model.skin.HomeTagData;
import com.calsalio.cbeauty.model.skin.SkinDevices;
import com.calsalio.cbeauty.model.skin.TagItem;
import com.calsalio.cbeauty.widget.CommonPopDialog;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.biz.event.UnBindEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SkinTagFragment extends BaseFragment
{

    /**
     * Bundle key for the serialized TagItem, written in newInstance and read in initListener.
     */
    private final static String TAG_ITEM_ARG = "skin_tag_item";

    //左列
    private LinearListView leftListView;
    //右列
    private LinearListView rightListView;

    //左列 adapter
    SkinTagAdapter leftAdapter;
    //右列 adapter
    SkinTagAdapter rightAdapter;

    /**
     * Rebuilt as new lists on each successful load and handed to the adapters; cleared and dropped
     * in onDestroy.
     */
    List<BaseTagModel> leftTagList;
    List<BaseTagModel> rightTagList;

    EmptyView emptyView;
    /**
     * firstLoad stays true until a success, so loading and error screens appear only before any
     * data is shown. loading is true while a request is in flight and blocks event-driven reloads.
     */
    boolean firstLoad = true;
    boolean loading;
    //标签处理

    private TagItem tagItem = null;

    /**
     * Devices from the latest response, read by showDevicesDialog; null before the first success.
     */
    List<SkinDevices> devices;

    /**
     * Set when a device page is opened from the dialog, and consumed once in onResume.
     */
    boolean needsRefresh;

    /**
     * tagItem must be non-null, since its name and ids are logged here.
     */
    public static SkinTagFragment newInstance( TagItem tagItem )
    {
        SkinTagFragment fragment = new SkinTagFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_ITEM_ARG, tagItem);
        fragment.setArguments(bundle);
        LogUtils.i(tagItem.getTagName() + "==newInstance==" + tagItem.getTagIds());
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // Set before super.onCreate, so the flag is already on when the base class's onCreate
        // runs.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Posts the event only on the first resume after a device page was opened, then clears the
        // flag so later resumes post nothing.
        if(needsRefresh){
            EventBus.getDefault().post(new UpdentRecommendDeviceEvent());
            needsRefresh = false;
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_tags;
    }

    @Override
    protected void initView( View content_view )
    {
        leftListView = findView(R.id.leftListView);
        rightListView = findView(R.id.rightListView);
        emptyView = findView(R.id.empty_view);
        emptyView.setContentView(findView(R.id.content_layout));
        // Retry targets are named by string, so these strings must match loadTagData.
        emptyView.setErrorClickListener(this,"loadTagData");
        emptyView.setEmptyClickListener(this,"loadTagData");
    }

    @Override
    protected void initData()
    {
        // Both columns share one handler. It reads the item from the clicked column's own adapter,
        // so position indexes into that column.
        leftListView.setOnItemClickListener(new LinearListView.OnItemClickListener()
        {
            @Override
            public void onItemClick( LinearListView parent, View view, int position, long id )
            {
                handleItemClick(parent, position);
            }
        });
        rightListView.setOnItemClickListener(new LinearListView.OnItemClickListener()
        {
            @Override
            public void onItemClick( LinearListView parent, View view, int position, long id )
            {
                handleItemClick(parent, position);
            }
        });
    }

    private void handleItemClick( LinearListView parent, int position )
    {
        // Type 0 is the device entry added at the top of the left column, and type 2 is the more
        // entry added to the right one. Every other item is cast to GuidePlanData, so any other
        // type must be one.
        BaseTagModel bb = (BaseTagModel) parent.getAdapter().getItem(position);
        if (bb.getItemtype() == 0)
        {
            showDevicesDialog();
        } else if (bb.getItemtype() == 2)
        {
            SkinTagMoreActivity.start(context, tagItem);
        } else
        {
            GuidePlanData guidToPlanData = (GuidePlanData) bb;
            // SKINPLAN items open a course page chosen by period: 2 opens the single course page,
            // 1 the period course page, and other periods do nothing. SKINGUIDE items open a news
            // page built from the item's id, image and abstract; other date types do nothing.
            if ("SKINPLAN".equalsIgnoreCase(guidToPlanData
                    .getDateType()))
            {
                if (guidToPlanData.getPeriod() == 2)
                {
                    CourseSingleDetailActivity.start(context,
                            guidToPlanData.getDataId(),
                            guidToPlanData.getName(), "HET_BEAUTY_MAIN_ACTIVITY");
                } else if (guidToPlanData.getPeriod() == 1)
                {
                    CoursePeriodDetailActivity.start(context,
                            guidToPlanData.getDataId(),
                            guidToPlanData.getName(), "HET_BEAUTY_MAIN_ACTIVITY");
                }
            } else if ("SKINGUIDE".equalsIgnoreCase(guidToPlanData
                    .getDateType()))
            {
                ListItemBean listItemBean = new ListItemBean(guidToPlanData.getDataId(),
                        guidToPlanData.getImageUrl(), false, guidToPlanData.getAbstracts());
                NewsDetailsActivity.start(context,
                        listItemBean, true);
            }
        }
    }


    /***
     * 展示标签后台返回的能够被添加的设备。
     * devices
     */
    private void showDevicesDialog()
    {
        // Requires login; otherwise the login screen opens and no dialog is shown.
        if (!LoginManager.isLoggedIn())
        {
            LoginActivity.start(context);
            return;
        }
        // When the last load returned no devices, a toast is shown instead of the dialog.
        if (devices != null && devices.size() > 0)
        {
            View rootView = layoutInflater.inflate(R.layout.home_dialog_show_devices, null);
            LinearGrideView linearGrideView = findChildView(rootView, R.id.show_gride);
            TextView textView = findChildView(rootView, R.id.show_title);
            // The title depends on whether hasAllSkinDevices reports all the listed devices as
            // present.
            if (CBeautyDeviceManager.getInstance().hasAllSkinDevices(devices))
            {
                textView.setText(R.string.tag_dialog_title);
            } else
            {
                textView.setText(R.string.tag_no_bind_dialog_title);
            }
            // The grid shows the device models matched to the returned devices; grid positions
            // index into this list.
            final List<BaseDeviceModel> deviceModels = CBeautyDeviceManager.getInstance().getMatchedDeviceModels(devices);

            GrideDeviceAdapter deviceAdapter = new GrideDeviceAdapter(deviceModels, context);
            linearGrideView.setAdapter(deviceAdapter);
            CommonPopDialog.Builder builder = new CommonPopDialog.Builder(context);
            builder.setView(rootView);
            final CommonPopDialog dialog = builder.build();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            linearGrideView.setOnItemClickListener(new LinearGrideView.OnItemClickListener()
            {
                @Override
                public void onItemClick( View parent, Object view, int position, int width, int height )
                {
                    dialog.hide();
                    BaseDeviceModel deviceModel = deviceModels.get(position);
                    // Login is checked again at tap time, after the dialog is hidden.
                    if (!LoginManager.isLoggedIn())
                    {
                        LoginActivity.start(context);
                        return;
                    }
                    // A model with details whose type and subtype the manager holds opens its own
                    // activity with device_id and deviceModel extras, and needsRefresh makes
                    // onResume post an update on return. Otherwise the bind flow starts, and a
                    // successful bind reloads the tags while a failed one does nothing.
                    if (deviceModel != null
                            && deviceModel.getmDeviceDetailsModel() != null
                            && CBeautyDeviceManager.getInstance().hasDeviceTypeAndSubtype(deviceModel.getDeviceTypeId(), deviceModel.getDeviceSubTypeId()))
                    {
                        needsRefresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("device_id", deviceModel.getmDeviceDetailsModel().getDeviceId());
                        bundle.putSerializable("deviceModel", deviceModel.getmDeviceDetailsModel());
                        AppTools.startActivity((Activity) context, deviceModel.getActClass(), bundle, false);

                    } else
                    {
                        // The context is cast to Activity here; any exception from starting the
                        // bind flow is only printed.
                        try
                        {
                            DeviceBindManager.bindDevice((Activity) context, new ICallback()
                            {
                                @Override
                                public void onSuccess( Object o, int i )
                                {
                                    loadTagData();
                                }

                                @Override
                                public void onFailure( int i, String s, int i1 )
                                {

                                }
                            });
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else
        {
            ToastUtil.showShort(context, getString(R.string.improve_device_empty));
        }
    }


    @Override
    protected void initListener()
    {
        // tagItem is read here, before the first loadTagData call, which needs its name and ids.
        this.tagItem = (TagItem) getArguments().getSerializable(TAG_ITEM_ARG);

        leftAdapter = new SkinTagAdapter(context);
        rightAdapter = new SkinTagAdapter(context);
        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
        loadTagData();
    }

   final void loadTagData()
    {
        // Raised before the request, so refreshIfNeeded ignores events until a callback clears it.
        loading = true;
        if(firstLoad)
            emptyView.showLoading();
        LogUtils.i(tagItem.getTagName() + "==loadTagData==" + tagItem.getTagIds());
        CBeautyHomeApi.getHomePlanGuides(new ICallback<HomeTagData>()
        {
            @Override
            public void onSuccess( HomeTagData homeTagData, int i )
            {
                loading = false;
                firstLoad = false;
                // A response that arrives after the fragment is detached, or after onDestroy
                // nulled the adapters, is dropped. The flags are already reset above, so a later
                // load can still start.
                if (!isAdded() || leftAdapter == null)
                    return;

                //推荐左列
                leftTagList = new ArrayList<>();
                //推荐右列
                rightTagList = new ArrayList<>();

                List<GuidePlanData> items = homeTagData.getGuidePlanData();
                // Devices are stored before the empty check, so the dialog uses the latest list
                // even when there are no items.
                devices = homeTagData.getDevices();

                // With no items the empty state is shown, and the adapters keep whatever they
                // showed before.
                if (items == null || items.isEmpty())
                {
                    emptyView.showEmpty();
                    return;
                } else
                {
                    for (int j = 0; j < items.size(); j++)
                    {
                        // Even indexes go to the right column and odd ones to the left. With five
                        // items, the right column gets items 0, 2 and 4 and the left gets 1 and 3,
                        // before the device entry is added.
                        if (j % 2 == 0)
                        {
                            rightTagList.add(items.get(j));
                        } else
                        {
                            leftTagList.add(items.get(j));
                        }
                    }
                }
                //返回数据不少于6条时加入more
                if (items.size() >= 6)
                {
                    // A type-2 more entry ends the right column when there are six or more items.
                    // For six items the right column becomes 0, 2, 4, more and the left becomes
                    // device, 1, 3, 5.
                    rightTagList.add(new BaseTagModel(2));
                }


                // When hasAllSkinDevices is true, the text includes the count of matched models;
                // otherwise a general recommendation text is used. Either text becomes the label
                // of the type-0 entry placed first in the left column.
                String deviceInfo = CBeautyDeviceManager.getInstance().hasAllSkinDevices(devices) ?
                        String.format(getString(R.string.recommend_exit_devices),
                                CBeautyDeviceManager.getInstance().getMatchedDeviceModels(devices)
                                        .size()) : getString(R.string.recommend_devices);
                //区分推荐美容仪器还是已拥有的。
                leftTagList.add(0, new GuidePlanDevice(0,
                        deviceInfo));

                leftAdapter.setData(leftTagList);


                rightAdapter.setData(rightTagList);
                emptyView.showContent();
            }

            @Override
            public void onFailure( int failCode, String errMsg, int requestId )
            {
                // firstLoad stays true after a failure, so the next attempt shows the loading
                // screen again. After any success, failures leave the content untouched.
                if(firstLoad)
                    emptyView.showError();
                loading = false;
            }
        }, tagItem.getTagIds());
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread; all three events
     * reload through refreshIfNeeded.
     */
    public void onEventMainThread( SkinTagRefreshEvent event ){
        refreshIfNeeded();
    }


    private void refreshIfNeeded(){
        // Skips the reload when the fragment is detached or a request is still running, so an
        // event arriving during a load does not start a second one.
        if(isAdded() && !loading){
            loadTagData();
        }
    }

    public void onEventMainThread( UnBindEvent event ){
        refreshIfNeeded();
    }

    public void onEventMainThread( BindSuccessEvent event ){
        refreshIfNeeded();
    }

    @Override
    public void onDestroy()
    {
        // The lists are cleared and references dropped. A success callback arriving afterwards
        // is ignored, since the adapters are null by then.
        if(leftTagList != null )
            leftTagList.clear();
        leftTagList = null;

        if(rightTagList != null)
            rightTagList.clear();
        rightTagList = null;
        leftAdapter = null;
        rightAdapter = null;
        leftListView = null;
        rightListView = null;
        devices = null;
        super.onDestroy();
    }
}
