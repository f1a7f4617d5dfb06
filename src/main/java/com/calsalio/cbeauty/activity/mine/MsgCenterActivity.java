/*
 * Lists the user's messages in a paged pull-to-refresh list whose rows slide open to a delete
 * action. loadData sets or advances currentPage and fetches one page of PAGE_SIZE messages. Its
 * callback replaces or extends messages before handing them to the adapter, and keeps the last
 * response in messageModel for the next page check. onSlideStateChanged keeps at most one row open
 * in openSlideView. Tapping the open row's container removes that row at once and asks the server
 * to delete the message; on success, a row is removed only if the id at that position still
 * matches.
 */
package com.calsalio.cbeauty.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyMinesApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.mine.MessageModel;
import com.calsalio.cbeauty.model.mine.MsgContentItem;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.slideview.SlidePullToRefreshListView;
import com.calsalio.cbeauty.widget.slideview.SlideView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Message Center
 */
public class MsgCenterActivity extends BaseCbueatyActivity implements SlideView.OnSlideListener {

    SlidePullToRefreshListView listView;
    /**
     * Row currently slid open, or null; set by onSlideStateChanged and matched by the row click
     * before deleting.
     */
    SlideView openSlideView;
    EmptyView emptyView;

    /**
     * Last non-empty response, which supplies the total page count for pull-up checks. It stays
     * null until a first successful load, so pull-up loading does nothing until then.
     */
    MessageModel messageModel;
    MessageAdapter adapter;

