/*
 * Shows one friend per list row: the shared base adapter calls convert for each row, which casts
 * the item to FriendModel and passes it to bindView to load the avatar from its URI string and
 * show the friend name. It also stores a listener for authorized-device clicks, set through its
 * setter.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.R;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.friend.model.FriendModel;

import java.util.List;

public class FriendListAdapter extends CommonAdapter {

    public FriendListAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Looks up the avatar and name views in the row by id, so the row layout given to the
     * constructor must contain both views.
     */
    public void bindView(CommonViewHolder holder, FriendModel item) {

        // 获取控件
        SimpleDraweeView userIcon = (SimpleDraweeView) holder.getView(R.id.imageView_FriendListListViewItemAvatar);
        TextView userName = (TextView) holder.getView(R.id.textView_FriendListListViewItemName);

        // 设置头像
        userIcon.setImageURI(Uri.parse(item.getAvatar()));

        // 设置用户名
        userName.setText(item.getFriendName());
    }

    // 设置授权列表点击监听器
    public void setAuthorizedDevicesClickListener(OnAuthorizedDevicesClick listener) {
        // Replaces any earlier listener, so only one can be registered at a time.
        authorizedDevicesClickListener = listener;
    }
    // 授权列表点击监听器
    OnAuthorizedDevicesClick authorizedDevicesClickListener;

    public interface OnAuthorizedDevicesClick {
        void onAuthorizedDeviceClick(FriendModel item);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, Object item) {
        // Every item in the list must be a FriendModel, or this cast throws a ClassCastException.
        bindView(viewHolder, (FriendModel) item);
    }
}
