/*
 * Drives the scene screens end to end under Robolectric against the service that Cloud.start()
 * brings up before each test. That service's host is wired into ComUrls, and a token for u1 goes
 * into TokenManager. Tests act by clicking views and reading list adapters, then check the same
 * change on the server through SceneApi calls, which the blocking Result callback makes usable
 * from test code. Most tests first call addSleepScene, so they start from one own scene named 睡前放松
 * with at least one sub-scene. All waiting goes through Await.until, because the app's requests
 * answer asynchronously.
 */
package scene.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.cbeauty.Screens;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.api.DeviceBindApi;
import com.google.gson.Gson;
import com.calsalio.device.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloud.Await;
import de.greenrobot.event.EventBus;
import cloud.Cloud;
import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.ui.dev.LedActivity;
import scene.model.UserSceneModel;
import scene.model.custom.UserCustomSceneModel;
import scene.model.custom.UserSubActionsModel;

import static com.calsalio.cbeauty.Screens.click;
import static com.calsalio.cbeauty.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scene jobs, run through the scene screens against the cloud stand-in (user u1 signed in). */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {

    /**
     * Replaced in setUp before every test, so no test sees a service left over from another.
     */
    Cloud cloud;

    @Before
    public void setUp() {
        cloud = Cloud.start();
        // Points the app's URLs at the local service, so every request the screens make lands
        // there.
        ComUrls.setHosts(false, cloud.host(), cloud.host());
        Gson gson = new Gson();
        // The issued token is turned into JSON and parsed back as AuthModel, so its fields carry
        // over by JSON name into the type TokenManager expects.
        TokenManager.getInstance().setAuthModel(gson.fromJson(gson.toJson(cloud.issueToken("u1")), AuthModel.class));
    }

    /** A callback that keeps what arrives; get() waits for it and fails on onFailure. */
    static class Result<T> implements ICallback<T> {
        /**
         * An array rather than the value itself, so that a success carrying null still counts as
         * arrived: get() waits for the array, not for its content.
         */
        Object[] got;

        public void onSuccess(T data, int id) {
            got = new Object[]{data};
        }

        public void onFailure(int code, String msg, int id) {
            // The failure is stored, not thrown here, so that it surfaces from get() in the test
            // that waits on it.
            got = new Object[]{new AssertionError(code + " " + msg)};
        }

        @SuppressWarnings("unchecked")
        T get() throws Exception {
            Await.until(() -> got != null);
            if (got[0] instanceof AssertionError) {
                throw (AssertionError) got[0];
            }
            return (T) got[0];
        }
    }

    /** A host screen to start the scene screens from. */
    static Activity host() {
        // A plain Activity taken through setup(), used only as the context that the scene screens
        // are started from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if root has no such view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<UserCustomSceneModel> subScenes(String userSceneId) throws Exception {
        Result<List<UserCustomSceneModel>> r = new Result<>();
        // The scene's sub-scenes as the server now holds them, read independently of any screen
        // state.
        SceneApi.getUserSubScenes(r, userSceneId, null, -1);
        return r.get();
    }

    static List<UserSceneModel> myScenes() throws Exception {
        Result<List<UserSceneModel>> r = new Result<>();
        // u1's own scenes as the server holds them; tests use this to confirm that a screen action
        // reached the server.
        SceneApi.getUserSceneList(r, null, null, null, -1);
        return r.get();
    }

    /** Adds system scene s1 (LED and aroma actions) to u1's scenes through the app's call. */
    static void bindLed() throws Exception {
        Result<String> bound = new Result<>();
        // Binds one device to u1 and waits for the answer; the returned string is discarded, and
        // only a failure matters.
        DeviceBindApi.bindDevice(bound, "8", "AA:00:00:00:00:01", "1403", "led1");
        bound.get();
    }

    /**
     * Binds the device, then adapts system scene s1 into u1's scenes and returns the saved model;
     * later tests take its user scene id from here.
     */
    static UserSceneModel addSleepScene() throws Exception {
        bindLed();
        Result<UserSceneModel> r = new Result<>();
        SceneApi.adaptScene(r, null, null, "s1", -1);
        return r.get();
    }

    @Test
    public void listMyScenesStartAndStopOne() throws Exception {
        addSleepScene();
        SceneManager.startUserSceneActivity(host());
        final UserSceneActivity a = next(UserSceneActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.listView_scene);
        // The adapter is filled asynchronously, so the test waits both for it to be set and for
        // the one scene to appear.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("睡前放松", ((android.widget.TextView) row.findViewById(R.id.scene_title)).getText().toString());

        // The first click starts the scene: the test waits until the activity's own manager sees
        // run status "1", then checks that the server agrees.
        row.findViewById(R.id.scene_color_button).performClick();
        Await.until(() -> "1".equals(a.sceneManager.getUserScenes().get(0).getRunStatus()));
        assertEquals("1", myScenes().get(0).getRunStatus());

        // A freshly bound row is clicked, so the second click acts on the row as it now stands; it
        // stops the scene, taking the status back to "0" in both places.
        list.getAdapter().getView(0, null, list).findViewById(R.id.scene_color_button).performClick();
        Await.until(() -> "0".equals(a.sceneManager.getUserScenes().get(0).getRunStatus()));
        assertEquals("0", myScenes().get(0).getRunStatus());
    }

    @Test
    public void withoutScenesOfOnesOwnTheSystemExamplesShow() throws Exception {
        // The singleton's systemScenes list is emptied first. With no own scene for u1, the list
        // is expected to settle at two rows.
        SceneManager.getInstance(RuntimeEnvironment.getApplication()).systemScenes.clear();
        SceneManager.startUserSceneActivity(host());
        final ListView list = (ListView) next(UserSceneActivity.class).findViewById(R.id.listView_scene);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void listSystemScenesAndAddOneToMine() throws Exception {
        SystemSceneListActivity a = Robolectric.buildActivity(SystemSceneListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView_scene);
        // Three system scenes are expected, with 睡前放松 (s1) first.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("睡前放松", text(row, R.id.scene_title));

        row.findViewById(R.id.system_scence_add).performClick();
        // Adding is asynchronous; the row's "already added" marker turning visible is the sign it
        // finished.
        Await.until(() -> row.findViewById(R.id.system_scence_add_already).getVisibility() == View.VISIBLE);
        list.getAdapter().getView(0, row, list);// the row rebound, as on a scroll
        assertEquals(View.GONE, row.findViewById(R.id.system_scence_add).getVisibility());
        assertEquals("睡前放松", myScenes().get(0).getSceneName());
        assertEquals("s1", myScenes().get(0).getSceneId());
    }

    @Test
    public void promptDialogStillShowsAfterAPauseAndResume() {
        ActivityController<SystemSceneListActivity> screen = Robolectric.buildActivity(SystemSceneListActivity.class).setup();
        // After this pause and resume the screen must still react to the bus. Otherwise the posted
        // event would raise no dialog, and the assertion below would fail.
        screen.pause().resume();// as when a partial overlay comes and goes
        EventBus.getDefault().post(new PromptDialogEvent("确定"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommPrompDialog);
    }

    @Test
    public void createDiySceneWithNamePictureAndDeviceActions() throws Exception {
        bindLed();
        // The click on the DIY entry starts the condition screen. The test then builds that screen
        // itself, from the intent Screens.started gives for it, so that it holds a controller for
        // the pause/resume steps later on.
        Robolectric.buildActivity(SystemSceneListActivity.class).setup().get().findViewById(R.id.diyscene_rl).performClick();
        ActivityController<SceneDiyConditionActivity> condition = Robolectric.buildActivity(SceneDiyConditionActivity.class,
                Screens.started(SceneDiyConditionActivity.class)).setup();
        final SceneDiyConditionActivity diy = condition.get();
        // The user scene id already exists when the screen opens, before any name is set; the
        // final checks use it to prove the same scene was filled in.
        String id = diy.userSceneModel.getUserSceneId();
        Await.until(() -> diy.pagerAdapter.getCount() == 1 && diy.pagerAdapter.getFragment(0).getView() != null);
        View page = diy.pagerAdapter.getFragment(0).getView();

        // the trigger: start now
        page.findViewById(R.id.preset_iv).performClick();
        final TriggerPresetActivity trigger = next(TriggerPresetActivity.class);
        final ListView options = (ListView) trigger.findViewById(R.id.list);
        Await.until(() -> options.getAdapter().getCount() == 2);
        // Picks the first of the two trigger options; the sub-scene is later expected to carry the
        // condition named 立即执行.
        options.performItemClick(null, 0, 0);
        Await.until(trigger::isFinishing);
        // Pausing and resuming stand for coming back from the trigger screen. Only afterwards does
        // the preset list section become visible.
        condition.pause().resume();
        Await.until(() -> page.findViewById(R.id.presetlist_rl).getVisibility() == View.VISIBLE);

        // the device action: the LED switched on
        page.findViewById(R.id.preset_device_iv).performClick();
        DevicePresetActivity preset = next(DevicePresetActivity.class);
        final ListView devices = (ListView) preset.findViewById(R.id.list);
        Await.until(() -> devices.getAdapter().getCount() == 1);
        // Selects the one bound device, which opens its LED screen. Confirming there with the
        // defaults adds one action, later checked as device type 14003 with value 165.
        devices.performItemClick(null, 0, 0);
        final LedActivity led = next(LedActivity.class);
        led.findViewById(R.id.right_text).performClick();
        Await.until(led::isFinishing);
        condition.pause().resume();
        final android.widget.Adapter listed = ((ListView) page.findViewById(R.id.device_preset_list)).getAdapter();
        Await.until(() -> listed.getCount() == 1);

        // the name and the picture
        diy.findViewById(R.id.right_text).performClick();
        final SceneDiyAcitivty info = next(SceneDiyAcitivty.class);
        info.findViewById(R.id.custom_scene_scene_name).performClick();
        final SceneNameEditActivity name = next(SceneNameEditActivity.class);
        ((EditText) name.findViewById(R.id.custom_scene_add_scene_name)).setText("晚安模式");
        name.findViewById(R.id.right_text).performClick();
        Await.until(name::isFinishing);
        // Registers a handler for a pick intent, so that choosing 从相册选择 in the picture dialog has
        // an activity to start under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, null), new ResolveInfo());
        info.findViewById(R.id.custom_scene_set_image).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The gallery result hands back a content URI; the screen answers by starting a second
        // activity for result, which is handled as a crop.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop result carries an 8x8 bitmap under "data", which the screen is expected to
        // upload.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // A picture URL on the server scene is the sign that the upload and save both finished, so
        // only then are the saved fields read.
        Await.until(() -> myScenes().get(0).getPictureUrl() != null);

        UserSceneModel scene = myScenes().get(0);
        assertEquals(id, scene.getUserSceneId());
        assertEquals("晚安模式", scene.getSceneName());
        UserCustomSceneModel sub = subScenes(id).get(0);
        assertEquals("立即执行", sub.getmUserSubConditionsList().get(0).getConditionName());
        assertEquals("14003", sub.getmUserSubActionsModel().get(0).getDeviceTypeId());
        assertEquals("165", sub.getmUserSubActionsModel().get(0).getUserSubActionItems().get(0).getActionParamValue());
    }

    @Test
    public void renameSceneRefusingEmptyAndTooLongNames() throws Exception {
        UserSceneModel model = addSleepScene();
        SceneDiyAcitivty.start(host(), model);
        SceneDiyAcitivty info = next(SceneDiyAcitivty.class);
        info.findViewById(R.id.custom_scene_scene_name).performClick();
        final SceneNameEditActivity edit = next(SceneNameEditActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.custom_scene_add_scene_name);

        name.setText("");
        edit.findViewById(R.id.right_text).performClick();
        // An empty name is refused with a toast, and the edit screen stays open.
        assertEquals("场景名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Eighteen characters typed; the field keeps sixteen, so it caps input at that length, and
        // the sixteen-character name is then accepted and saved.
        name.setText("一二三四五六七八九十一二三四五六七八");
        assertEquals("一二三四五六七八九十一二三四五六", name.getText().toString());
        edit.findViewById(R.id.right_text).performClick();
        Await.until(edit::isFinishing);
        assertEquals("一二三四五六七八九十一二三四五六", myScenes().get(0).getSceneName());
        // The edit screen reports a successful rename to its caller with result code 100.
        assertEquals(100, shadowOf(edit).getResultCode());
    }

    @Test
    public void editDevicePresetActions() throws Exception {
        String id = addSleepScene().getUserSceneId();
        // The id of the one existing action, used to check that editing updates that action rather
        // than adding a new one.
        String actionId = subScenes(id).get(0).getmUserSubActionsModel().get(0).getUserActionsId();
        DevicePresetActivity.start(host(), id, "1", "0");
        DevicePresetActivity preset = next(DevicePresetActivity.class);
        final ListView actions = (ListView) preset.findViewById(R.id.list_old);
        // The list_old list holds the sub-scene's saved actions; for this scene it has one row.
        Await.until(() -> actions.getAdapter().getCount() == 1);

        // the LED's action turned to "off"
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.all_ll).performClick();
        final LedActivity led = next(LedActivity.class);
        // Switching the LED off and saving leaves a single action item with value 90, in place of
        // the item count the action had before.
        led.findViewById(R.id.closeBtn).performClick();
        led.findViewById(R.id.right_text).performClick();
        Await.until(led::isFinishing);
        UserSubActionsModel action = subScenes(id).get(0).getmUserSubActionsModel().get(0);
        assertEquals(actionId, action.getUserActionsId());
        assertEquals(1, action.getUserSubActionItems().size());
        assertEquals("90", action.getUserSubActionItems().get(0).getActionParamValue());

        // and removed
        View row = actions.getAdapter().getView(0, null, actions);
        row.findViewById(R.id.delete_iv).performClick();
        // The delete icon shows a confirm button, and that button's click removes the action; the
        // test waits until the server's sub-scene lists no actions.
        row.findViewById(R.id.delete_tv_btn).performClick();
        Await.until(() -> subScenes(id).get(0).getmUserSubActionsModel().isEmpty());
    }

    @Test
    public void ledModePickedForTheActionIsSaved() throws Exception {
        String id = addSleepScene().getUserSceneId();
        DevicePresetActivity.start(host(), id, "1", "0");
        final ListView actions = (ListView) next(DevicePresetActivity.class).findViewById(R.id.list_old);
        Await.until(() -> actions.getAdapter().getCount() == 1);
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.all_ll).performClick();
        final LedActivity led = next(LedActivity.class);
        // Picking a mode on the LED screen and saving adds a second action item, with field
        // sceneMode and value "1".
        led.findViewById(R.id.readRe).performClick();
        led.findViewById(R.id.right_text).performClick();
        Await.until(led::isFinishing);
        UserSubActionsModel action = subScenes(id).get(0).getmUserSubActionsModel().get(0);
        assertEquals("sceneMode", action.getUserSubActionItems().get(1).getConfigDataField());
        assertEquals("1", action.getUserSubActionItems().get(1).getActionParamValue());
    }

    @Test
    public void deleteScene() throws Exception {
        UserSceneModel model = addSleepScene();
        SceneDetailActivity.startUserScene(host(), model);
        final SceneDetailActivity detail = next(SceneDetailActivity.class);
        // The detail screen loads asynchronously; the name and the first preset row are awaited
        // before deleting, so the delete acts on a loaded scene.
        Await.until(() -> "睡前放松".equals(text(detail.getWindow().getDecorView(), R.id.tvw_scene_name)));
        Await.until(() -> detail.findViewById(R.id.preset_data_one).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_del_scene).performClick();
        // Deleting asks for confirmation in a dialog, accepted with 确定.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Await.until(detail::isFinishing);
        // The detail screen reports the deletion to its caller with result code 1, and the server
        // then lists no scenes for u1.
        assertEquals(1, shadowOf(detail).getResultCode());
        assertTrue(myScenes().isEmpty());
    }

    @Test
    public void devicePresetOfAnEmptySubSceneOpensWithNoActions() throws Exception {
        String id = addSleepScene().getUserSceneId();
        // The same scene, but sub-scene "2", which holds no actions.
        DevicePresetActivity.start(host(), id, "2", "0");
        final DevicePresetActivity preset = next(DevicePresetActivity.class);
        // Waits for loading to end rather than for a row count, since the expected count is zero
        // and would already hold before the load.
        Await.until(() -> !preset.isLoading());
        assertEquals(0, ((ListView) preset.findViewById(R.id.list_old)).getAdapter().getCount());
        // With no saved actions, the heading for them is hidden too.
        assertEquals(View.GONE, preset.findViewById(R.id.tv_old).getVisibility());
    }
}
