/*
 * Each profile field is edited through the screen that owns it, and the test checks the saved
 * value on the profile screen built from a fresh fetch of the user. setUp creates a cloud user,
 * hands the app that user's token and opens the profile screen through reload. The helpers work on
 * the open profile screen: open clicks a row and returns the screen that row starts, pick sets and
 * saves the wheel dialog a click raised, and shown reads the value a row displays. Each edit waits
 * for its save to finish before the next starts, and each edit test ends with a reload so that its
 * assertions rest on what the cloud kept.
 */
package com.calsalio.usercenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.api.UserApi;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.manager.AvatarManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.cbeauty.Screens;
import com.calsalio.common.R;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.usercenter.ui.CommonAddrActivity;
import com.calsalio.usercenter.ui.LocationActivity;
import com.calsalio.usercenter.ui.NicknameActivity;
import com.calsalio.usercenter.ui.SexActivity;
import com.calsalio.usercenter.ui.UserInfoActivity;
import com.calsalio.usercenter.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;

import cloud.AccountEndpoints;
import cloud.Await;
import cloud.Cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each profile field edited through its screen, then seen on the profile screen after the user is fetched again. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    Cloud cloud;
    UserInfoActivity info;

    @Before
    public void setUp() throws Exception {
        cloud = Cloud.start();
        String id = cloud.area(AccountEndpoints.class).addUser("13800000001", "abc123");
        // The cloud's token is turned into JSON with Gson and parsed back as an AuthModel, so that
        // the app's token manager holds the session of the user created on the line above.
        TokenManager.getInstance().setAuthModel(GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(cloud.issueToken(id)), AuthModel.class));
        // A null user model is saved before every reload, so that the screen reload opens is built
        // from the user it fetches.
        UserManager.getInstance().saveUserModel(null);
        reload();
    }

    /** Fetches the user from the cloud and opens the profile screen afresh. */
    void reload() throws Exception {
        // A one-element array lets the anonymous callback set the flag. A failed fetch leaves it
        // false, so the wait does not pass.
        final boolean[] done = new boolean[1];
        UserManager.getInstance().fetchUser(new ICallback<String>() {
            public void onSuccess(String json, int id) { done[0] = true; }
            public void onFailure(int code, String msg, int id) { }
        }, null, null);
        Await.until(() -> done[0]);
        // The profile screen is created only after the fetch has finished, so its rows are filled
        // from the fetched user.
        info = Robolectric.setupActivity(UserInfoActivity.class);
    }

    String shown(int item) {
        // A row's displayed value is the fourth child of the row's first child layout.
        return ((TextView) ((RelativeLayout) ((android.view.ViewGroup) info.findViewById(item)).getChildAt(0)).getChildAt(3)).getText().toString();
    }

    <A extends Activity> A open(int item, Class<A> screen) throws Exception {
        info.findViewById(item).performClick();
        // This returns the screen that the click started, as the requested type.
        return Screens.next(screen);
    }

    /** Picks an item on the wheel dialog the profile screen shows, and saves. */
    void pick(int wheel, int index) {
        // Running the main looper's pending work lets the dialog raised by the click appear before
        // the latest dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(wheel)).setCurrentItem(index);
        d.findViewById(R.id.wheelview_save).performClick();
    }

    UserModel user() {
        return UserManager.getInstance().getCurrentUser();
    }

    @Test
    public void nicknameSexAddressAndCurrentLocation() throws Exception {
        Activity nick = open(R.id.htcl_nickName, NicknameActivity.class);
        ((EditText) nick.findViewById(R.id.setnickname)).setText("小美");
        // Saving finishes the nickname screen, and the test waits for that before it opens the
        // next screen.
        nick.findViewById(R.id.right_text).performClick();
        Await.until(nick::isFinishing);
        Activity sex = open(R.id.htcl_sex, SexActivity.class);
        // The sex screen has no save button. Tapping the option saves it, so the test waits until
        // the user model holds "2", which the profile screen shows as 女.
        sex.findViewById(R.id.setsex_female).performClick();
        Await.until(() -> "2".equals(user().getSex()));
        Activity addr = open(R.id.htcl_address, CommonAddrActivity.class);
        ((EditText) addr.findViewById(R.id.addr_set)).setText("科技园1号");
        addr.findViewById(R.id.right_text).performClick();
        Await.until(addr::isFinishing);
        Activity loc = open(R.id.htcl_location, LocationActivity.class);
        loc.findViewById(R.id.location_useCurrent).performClick();
        Await.until(loc::isFinishing);
        // A fresh fetch proves that every edit reached the cloud, not just the local model.
        UserManager.getInstance().saveUserModel(null);
        reload();
        assertEquals("小美", shown(R.id.htcl_nickName));
        assertEquals("女", shown(R.id.htcl_sex));
        assertEquals("科技园1号", shown(R.id.htcl_address));
        assertEquals("广东省-深圳-南山区", shown(R.id.htcl_location));
    }

    @Test
    public void birthdayHeightWeightAreaAndAvatar() throws Exception {
        info.findViewById(R.id.htcl_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 with day 20 is saved as "1995-05-20".
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> "1995-05-20".equals(user().getBirthday()));
        info.findViewById(R.id.htcl_height).performClick();
        // Index 115 on the second wheel saves a height of "165", which the profile screen shows as
        // "165cm".
        pick(R.id.wheelview_second, 115);
        Await.until(() -> "165".equals(user().getHeight()));
        info.findViewById(R.id.htcl_weight).performClick();
        // Index 30 saves a weight of "50000", which the profile screen shows as "50kg".
        pick(R.id.wheelview_second, 30);
        Await.until(() -> "50000".equals(user().getWeight()));
        Activity loc = open(R.id.htcl_location, LocationActivity.class);
        loc.findViewById(R.id.location_pro_city).performClick();
        // Index 1 on the first wheel of the area dialog becomes 浙江省-杭州市-西湖区 after the reload.
        pick(R.id.wheelview_first, 1);
        Await.until(loc::isFinishing);
        Intent crop = new Intent("com.android.camera.action.CROP");
        // The crop request is started directly, and an 8×8 bitmap is handed back under "data", so
        // the camera and gallery steps are skipped and the profile screen's result handling does
        // the upload.
        info.startActivityForResult(crop, AvatarManager.REQUEST_CROP);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Await.until(() -> !user().getAvatar().isEmpty());
        UserManager.getInstance().saveUserModel(null);
        reload();
        assertEquals("1995-05-20", shown(R.id.htcl_birthday));
        assertEquals("165cm", shown(R.id.htcl_height));
        assertEquals("50kg", shown(R.id.htcl_weight));
        assertEquals("浙江省-杭州市-西湖区", shown(R.id.htcl_location));
        // The avatar URL must point at the test cloud, which shows the image went there.
        assertTrue(user().getAvatar().startsWith(cloud.base()));
    }

    @Test
    public void anAvatarSentAsAStreamArrives() throws Exception {
        final String[] answer = new String[1];
        UserApi.uploadAvatarStream(new ICallback<String>() {
            public void onSuccess(String url, int id) { answer[0] = url; }
            // A failure stores its message, so the assertion below shows that message as its
            // failure text.
            public void onFailure(int code, String msg, int id) { answer[0] = msg; }
        }, new ByteArrayInputStream(new byte[]{1, 2, 3}), "a.jpg", -1);
        Await.until(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith(cloud.base()));
    }

    @Test
    public void theCameraPictureGoesToTheCrop() throws Exception {
        // Registering a handler for the capture intent lets it resolve in Robolectric's package
        // manager.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResolveInfo());
        info.findViewById(R.id.user_info_item).performClick();
        Screens.tapDialog("拍照");
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        // The camera returns no data. The crop must read the file the capture was told to write,
        // which is why its data must equal that capture's EXTRA_OUTPUT.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }
}
