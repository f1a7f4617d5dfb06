/*
 * Drives the settings, about/update, feedback, message centre, campaign sharing and scan-to-login
 * screens through Robolectric. Each test checks both what the screen shows and what the Cloud
 * server recorded. setUp starts a fresh Cloud before every test and points URL.apiHost and
 * URL.cmsHost at it, so the screens' requests reach it and the MineEndpoints area can be read back
 * afterwards. signIn stores a token issued for u1 in TokenManager, and any test that needs a
 * session must call it before building its activity. Await.until waits for work that finishes
 * later, while started and next collect the activities a screen launches, in launch order.
 */
package com.calsalio.cbeauty.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.ShareReceiveActivity;
import com.calsalio.cbeauty.activity.UsersBrowseActivity;
import com.calsalio.cbeauty.activity.scan.ScanCodeActivity;
import com.calsalio.cbeauty.activity.scan.ScanLoginActivity;
import com.calsalio.cbeauty.constant.AppConstant;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.model.AuthModel;
import com.calsalio.zbar.ZBarQrScanManager;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cloud.AppEndpoints;
import cloud.Await;
import cloud.Cloud;
import cloud.MineEndpoints;
import com.calsalio.common.event.ApkUpdateEvent;
import com.lidroid.xutils.exception.HttpException;
import de.greenrobot.event.EventBus;

