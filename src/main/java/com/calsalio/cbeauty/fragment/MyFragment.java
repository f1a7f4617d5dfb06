/*
 * Builds the five-entry menu of the account screen, sends each tap to its target screen, and keeps
 * the first entry's side text in step with the user's latest skin test results. Entries carry
 * fixed ids 0 to 4, and both the click handler and MenuAdapter choose behaviour by that id rather
 * than by list position. Event-bus handlers for login, logout, token errors and new skin tests
 * refresh the header and then fetch or clear that text. loadSkinTypes and showSkinTypeMark share
 * menuItems, menuAdapter and skinTypeSummary with those handlers. A hidden test control can swap
 * every server host between two fixed pairs and restart at the login screen.
 */
package com.calsalio.cbeauty.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.activity.mine.CollectionActivity;
import com.calsalio.cbeauty.activity.mine.MsgCenterActivity;
import com.calsalio.cbeauty.activity.mine.MyCourseListActivity;
import com.calsalio.cbeauty.activity.mine.MyFashionGuideActivity;
import com.calsalio.cbeauty.activity.mine.MySkinActivity;
import com.calsalio.cbeauty.api.CBeautyMinesApi;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.MenuItem;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.LastSkinTypeData;
import com.calsalio.cbeauty.widget.slidingMenu.SlidFragmentHeadView;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.device.biz.bind.DeviceBindManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级菜单
 */
public class MyFragment extends BaseFragment {

    private SlidFragmentHeadView headView;
    private LinearListView menuList;
    MenuAdapter menuAdapter;
    private TextView networkChangeText;
    private Button networkChangeButton;
    /**
     * Filled in initView; the event handlers search it for id 0 to change the skin entry's mark,
     * then notify menuAdapter so the row redraws.
     */
    private List<MenuItem> menuItems;
    /**
     * Joined skin type names from the last non-empty load; it stays null until then, and in that
     * case the "skin_type" key is left out of the MySkinActivity bundle.
     */
    String skinTypeSummary;

    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns on event delivery for the onEventMainThread handlers below; the flag is set before
        // super.onCreate runs.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on every resume, so changes made on other screens show when the
        // user comes back; headView must already be set by initView.
        headView.refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView(View view) {
        headView = (SlidFragmentHeadView) findView(R.id.cb_slifragemt_head);
        menuList = (LinearListView) findView(R.id.sliding_menu);
        networkChangeText = (TextView) findView(R.id.sliding_test_network_change_show);
        networkChangeButton = (Button) findView(R.id.sliding_test_network_change);
        menuItems = new ArrayList<MenuItem>();
        // Ids 0 to 4 are the values the click switch and MenuAdapter test; only the fashion entry
        // (id 1) starts with describe text, and the skin entry (id 0) gets its text later from
        // showSkinTypeMark.
        menuItems.add(new MenuItem(0, R.mipmap.icon_jifu, getString(R.string.my_skin), ""));
        menuItems.add(new MenuItem(1, R.mipmap.icon_shishang, getString(R.string.my_fashion), getString(R.string.my_fashion_describe)));
        menuItems.add(new MenuItem(2, R.mipmap.icon_kehceng, getString(R.string.my_course), ""));
        menuItems.add(new MenuItem(3, R.mipmap.icon_shoucang, getString(R.string.my_collect), ""));
        menuItems.add(new MenuItem(4, R.mipmap.icon_xiaoxi, getString(R.string.my_msg_center), ""));
        menuAdapter = new MenuAdapter(context, menuItems);
        menuList.setAdapter(menuAdapter);
    }

