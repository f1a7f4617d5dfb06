/*
 * Drives the friend screens end to end under Robolectric against DeviceUsers. One test searches an
 * account from the add screen, sends a friend request, accepts it as the other user through
 * FriendManager, then finds the friend in the list and deletes it. The other test searches a
 * number with no user behind it and sends an invite instead. Each test starts from
 * DeviceUsers.start(), and a screen opened by a click is built from the intent the previous screen
 * recorded as started.
 */
package com.calsalio.friend;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calsalio.cbeauty.Screens;
import com.calsalio.common.R;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.model.FriendModel;
import com.calsalio.friend.ui.AddFriendActivity;
import com.calsalio.friend.ui.FriendListActivity;
import com.calsalio.friend.ui.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cloud.Await;
import cloud.DeviceUsers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @Before
    public void setUp() {
        DeviceUsers.start();
    }

    /** Types an account in the add screen, searches, and opens the user screen the search leads to. */
    static Activity search(Activity add, String account) throws Exception {
        ((EditText) add.findViewById(R.id.add_friend_edittext)).setText(account);
        // The search ends in a started UserDetailActivity, so callers read its add button to learn
        // which case was met: the add label for a found account, the invite label for an unknown
        // one.
        add.findViewById(R.id.btn_add_friend_search).performClick();
        return Screens.next(UserDetailActivity.class);
    }

    @Test
    public void searchAddAndDeleteAFriend() throws Exception {
        ActivityController<FriendListActivity> shown = Robolectric.buildActivity(FriendListActivity.class).setup();
        FriendListActivity list = shown.get();
        // The top-right icon of the list starts the add screen. Robolectric only records that
        // start, so the next line builds a real AddFriendActivity from the recorded intent.
        list.findViewById(R.id.right_img_one).performClick();
        Activity add = Robolectric.buildActivity(AddFriendActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Activity user = search(add, "13800000002");
        Button button = (Button) user.findViewById(R.id.friend_detail_add);
        assertEquals("添加", button.getText().toString());
        button.performClick();
        Await.until(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));

        // The accept runs while signed in as u2, with u1 as the asker. The result is read before
        // signing back in as u1, so the friendship exists when u1's list reloads.
        DeviceUsers.signIn("u2");
        FriendModel asker = new FriendModel();
        asker.setFriendId("u1");
        DeviceUsers.Result<String> agreed = new DeviceUsers.Result<>();
        FriendManager.getInstance().acceptFriend(agreed, asker);
        agreed.get();
        DeviceUsers.signIn("u1");

        // The list that showed no friends shows the friend once it comes back to the front.
        FriendListActivity again = shown.pause().resume().get();
        ListView friends = (ListView) again.findViewById(R.id.friend_list_list_view);
        Await.until(() -> friends.getAdapter().getCount() == 1 && friends.isShown());
        assertEquals("小丽", ((FriendModel) friends.getAdapter().getItem(0)).getFriendName());
        // Calls the list's delete handler directly for row 0, the only friend, with a null view.
        again.onItemDelete(null, 0);
        Await.until(() -> friends.getAdapter().getCount() == 0);
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        // Asking FriendManager for the friends again shows that the delete reached the cloud, not
        // just the adapter.
        DeviceUsers.Result<java.util.List<FriendModel>> left = new DeviceUsers.Result<>();
        FriendManager.getInstance().requestFriends(left);
        assertEquals(0, left.get().size());
    }

    @Test
    public void inviteSomeoneNotRegistered() throws Exception {
        Activity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // For an account with no user, the detail screen offers an invite instead of add. The
        // click must then record the number among DeviceUsers' invited accounts.
        Activity user = search(add, "13900000009");
        Button button = (Button) user.findViewById(R.id.friend_detail_add);
        assertEquals("邀请", button.getText().toString());
        button.performClick();
        Await.until(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, DeviceUsers.invitedAccounts().contains("13900000009"));
    }
}