import static com.calsalio.cbeauty.Screens.find;
import static com.calsalio.cbeauty.Screens.next;
import static com.calsalio.cbeauty.Screens.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings, about/update, feedback, messages, campaign, share and scan-login jobs, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    Cloud cloud;
    MineEndpoints mine;

    @Before
    public void setUp() {
        cloud = Cloud.start();
        // mine exposes what the feedback, messages, adverts and scans endpoints hold, keyed by
        // user id or uuid as the tests read it back.
        mine = cloud.area(MineEndpoints.class);
        // Both hosts are set before any activity is built, so requests from the screens go to this
        // Cloud.
        URL.apiHost = cloud.base();
        URL.cmsHost = cloud.host();
    }

    void signIn() {
        Gson gson = new Gson();
        // Round-trips the issued token through Gson JSON so that whatever type issueToken returns
        // becomes an AuthModel stored for u1.
        TokenManager.getInstance().setAuthModel(gson.fromJson(gson.toJson(cloud.issueToken("u1")), AuthModel.class));
    }

    static Intent started() throws Exception {
        final Intent[] found = new Intent[1];
        // Polls until the application has recorded a started activity; the one-slot array lets the
        // lambda hand the intent out. getNextStartedActivity removes the intent it returns, so
        // successive calls yield launches in order.
        Await.until(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        SetingActivity set = Robolectric.buildActivity(SetingActivity.class).setup().get();
        // With no session, the logout block stays hidden.
        assertFalse(set.findViewById(R.id.ll_cb_loginout).isShown());
        // rows and screens are parallel arrays: row i must open screens[i]. The account-safety row
        // leads to LoginActivity because nobody is signed in here.
        int[] rows = {R.id.rl_set_acount_safe, R.id.rl_set_about, R.id.rl_set_question, R.id.rl_set_suggestion, R.id.rl_set_recomment};
        Class<?>[] screens = {LoginActivity.class, CBeautyAboutActivity.class, UsersBrowseActivity.class, CbueatySuggestionActivity.class, ShareReceiveActivity.class};
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            Intent intent = started();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The FAQ row also passes its page URL, built on cloud.base(), and its title as
            // extras.
            if (screens[i] == UsersBrowseActivity.class) {
                assertEquals(cloud.base() + "mobile/app/faq/questions-beauty.html", intent.getStringExtra("url"));
                assertEquals("常见问题", intent.getStringExtra("title"));
            }
        }
    }

    @Test
    public void deleteDownloadedCoursesShowsSizeThenEmptiesIt() throws Exception {
        // Clears earlier downloads first so the size shown reflects only the file written below.
        com.calsalio.cbeauty.common.util.FileUtils.deleteDirectory(AppConstant.courseDownloadPath); // what the course tests downloaded
        File dir = new File(AppConstant.courseDownloadPath + "7");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "step.mp4"));
        // 2048 bytes, which the screen should show as 2.0KB (2048 / 1024 = 2.0).
        out.write(new byte[2048]);
        out.close();
        SetingActivity set = Robolectric.buildActivity(SetingActivity.class).setup().get();
        TextView size = set.findViewById(R.id.size_del);
        // The size is filled in after setup, so the test waits for text before comparing.
        Await.until(() -> size.getText().length() > 0);
        assertEquals("2.0KB", size.getText().toString());
        set.findViewById(R.id.rl_set_del).performClick();
        tapDialog("确定");
        // Both conditions must hold: the folder is gone and the label no longer reads 2.0KB.
        Await.until(() -> !dir.exists() && !size.getText().toString().equals("2.0KB"));
    }

    @Test
    public void clearCacheEmptiesTheAppCache() throws Exception {
        // Puts a known entry in the app cache so its disappearance proves the clear ran; -1 is
        // passed as it stands.
        MyApplication.putCache("advert_is_apply", true, -1);
        SetingActivity set = Robolectric.buildActivity(SetingActivity.class).setup().get();
        set.findViewById(R.id.rl_set_clear).performClick();
        tapDialog("确定");
        // Also waits for the loading indicator to close, so the clear has fully finished.
        Await.until(() -> MyApplication.getCache("advert_is_apply") == null && !set.isLoadingShowing());
    }

    @Test
    public void logoutAfterConfirmEndsTheSession() throws Exception {
        signIn();
        SetingActivity set = Robolectric.buildActivity(SetingActivity.class).setup().get();
        set.findViewById(R.id.tv_cb_loginoff).performClick();
        tapDialog("确定");
        // Checked straight after the tap with no wait, so the session must end inside the dialog's
        // confirm handling.
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(set.isFinishing());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyThenSent() throws Exception {
        CbueatySuggestionActivity s = Robolectric.buildActivity(CbueatySuggestionActivity.class).setup().get();
        // The submit button is found by its text under the decor view.
        View submit = find(s.getWindow().getDecorView(), "提交");
        submit.performClick();
        // First tap with no content is refused with a toast.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.suggestion_et)).setText("测肤结果希望能导出");
        ((EditText) s.findViewById(R.id.cb_suggestion_contact)).setText("abc");
        // Content is present, but the contact abc is neither a phone number nor an email, so the
        // tap is refused again.
        submit.performClick();
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.cb_suggestion_contact)).setText("13800138000");
        submit.performClick();
        // An 11-digit mobile number passes; the screen finishes once sending succeeds.
        Await.until(s::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The first feedback entry the Cloud stored carries the content and contact fields as
        // typed.
        Map<String, String> f = mine.feedback.get(0);
        assertEquals("测肤结果希望能导出", f.get("content"));
        assertEquals("13800138000", f.get("contact"));
    }

    @Test
    public void messagesAreReadThenOneIsSwipedAway() throws Exception {
        signIn();
        MsgCenterActivity msgs = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        ListView list = ((com.calsalio.cbeauty.widget.slideview.SlidePullToRefreshListView) msgs.findViewById(R.id.msg_center_list)).getRefreshableView();
        // Waits for three messages in the adapter and for more than one child in the list, since
        // the list also holds a header.
        Await.until(() -> msgs.adapter.getCount() == 3 && list.getChildCount() > 1);
        // The first data row sits after the header views.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("欢迎使用美容", ((TextView) row.findViewById(R.id.msg_center_item_title)).getText().toString());
        assertEquals("26-12-01", ((TextView) row.findViewById(R.id.msg_center_item_date)).getText().toString());
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN at x=300, then MOVE and UP at x=100: a 200px leftward swipe that reveals the row's
        // holder.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 10, 0));
        // Tapping the revealed holder deletes that message.
        row.findViewById(R.id.holder).performClick();
        // The local count drops to 2 at once; the server delete is awaited separately below.
        assertEquals(2, msgs.adapter.getCount());
        Await.until(() -> mine.messages.get("u1").size() == 2);
        // With the first shown message deleted, the server's first remaining entry has messageId
        // 2.
        assertEquals(2, mine.messages.get("u1").get(0).getAsJsonObject().get("messageId").getAsInt());
    }

    @Test
    public void checkForUpdateDownloadsThenOffersInstall() throws Exception {
        CBeautyAboutActivity about = Robolectric.buildActivity(CBeautyAboutActivity.class).setup().get();
        // The version check must finish before the button is tapped.
        Await.until(() -> "检查更新".equals(about.versionButton.getText().toString()));
        about.versionButton.performClick();
        // Robolectric only records the service start, so the test builds UpdateService itself with
        // the same intent and runs one command.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(com.calsalio.cbeauty.update.UpdateService.class, service).create().startCommand(0, 1);
        // The label switches once the download completes; the file named in the service intent's
        // fileName extra must not be empty.
        Await.until(() -> "点击安装".equals(about.versionButton.getText().toString()));
        File apk = new File(service.getStringExtra("fileName"));
        assertTrue(apk.length() > 0);
        // A second tap now fires an ACTION_VIEW intent typed as an APK package archive.
        about.versionButton.performClick();
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Share payload whose page and image URLs point at the Cloud, so the image can be fetched from
     * it.
     */
    com.calsalio.share.model.CommonShareWebpage page() {
        com.calsalio.share.model.CommonShareWebpage web = new com.calsalio.share.model.CommonShareWebpage();
        web.setTitle("美容");
        web.setDescription("一起变美");
        web.setWebpageUrl(cloud.base() + "mobile/app/beauty-download/index.html");
        web.setImgUrl(cloud.base() + "app/campaign.png");
        return web;
    }

    /**
     * Native graphics mode lets the fetched image be decoded into real bitmaps during the share.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingReachesThePlatformStandIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareReceiveActivity.class)
                .putExtra("commonShareBaseBean", page()).putExtra("shareType", 4);
        ShareReceiveActivity share = Robolectric.buildActivity(ShareReceiveActivity.class, intent).setup().get();
        tapDialog("新浪微博"); // waits for the page's image first
        // Runs the main-looper work posted after the platform is chosen.
        ShadowLooper.idleMainLooper();
        Await.until(share::isFinishing);
        // No Weibo client is installed in the test environment, so the share ends with this toast
        // and the screen finishes.
        assertEquals("未安装微博客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void campaignFromSplashAppliesAfterASuccessfulShare() throws Exception {
        signIn();
        com.calsalio.cbeauty.activity.SplashActivity splash = Robolectric.buildActivity(com.calsalio.cbeauty.activity.SplashActivity.class).setup().get();
        // Advances the main looper by 900 ms so the splash's delayed steps run and the advert can
        // appear.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        // The advert image must be visible and its info cached under ADVERT_INFO_KEY before it is
        // tapped.
        Await.until(() -> splash.findViewById(R.id.advert_img).isShown() && MyApplication.getCache(com.calsalio.cbeauty.activity.SplashActivity.ADVERT_INFO_KEY) != null);
        splash.findViewById(R.id.advert_img).performClick();
        com.calsalio.cbeauty.activity.advert.AdvertDetailsActivity details = next(com.calsalio.cbeauty.activity.advert.AdvertDetailsActivity.class);
        Await.until(() -> shadowOf(details.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(details.webView).getLastLoadedUrl().startsWith(cloud.base() + "manages/mobile/cBeauty/beauqiShare/page/share.html#/1/128/"));
        // the page has no WebViewClient, so its link goes to the system as a VIEW intent
        assertNull(shadowOf(details.webView).getWebViewClient());
        // The apply link is resolved through the manifest to AdvertApplyTransitActivity; that
        // activity is then built with the link to continue the flow.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("cbeauty://advert_apply"));
        assertEquals(com.calsalio.cbeauty.activity.advert.AdvertApplyTransitActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(com.calsalio.cbeauty.activity.advert.AdvertApplyTransitActivity.class, link).setup();
        next(ShareReceiveActivity.class);
        // Set only around the WeChat share and cleared in finally, so it cannot leak into other
        // tests.
        System.setProperty("wechat.installed", "true");
        try {
            tapDialog("微信好友");
            next(com.calsalio.cbeauty.wxapi.WXEntryActivity.class); // WeChat sent it and comes back to the app
        } finally {
            System.clearProperty("wechat.installed");
        }
        // A successful share marks u1's advert with applyStatus 1, and the campaign's applyNum is
        // expected to read 129.
        Await.until(() -> mine.adverts.containsKey("u1") && mine.adverts.get("u1").get("applyStatus").getAsInt() == 1);
        assertEquals(129, cloud.area(AppEndpoints.class).campaign.get("applyNum").getAsInt());
    }

    /**
     * Builds a YUV 4:2:0 preview frame: width*height luma bytes plus half as many chroma bytes, so
     * 640x480 gives 460800 bytes. The luma plane is filled with 255, and each dark module of a
     * 200x200 QR code is written as 0 at x+60, y+20. The frame must be at least 260 wide and 220
     * tall for the code to fit inside the luma plane.
     */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (m.get(x, y)) frame[(y + 20) * width + x + 60] = 0;
            }
        }
        return frame;
    }

    /**
     * Reads a private field declared directly on the object's own class; getDeclaredField does not
     * search superclasses.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void scannedCodeLogsThePcInAfterConfirm() throws Exception {
        signIn();
        // Registers uuid abc123 with an empty owner; confirming the login should fill in the
        // signed-in user.
        mine.scans.put("abc123", "");
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // Reaches the scan manager's camera through private fields so a frame can be fed to its
        // preview callback.
        Camera camera = (Camera) field(((ZBarQrScanManager) field(scan, "scanManager")).getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR text is the scan-login URL carrying uuid abc123; decoding it must open
        // ScanLoginActivity and finish the scanner.
        shadowOf(camera).invokePreviewCallback(qrFrame(cloud.base() + "v1/account/scanLogin/scan?uuid=abc123", size.width, size.height));
        ScanLoginActivity login = next(ScanLoginActivity.class);
        assertTrue(scan.isFinishing());
        login.findViewById(R.id.scan_login).performClick();
        Await.until(login::isFinishing);
        assertEquals("u1", mine.scans.get("abc123"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginOffersScanningAgain() throws Exception {
        signIn();
        // uuid gone was never registered with this fresh Cloud, so the login request is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanLoginActivity.class).putExtra("uuid", "gone");
        ScanLoginActivity login = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.scan_login).performClick();
        Await.until(() -> "重新扫描".equals(((TextView) login.findViewById(R.id.scan_login)).getText().toString()));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // The screen stays open, and its button now offers to scan again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void afterTimeOutTheButtonScansAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanLoginActivity.class).putExtra("uuid", "abc123");
        ScanLoginActivity login = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();
        // Skipping 300 seconds of main-looper time lets the screen's timeout fire and show the
        // scan-again message.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertTrue(login.findViewById(R.id.scan_msg_again).isShown());
        login.findViewById(R.id.scan_login).performClick();
        // After the timeout, the button restarts ScanCodeActivity and closes this screen.
        assertEquals(ScanCodeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aFailedUpdateDownloadCanBeStartedAgain() throws Exception {
        CBeautyAboutActivity about = Robolectric.buildActivity(CBeautyAboutActivity.class).setup().get();
        Await.until(() -> "检查更新".equals(about.versionButton.getText().toString()));
        about.versionButton.performClick();
        // getNextStartedService removes the recorded start, so the later check sees only the
        // second one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null);
        // Posts an ApkUpdateEvent carrying a 404 HttpException as a failed download. The label is
        // checked without waiting, so the event must be handled during post.
        EventBus.getDefault().post(new ApkUpdateEvent(new HttpException(404, "Not Found"), "Not Found"));
        assertEquals("检查更新", about.versionButton.getText().toString());
        about.versionButton.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null);
    }
}
