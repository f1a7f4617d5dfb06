/*
 * Screen listing the users granted access to one device, with swipe-to-delete revocation and an
 * add button. onCreate reads the device id, binds the list to an adapter over mUserList, and
 * fetches users through AuthManager. A fetch that succeeds hands one list object to both mUserList
 * and the adapter. Deleting a row revokes that user remotely and removes the row only after the
 * server confirms. The add icon opens AuthorizationActivity for the same device.
 */
package com.calsalio.device.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.LeftSlideListView;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.AuthManager;
import com.calsalio.device.model.DeviceUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccessControlActivity extends BaseActivity implements LeftSlideListView.OnItemDeleteListener {
    CommonTopBar mActionBar;
    LeftSlideListView mListView;
    ArrayList<Map<String, Object>> list;
    String mDeviceId = "";
    List<DeviceUserModel> mUserList = new ArrayList<>();

    AuthUserAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overwrites the empty default, so a caller that omits the extra leaves the id null.
        mDeviceId = getIntent().getStringExtra("DeviceId");

        setContentView(R.layout.activity_device_access_control);

        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mListView = (LeftSlideListView) findViewById(R.id.listView_accessControl);
        // Passing this as the listener sends taps on the add icon to onClick below.
        mActionBar.setUpImgOption(R.drawable.icon_add_clife, this);
        mActionBar.setTitle(R.string.access_control);
        mActionBar.setUpNavigateMode();

        // The adapter starts on the empty mUserList, and rows appear only once pullAuthUsers
        // succeeds.
        mAdapter = new AuthUserAdapter(this, mUserList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemDeleteListener(this);

        pullAuthUsers();
    }

    public void pullAuthUsers() {
        // Both callbacks hide the dialog, so it does not stay up after the request ends in either
        // outcome.
        showDialog();
        AuthManager.getInstance().listAuthUsers(new ICallback<List<DeviceUserModel>>() {
            @Override
            public void onSuccess(List<DeviceUserModel> data, int code) {
                hideDialog();
                // The adapter then gets this same object, which onItemDelete relies on when it
                // reads and removes by position.
                mUserList = data;
                mAdapter.updateData(mUserList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorcode, String message, int statusCode) {
                hideDialog();
                CommonToast.showShortToast(mContext, message);
            }
        }, mDeviceId);
    }

    /**
     * Opens the list for the device whose id goes in the "DeviceId" extra.
     */
    public static void startAccessControlActivity(Context context, String deviceId) {
        Intent intent = new Intent(context, AccessControlActivity.class);
        intent.putExtra("DeviceId", deviceId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the add icon is handled here. It forwards the device id under the same "DeviceId"
        // key this screen reads.
        if (v.getId() == R.id.right_img_one) {
            Intent intent = new Intent(AccessControlActivity.this, AuthorizationActivity.class);
            intent.putExtra("DeviceId", mDeviceId);
            startActivity(intent);
        }
    }

    @Override
    public void onItemDelete(View v, final int position) {
        showDialog();
        // The user is read before the request, so the id sent belongs to the tapped row. The
        // position is final so the success callback can remove that index.
        final DeviceUserModel deviceUserModel = mUserList.get(position);
        AuthManager.getInstance().revokeAuthUser(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                hideDialog();
                // Because mUserList is the adapter's list, this removal plus notifyDataSetChanged
                // takes the row off screen. For example, deleting position 1 of three users leaves
                // two rows.
                mUserList.remove(position);
                mAdapter.updateData(mUserList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorcode, String message, int statusCode) {
                hideDialog();
                CommonToast.showShortToast(mContext, message);
            }
        }, mDeviceId, deviceUserModel.getUserId()+"");
    }


    /**
     * Adapter that shows an avatar and a name for each user. updateData only swaps the list
     * reference, so callers must call notifyDataSetChanged themselves.
     */
    public static class AuthUserAdapter extends BaseAdapter {

        Context mContext;
        List<DeviceUserModel> mData;

        public AuthUserAdapter(Context context, List<DeviceUserModel> data) {
            this.mContext = context;
            this.mData = data;
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            if(this.mData == null) {
                this.mData = new ArrayList<>();
            }
        }

        public void updateData(List<DeviceUserModel> data) {
            this.mData = data;
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when earlier rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AuthUserHolder holder;
            DeviceUserModel item = mData.get(position);
            // Rows are recycled. A new row is inflated, and its holder is stored in the tag, only
            // when there is no convertView to reuse.
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_access_control, parent, false);
                holder = new AuthUserHolder();
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.icon_avatar);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_auth_user_name);
                convertView.setTag(holder);
            } else {
                holder = (AuthUserHolder)convertView.getTag();
            }

            if(item != null) {
                final String url = item.getAvatar();
                holder.avatar.setImageURI(Uri.parse(url));
                holder.userName.setText(item.getUserName());
            }
            return convertView;
        }


        static class AuthUserHolder {
            SimpleDraweeView avatar;
            TextView userName;

        }
    }
}