    @Override
    public void initData() {
        menuList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Looks up by position but dispatches on the item's id, so reordering menuItems
                // keeps each entry's target.
                MenuItem menuItem = menuAdapter.getDataItem(position);
                switch (menuItem.getId()) {
                    case 0:
                        // Entries 0, 2, 3 and 4 need a session; without one LoginActivity starts
                        // instead of the target, while entry 1 opens regardless.
                        if (LoginManager.isLoggedIn()) {
                            Bundle bundle = new Bundle();
                            if(skinTypeSummary != null){
                                bundle.putString("skin_type",skinTypeSummary);
                            }
                            openActivity(MySkinActivity.class, bundle);
                        } else {
                            LoginActivity.start(context);
                        }
                        break;
                    case 1:
                        openActivity(MyFashionGuideActivity.class);
                        break;
                    case 2:
                        if (LoginManager.isLoggedIn()) {
                            openActivity(MyCourseListActivity.class);
                        } else {
                            LoginActivity.start(context);
                        }
                        break;
                    case 3:
                        if (LoginManager.isLoggedIn()) {
                            openActivity(CollectionActivity.class);
                        } else {
                            LoginActivity.start(context);
                        }
                        break;
                    case 4:
                        if (LoginManager.isLoggedIn()) {
                            openActivity(MsgCenterActivity.class);
                        } else {
                            LoginActivity.start(context);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        networkChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNetworkEnvironment();
            }
        });
    }

    /**
     * 网络环境切换
     */
    final void toggleNetworkEnvironment() {
        // Pending requests are dropped and the session ended before any host changes, and the user
        // is sent to the login screen afterwards whichever branch runs.
        NetworkQueueManager.getInstance().clearQueue();
        LoginManager.getInstance().logout();
        // Only the two known hosts are recognised: from the first, ComUrls, DeviceBindManager and
        // URL all move to the second pair and the label uses test_network_out; the second branch
        // reverses this with test_network_in. Any other host leaves every host unchanged.
        if (ComUrls.serverHost.equals("203.0.113.50/")) {
            ComUrls.setHosts(false, "api.test.example/", "cms.test.example/");
            DeviceBindManager.url = "cms.test.example/";
            URL.apiHost = "api.test.example/";
            URL.cmsHost = "cms.test.example/";
            networkChangeText.setText(String.format(getString(R.string.test_in_network_change), getString(R.string.test_network_out)));
        } else if (ComUrls.serverHost.equals("api.test.example/")) {
            ComUrls.setHosts(false, "203.0.113.50/", "203.0.113.50/");
            DeviceBindManager.url = "203.0.113.50/";
            URL.apiHost = "203.0.113.50/";
            URL.cmsHost = "203.0.113.50/";
            networkChangeText.setText(String.format(getString(R.string.test_in_network_change), getString(R.string.test_network_in)));
        }
        AppTools.startActivity(getActivity(), LoginActivity.class);
    }


    @Override
    public void initListener() {
        // Skin types are fetched at start only when a session exists; a later login is handled by
        // the LoginEvent handler.
        if (LoginManager.isLoggedIn()) {//当已经登录的时候
            loadSkinTypes();
        }
        // The label is chosen from the current host, but both controls are hidden right after, so
        // the toggle stays off screen unless something makes them visible again.
        if (ComUrls.serverHost.equals("203.0.113.50/")) {
            networkChangeText.setText(String.format(getString(R.string.test_in_network_change), getString(R.string.test_network_in)));
        } else if (ComUrls.serverHost.equals("api.test.example/")) {
            networkChangeText.setText(String.format(getString(R.string.test_in_network_change), getString(R.string.test_network_out)));
        }
        networkChangeText.setVisibility(View.GONE);
        networkChangeButton.setVisibility(View.GONE);
    }

    public void onEventMainThread(UserInfoEvent event) {
        UserInfoEvent.OptType mOptType = event.mOptType;
        // Only SET, JUMP and THIRD_LOGIN restart MainActivity; any other operation type is ignored
        // here.
        if (mOptType == UserInfoEvent.OptType.SET || mOptType == UserInfoEvent.OptType.JUMP || mOptType == UserInfoEvent.OptType.THIRD_LOGIN) {
            MainActivity.start(context);
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        LogUtils.d(event + "====logout===" + this);
        headView.refresh();//刷新数据
        // Clears the skin entry's mark so the previous user's skin types no longer show; the loop
        // stops at the first id 0, and skinTypeSummary itself is not reset.
        for(MenuItem item : menuItems){
            if(item.getId() == 0){
                item.setMark("");
                menuAdapter.notifyDataSetChanged();
                break;
            }
        }
        // The two cached entries are dropped only on logout; the token-error handler below leaves
        // them in place.
        MyApplication.removeCache("advert_user_info");
        MyApplication.removeCache("advert_is_apply");
    }

    public void onEventMainThread(LoginEvent event) {
        LogUtils.d(event + "====LoginEvent===" + this);
        headView.refresh();//刷新数据
        // Fetches the new user's skin types; the mark changes only if the result is non-empty.
        loadSkinTypes();
    }

    public void onEventMainThread(RefreshTokenErrorEvent event) {
        LogUtils.d(event + "====RefreshTokenErrorEvent===" + this);
        // A failed token refresh is handled like a logout for the header and the skin mark.
        headView.refresh();//刷新数据
        for(MenuItem item : menuItems){
            if(item.getId() == 0){
                item.setMark("");
                menuAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void onEventMainThread(SkinTestSuccessEvent event) {
        loadSkinTypes();
    }

    private void loadSkinTypes(){
        CBeautyMinesApi.getLastSkinType(new ICallback<List<LastSkinTypeData>>() {
            @Override
            public void onSuccess(List<LastSkinTypeData> obj, int id) {
                // A null or empty result, and any failure, leave the current mark and
                // skinTypeSummary unchanged.
                if(obj != null && obj.size() > 0){
                    showSkinTypeMark(obj);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {

            }
        });
    }

    private void showSkinTypeMark(List<LastSkinTypeData> obj){
        StringBuilder stringBuilder = new StringBuilder();
        if (obj != null && !obj.isEmpty()) {
            // Joins names with " · ", writing nothing for an empty name and no separator after an
            // empty name or after the last entry: names "A", "", "B" give "A · B".
            for (int i = 0; i < obj.size(); i++) {
                String itemName = obj.get(i).getTestResult().getItemName();
                stringBuilder.append(StringUtil.isEmpty((CharSequence) itemName) ? "" : itemName);
                if(!StringUtil.isEmpty((CharSequence) itemName) && i != obj.size() - 1){
                    stringBuilder.append(" · ");
                }
            }
            skinTypeSummary = stringBuilder.toString();
            for(MenuItem item : menuItems){
                if(item.getId() == 0){
                    item.setMark(skinTypeSummary);
                    menuAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    class MenuAdapter extends HelperAdapter<MenuItem> {

        public MenuAdapter(Context context, List<MenuItem> objects) {
            super(objects, context, R.layout.menu_item);
        }

        @Override
        public void convert(HelperHolder helperHolder, int position, MenuItem o) {
            int id = o.getId();
            // tv_blank shows only for ids 0 and 3 and tv_blank_line hides only for ids 2 and 4, so
            // id 1 gets the line without the blank and id 0 gets both.
            if ( id == 0 ||id == 3) {
                helperHolder.setVisible(R.id.tv_blank, true);
            } else {
                helperHolder.setVisible(R.id.tv_blank, false);
            }

            if ( id == 2 ||id == 4) {
                helperHolder.setVisible(R.id.tv_blank_line, false);
            } else {
                helperHolder.setVisible(R.id.tv_blank_line, true);
            }
            helperHolder.setImageResource(R.id.menu_icon, o.getIconId());
            helperHolder.setText(R.id.menu_name, o.getText());
            // Empty for every entry except the fashion one until showSkinTypeMark fills the skin
            // entry.
            helperHolder.setText(R.id.menu_name_describe, o.getMark());
        }
    }
}