    List<MsgContentItem> messages;
    /**
     * 1-based page of the latest request. A refresh resets it to 1, and each pull-up raises it
     * before the request.
     */
    private int currentPage = 1;
    private static final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_msg_center);
        addStatusBarPadding(false);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleText(getString(R.string.my_msg_center));
        titleBar2.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        listView = (SlidePullToRefreshListView) findViewById(R.id.msg_center_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(listView);
        // Retry is linked to loadData by name with argument 0, so the method's name and signature
        // must stay as they are.
        emptyView.setErrorClickListener(this, "loadData", 0);
    }

    @Override
    protected void initData() {
        // Row taps do nothing here; deletion goes through the row container's click instead.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //Refresh pull down
                loadData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //Refresh pull up
                loadData(1);
            }
        });
    }

    @Override
    protected void initListener() {
        // Created before the first loadData because the callbacks update the adapter and test
        // whether it is empty.
        adapter = new MessageAdapter(activity);
        listView.setAdapter(adapter);
        loadData(0);
    }

    /**
     * Closes the previously open row when a different one changes state, and records the row as
     * open when the reported state is 2.
     */
    @Override
    public void onSlideStateChanged(View view, int visibility) {
        if (openSlideView != null && openSlideView != view) {
            openSlideView.close();
        }
        if (visibility == 2) {
            openSlideView = (SlideView) view;
        }
    }

    /**
     * Load message data form server
     * @param requestType 0, first load or pull-down refresh; 1, pull-up load
     */
    public void loadData(final Integer requestType) {
        // Type 0 starts over at page 1. Type 1 needs a stored pager, and stops with a no-more-data
        // toast once currentPage reaches the total, e.g. page 2 of 2. Below that, e.g. at page 1
        // of 2, it requests page 2.
        if (requestType == 0) {
            currentPage = 1;
        } else {
            if (messageModel == null || messageModel.getPager() == null) {
                return;
            }
            if (currentPage >= messageModel.getPager().getTotalPages()) {
                listView.onRefreshComplete();
                ToastUtil.showShort(activity, getString(R.string.plan_no_more_data));
                return;
            }
            currentPage ++;
        }
        // The loading state appears only when no pull gesture is running, so pulling keeps the
        // list visible.
        if (!listView.isRefreshing()) {
            emptyView.showLoading();
        }
        CBeautyMinesApi.getMessageList(new ICallback() {
            @Override
            public void onSuccess(Object resultObj, int resultCode) {
                onMessagesLoaded((MessageModel) resultObj, resultCode);
            }

            public void onMessagesLoaded(MessageModel resultObj, int resultCode) {
                listView.onRefreshComplete();
                // A null or empty response shows the empty view and keeps messageModel and
                // messages as they were.
                if (resultObj != null && resultObj.getList() != null && !resultObj.getList().isEmpty()) {
                    emptyView.showContent();
                    messageModel = resultObj;
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    // A refresh replaces the list with this page. A pull-up appends this page,
                    // unless the result code is -100.
                    if (requestType == 0) {
                        //Refresh pull down, clear old data
                        messages.clear();
                        for (MessageModel.ListBean itemBean : resultObj.getList()) {
                            messages.add(new MsgContentItem(itemBean));
                            adapter.setItems(messages);
                        }
                    } else if (resultCode != -100){
                        //Refresh pull up
                        for (MessageModel.ListBean itemBean : resultObj.getList()) {
                            messages.add(new MsgContentItem(itemBean));
                            adapter.setItems(messages);
                        }
                    }
                } else {
                    emptyView.showEmpty();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, int resultCode) {
                listView.onRefreshComplete();
                // A failed pull-up steps currentPage back, but never below 1, so the same page is
                // requested next time; e.g. a failed request for page 3 leaves currentPage at 2.
                if (requestType != 0 && currentPage > 1) {
                    currentPage --;
                }
                // The error view is shown only when no rows are displayed.
                if (adapter.isEmpty()) {
                    emptyView.showError();
                }
            }
        }, currentPage, PAGE_SIZE);
    }

    /**
     * Delete a message on the server and remove it from the list.
     * @param messageId message unique id
     * @param position message's position in list view
     */
    private void deleteMessage(final int messageId, final int position){
        CBeautyMinesApi.deleteMessage(new ICallback() {
            @Override
            public void onSuccess(Object resultObj, int resultCode) {
                onDeleted((String) resultObj, resultCode);
            }

            public void onDeleted(String resultObj, int resultCode) {
                // By the time the server answers, the row may already be gone or moved. It is
                // removed only if position is still in range and the message id there matches. The
                // empty state follows whenever the adapter ends up empty.
                if ((position < adapter.getCount())
                        && messageId == adapter.getDataAt(position).getMessageItem().getMessageId()) {
                    adapter.removeAt(position);
                }
                if (adapter.isEmpty()) {
                    emptyView.showEmpty();
                }
            }

            // Failures are ignored and the list is not changed.
            @Override
            public void onFailure(int errorNo, String strMsg, int resultCode) {

            }
        }, messageId);

    }

    /**
     * Builds rows directly in getView, wrapping each inflated item layout in a SlideView; convert
     * is left empty.
     */
    class MessageAdapter extends HelperAdapter<MsgContentItem> {

        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public void convert(HelperHolder holder, int position, MsgContentItem msgContentItem) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup group) {
            SlideView slideView = (SlideView) convertView;
            ViewHolder holder = null;
            if (slideView == null) {
                View itemView = layoutInflater.inflate(R.layout.msg_center_item, null);
                slideView = new SlideView(MsgCenterActivity.this);
                slideView.setContentView(itemView);
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(MsgCenterActivity.this);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            // Binds the item to its current view for the open-row check. Closing the view keeps a
            // recycled row from showing as slid open.
            MsgContentItem item = getDataAt(position);
            item.slideView = slideView;
            item.slideView.close();
            MessageModel.ListBean messageItem = item.getMessageItem();
            if (messageItem != null) {
                holder.title.setText(messageItem.getTitle());
                holder.content.setText(messageItem.getDescription());
                // createTime is read as milliseconds since the epoch, as the java.util.Date(long)
                // constructor expects, and shown as yy-MM-dd.
                holder.date.setText(DateTime.format(new Date(messageItem.getCreateTime()), "yy-MM-dd"));
                final int messageId = messageItem.getMessageId();
                // Tapping the open row's delete container removes that item locally and shows the
                // empty state if nothing is left. It then sends the delete request with the
                // captured message id and position.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0, count = adapter.getCount(); i < count; i++) {
                            if (getDataAt(position).slideView == openSlideView) {
                                adapter.remove(getDataAt(position));
                                if (adapter.isEmpty()) {
                                    emptyView.showEmpty();
                                }
                                deleteMessage(messageId, position);
                                break;
                            }
                        }
                    }
                });
            }
            return slideView;
        }

        /**
         * Holds the child views of one row, found once when its SlideView is created.
         */
        private class ViewHolder{
            public TextView title;
            public TextView content;
            public TextView date;
            public TextView placeholder;
            public ViewGroup container;

            public ViewHolder(View view) {
                title = findChildView(view, R.id.msg_center_item_title);
                content = findChildView(view, R.id.msg_center_item_content);
                date = findChildView(view, R.id.msg_center_item_date);
                // The view with id holder is the container whose click deletes the row.
                container = findChildView(view, R.id.holder);
            }
        }
    }

}
