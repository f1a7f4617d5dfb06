/*
 * Shows the cached friend list, refreshes it from the server on every resume, and lets the user
 * delete a friend by swiping or pick one by tapping. The activity keeps its own copy of the list
 * for the adapter and refills it from FriendManager's cache after loads and activity results. A
 * tap records the friend and finishes. The choice is posted as a FriendChooseEvent from onDestroy,
 * so subscribers hear of it only once the screen is torn down.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.LeftSlideListView;
import com.calsalio.common.resource.widget.NetworkFailureView;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.friend.manager.FriendChooseEvent;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.model.FriendModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class FriendListActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener, AdapterView.OnItemClickListener, LeftSlideListView.OnItemDeleteListener, FriendListAdapter.OnAuthorizedDevicesClick {
    private static final String TAG = "FriendListActivity";
    private static final boolean DEBUG = false;

    NetworkFailureView networkFailureView;
    CommonTopBar topBar;
    LeftSlideListView listView;
    LinearLayout noFriendsLayout;

    FriendListAdapter adapter;
    private FriendModel selectedFriend = null;

    /**
     * Backing list handed to the adapter. Its contents are replaced in place, never the reference,
     * so the adapter keeps pointing at the same list.
     */
    List<FriendModel> friends = new ArrayList<FriendModel>();

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        initViews();
        // Runs before initAdapter, so the adapter is still null and the notify is skipped.
        // initAdapter then reads the filled list to decide whether to show the empty view.
        refreshFriends();
        initTopBar();
        initAdapter();
    }

    private void initViews() {
        networkFailureView= (NetworkFailureView) findViewById(R.id.network_view);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        listView= (LeftSlideListView) findViewById(R.id.friend_list_list_view);
        noFriendsLayout= (LinearLayout) findViewById(R.id.ll_FriendListNoFriends);
        listView.setOnItemDeleteListener(this);
        listView.setOnItemClickListener(this);
        networkFailureView.setOnReloadClickListener(reloadClickListener);
    }

    public void initTopBar() {
        topBar.setUpImgOption(R.drawable.icon_add_clife, this);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.friends_list);
    }

    public void initAdapter() {
        adapter = new FriendListAdapter(mContext, friends, R.layout.widget_friend_item);
        listView.setAdapter(adapter);
        // The empty view is shown here and after a delete; a reload that brings friends back hides it.
        if (friends.isEmpty()) {
            noFriendsLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            networkFailureView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reload forces the list visible and hides the empty and failure views, then copies the cache
     * again without contacting the server.
     */
    View.OnClickListener reloadClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listView.setVisibility(View.VISIBLE);
            noFriendsLayout.setVisibility(View.GONE);
            networkFailureView.setVisibility(View.INVISIBLE);
            refreshFriends();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_img_one:
                // Opens AddFriendActivity without passing a friend list, so that screen skips its
                // already-added check.
                AddFriendActivity.start(mContext);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The friend is taken from FriendManager's list at the tapped position, not from this
        // activity's copy.
        if (FriendManager.getInstance().getFriends()!=null) {
            selectedFriend = FriendManager.getInstance().getFriends().get(i);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the event is posted here, it fires after finish has torn the screen down.
        // Leaving with back and no tap sends no event.
        if (selectedFriend != null) {
            FriendChooseEvent event = new FriendChooseEvent(selectedFriend);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onItemDelete(View view, final int position) {
        deleteFriend(position);
    }

    /**
     * 删除好友
     */
    public void deleteFriend(final int position) {
        // The position is captured when the delete starts and used again when the reply arrives,
        // to remove that row from this activity's copy.
        ICallback callback = new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                handleDeleteResponse((String)data,requestID);
            }
            public void handleDeleteResponse(String str, int requestID) {
                // FriendManager removes the friend from its own cache separately; this line keeps
                // the adapter's list in step.
                friends.remove(position);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                CommonToast.showShortToast(mContext, getResources().getString(R.string.delete_friend_success));
                if (friends.isEmpty()) {
                    noFriendsLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                    networkFailureView.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onFailure(int errorId, String message, int requestID) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.delete_friend_failure));
            }
        };

        // Uses the overload with publicType -1. The database delete and the FriendChangeEvent
        // happen inside FriendManager.
        FriendManager.getInstance().removeFriend(callback, friends.get(position));
    }


    @Override
    public void onAuthorizedDeviceClick(FriendModel friend) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its result code, causes the cached list to be copied
        // again.
        refreshFriends();
    }

    /*
    get friends from FriendManager
     */
    final void refreshFriends() {
        // Clears and refills in place, then tells the adapter to redraw if it has been created.
        friends.clear();
        friends.addAll(FriendManager.getInstance().getFriends());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {

            // Fetched on every resume, including the first one after onCreate. The empty failure
            // handler leaves the current views as they are.
            FriendManager.getInstance().requestFriends(new ICallback() {
                @Override
                public void onSuccess(Object data, int requestID) {
                    handleFriendsLoaded((List<FriendModel>)data,requestID);
                }

            public void handleFriendsLoaded(List<FriendModel> friendModels, int requestID) {
                    friends.clear();
                    // Copies from the cache rather than from the callback's argument. Both hold
                    // the new reply, because FriendManager replaces its cache before calling back.
                    friends.addAll(FriendManager.getInstance().getFriends());
                // Only switches the list view on. An empty reply leaves whichever view was already
                // showing.
                if (!friends.isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    noFriendsLayout.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                }

                @Override
                public void onFailure(int errorId, String message, int requestID) {

                }
            });


        super.onResume();
    }
}
