/*
 * Shows one page of a paged editor for a user's custom sub-scene. The page holds at most two
 * trigger conditions, a list of device actions, page dots and arrows, and buttons to add, edit or
 * delete. Arguments from newInstance seed the scene model, page index and scene id. initViews
 * binds views and click handlers, initData fills the lists and draws the conditions, and each
 * onResume calls refreshData to refetch the sub-scene and redraw. Page changes and deletion
 * results go out as Message objects (what 1, 2 or 3) to the DispatchHandler handler, while editing
 * opens other activities once a server list comes back non-empty.
 */
package scene.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseFragment;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.DevicePresetAdapter;
import scene.api.SceneApi;
import scene.manager.DataManager;
import scene.manager.DispatchHandler;
import scene.model.custom.OptionOneModel;
import scene.model.custom.SceneDeviceModel;
import scene.model.custom.UserCustomSceneModel;
import scene.model.custom.UserSubActionsModel;
import scene.model.custom.UserSubConditionsModel;
import scene.ui.DevicePresetActivity;
import scene.ui.SceneDiyConditionActivity;
import scene.ui.TriggerPresetActivity;
import scene.ui.dev.AromaActivity;
import scene.ui.dev.HumidifierActivity;
import scene.ui.dev.LedActivity;
import scene.utils.AppPreferencesUtils;
import scene.utils.CommonUtils;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;
import scene.utils.ToastUtils;

/**
 * 第一个Fragment
 */
public class OneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to the most recent fragment built by newInstance, and returned by getInstance. With
     * several pages created, it refers to the last one built, not necessarily the one on screen.
     */
    private static OneFragment instance = null;

    private TextView presetCountTv;
    private ImageView pointOneIv, pointTwoIv, pointThreeIv, pointFourIv, pointFiveIv;
    private ImageView presetIv, presetDeviceIv, presetAddIv, conditionIcon;
    private TextView editPresetTv, editDevicePresetTv;
    private Button deleteButton;
    /**
     * presetLayout and presetDataLayout show a page's content, and presetAddLayout is the
     * placeholder shown instead. updatePageIndicator switches between them per page.
     */
    private LinearLayout presetListLayout, presetLayout, presetAddLayout, devicePresetListLayout, presetDataLayout;
    private SimpleListView devicePresetList;
    private SimpleDraweeView conditionImageOne, conditionImageTwo;
    private TextView conditionTitleOne, conditionTitleTwo, conditionDesOne, conditionDesTwo;
    private ImageView pageLeftArrow, pageRightArrow;
    /**
     * guideLayout is an overlay gated by the "firsttoscenediyconditionactivity" preference.
     * addDeviceLayout shares onClick with the device preset buttons and starts the same flow.
     */
    private RelativeLayout guideLayout, addDeviceLayout;
    private View rootView;
    /**
     * Built over subActions in initData; refreshData calls notifyDataSetChanged after refilling
     * that list.
     */
    DevicePresetAdapter presetAdapter;
    /**
     * Starts as the model from the arguments and is replaced by the first scene of each successful
     * refresh.
     */
    UserCustomSceneModel sceneModel;
    private Animation fadeAnimation;
    /**
     * Position of this page, handled as 0 to 4 in updatePageIndicator. It picks the highlighted
     * dot and is the base for the left and right page messages.
     */
    int pagerIndex;
    /**
     * Both are taken from the arguments and the scene model. They are passed to the sub-scene
     * requests and to every activity this class starts.
     */
    String userSceneId, subSceneIndex;
    Context context;
    List<UserSubConditionsModel> subConditions;
    List<UserSubActionsModel> subActions;
    /**
     * Defaults to "||" and is replaced only by a non-empty expression from a model.
     * updateConditionView compares it with "||" to choose the connector icon, and it is passed on
     * to the device detail screens.
     */
    String logicalExpression = "||";

    /**
     * Stores the model (it must be Serializable to go through putSerializable), page index and
     * scene id under the keys onCreateView reads back. "whichPager" is also the key
     * sendPageMessage uses for the target page.
     */
    public static OneFragment newInstance(UserCustomSceneModel model, int whichIndex, String userSceneId) {
        OneFragment oneFragment = new OneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserCustomSceneModel", model);
        bundle.putInt("whichPager", whichIndex);
        bundle.putString("userSceneId", userSceneId);
        oneFragment.setArguments(bundle);
        instance = oneFragment;
        return oneFragment;
    }

    /**
     * Returns null until newInstance has been called once.
     */
    public static OneFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout params are applied while inflating; the
        // returned view is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.scene_fragment_one, null);
        context = getActivity();
        Bundle bundle = getArguments();
        sceneModel = (UserCustomSceneModel) bundle.getSerializable("UserCustomSceneModel");
        pagerIndex = bundle.getInt("whichPager");
        userSceneId = bundle.getString("userSceneId");
        subSceneIndex = sceneModel.getSubSceneIndex();
        // A null or empty expression keeps the "||" default.
        if (sceneModel != null && !StringUtils.isEmpty(sceneModel.getLogicalExpression())) {
            logicalExpression = sceneModel.getLogicalExpression();
        }

        // Views must be bound before initData, which attaches the list adapter and fills the
        // condition views.
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first one included. So the page dots and page indicator are
        // first set only when the request answers.
        refreshData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        presetListLayout = (LinearLayout) rootView.findViewById(R.id.presetlist_rl);
        devicePresetListLayout = (LinearLayout) rootView.findViewById(R.id.device_presetlist_ll);
        presetLayout = (LinearLayout) rootView.findViewById(R.id.preset_ll);
        presetAddLayout = (LinearLayout) rootView.findViewById(R.id.preset_add_ll);
        presetDataLayout = (LinearLayout) rootView.findViewById(R.id.preset_data_ll);
        presetIv = (ImageView) rootView.findViewById(R.id.preset_iv);
        presetDeviceIv = (ImageView) rootView.findViewById(R.id.preset_device_iv);
        presetAddIv = (ImageView) rootView.findViewById(R.id.preset_add_iv);
        pointOneIv = (ImageView) rootView.findViewById(R.id.point_one_iv);
        pointTwoIv = (ImageView) rootView.findViewById(R.id.point_two_iv);
        pointThreeIv = (ImageView) rootView.findViewById(R.id.point_three_iv);
        pointFourIv = (ImageView) rootView.findViewById(R.id.point_four_iv);
        pointFiveIv = (ImageView) rootView.findViewById(R.id.point_five_iv);
        presetCountTv = (TextView) rootView.findViewById(R.id.tv_two);
        editPresetTv = (TextView) rootView.findViewById(R.id.edit_preset_iv);
        editDevicePresetTv = (TextView) rootView.findViewById(R.id.edit_device_preset_iv);
        deleteButton = (Button) rootView.findViewById(R.id.btn_del);
        conditionIcon = (ImageView) rootView.findViewById(R.id.condition_iv);
        conditionImageOne = (SimpleDraweeView) rootView.findViewById(R.id.condition_sv_one);
        conditionImageTwo = (SimpleDraweeView) rootView.findViewById(R.id.condition_sv_two);
        conditionTitleOne = (TextView) rootView.findViewById(R.id.condition_title_one);
        conditionTitleTwo = (TextView) rootView.findViewById(R.id.condition_title_two);
        conditionDesOne = (TextView) rootView.findViewById(R.id.condition_des_one);
        conditionDesTwo = (TextView) rootView.findViewById(R.id.condition_des_two);
        pageLeftArrow = (ImageView) rootView.findViewById(R.id.page_left);
        pageRightArrow = (ImageView) rootView.findViewById(R.id.page_right);
        guideLayout = (RelativeLayout) rootView.findViewById(R.id.guide_rl);
        addDeviceLayout = (RelativeLayout) rootView.findViewById(R.id.add_device_rl);
        devicePresetList = (SimpleListView) rootView.findViewById(R.id.device_preset_list);
        // A row tap opens the detail screen for the action at the same index in subActions, the
        // list backing the adapter.
        devicePresetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDeviceDetail(position);
            }
        });


        // All of these share onClick, which branches on the view id.
        presetIv.setOnClickListener(this);
        presetDeviceIv.setOnClickListener(this);
        presetAddIv.setOnClickListener(this);
        editPresetTv.setOnClickListener(this);
        editDevicePresetTv.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        pageLeftArrow.setOnClickListener(this);
        pageRightArrow.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        addDeviceLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        subConditions = new ArrayList<>();
        subActions = new ArrayList<>();
        // Replaces the empty list just created. If the model returns null, subConditions becomes
        // null, which the null checks in updateConditionView, checkConditionSet and refreshData
        // cover.
        subConditions = sceneModel.getmUserSubConditionsList();
        // Actions keep the empty list when the model has none, so the adapter below never receives
        // null.
        if (sceneModel.getmUserSubActionsModel() != null) subActions = sceneModel.getmUserSubActionsModel();

        presetAdapter = new DevicePresetAdapter(context, subActions, false);
        devicePresetList.setAdapter(presetAdapter);

        // Loaded once and replayed on presetDataLayout each time updatePageIndicator shows a
        // page's data.
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.scene_alphaanim);

        updateConditionView();
    }

    /**
     * Slides a view down into place. X stays put, and Y goes from -0.6 of the view's own height to
     * 0 over 1200 ms. A 200 px tall view starts 120 px above its resting position.
     */
    public static TranslateAnimation createTranslateAnimation() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -0.6f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(1200);
        return mHiddenAction;
    }

    /**
     * 更新条件触发view
     */
    final void updateConditionView() {
        // Redraws from the current subConditions, subActions and logicalExpression. With no
        // condition, the device preset button gets the unpressed drawable and is made unclickable,
        // matching checkConditionSet, which refuses device presets until a condition exists.
        if (subConditions != null && subConditions.size() > 0) {
            presetListLayout.setVisibility(View.VISIBLE);
            presetDeviceIv.setBackgroundResource(R.drawable.scene_preset_device_btn_selector);
            presetCountTv.setTextColor(context.getResources().getColor(R.color.color2));
            presetDeviceIv.setClickable(true);
            // The connector icon shows only with two or more conditions. "||" gets one drawable
            // and any other expression gets the other.
            if (subConditions.size() > 1) {
                conditionIcon.setVisibility(View.VISIBLE);
                if (logicalExpression.equals("||")) {
                    conditionIcon.setBackgroundResource(R.drawable.scene_condition_huo);
                } else {
                    conditionIcon.setBackgroundResource(R.drawable.scene_condition_he);
                }
            } else {
                conditionIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            presetListLayout.setVisibility(View.GONE);
            presetDeviceIv.setBackgroundResource(R.drawable.scene_preset_device_nopress);
            presetCountTv.setTextColor(context.getResources().getColor(R.color.color4));
            presetDeviceIv.setClickable(false);
        }

        // The action list section is shown only when at least one action exists.
        if (subActions != null && subActions.size() > 0) {
            devicePresetListLayout.setVisibility(View.VISIBLE);
        } else {
            devicePresetListLayout.setVisibility(View.GONE);
        }

        // Only the first two conditions are drawn. A non-empty picture URL wins; otherwise
        // condition type ids "3" and "4" get their own drawables, and any other type gets the
        // default device image.
        if (subConditions != null) {
            if (subConditions.size() > 0 && subConditions.get(0) != null) {
                if (!StringUtils.isEmpty(subConditions.get(0).getPictureUrl())) {
                    conditionImageOne.setImageURI(Uri.parse(subConditions.get(0).getPictureUrl()));
                } else if (subConditions.get(0).getConditionTypeId().equals("3")) {
                    conditionImageOne.setBackgroundResource(R.drawable.scene_condition_time);
                } else if (subConditions.get(0).getConditionTypeId().equals("4")) {
                    conditionImageOne.setBackgroundResource(R.drawable.scene_condition_now);
                } else {
                    conditionImageOne.setBackgroundResource(R.drawable.scene_device_default);
                }
                conditionTitleOne.setText(subConditions.get(0).getConditionName());
                conditionDesOne.setText(subConditions.get(0).getConditionValueName());
            }
            if (subConditions.size() > 1 && subConditions.get(1) != null) {
                if (!StringUtils.isEmpty(subConditions.get(1).getPictureUrl())) {
                    conditionImageTwo.setImageURI(Uri.parse(subConditions.get(1).getPictureUrl()));
                } else if (subConditions.get(1).getConditionTypeId().equals("3")) {
                    conditionImageTwo.setBackgroundResource(R.drawable.scene_condition_time);
                } else if (subConditions.get(1).getConditionTypeId().equals("4")) {
                    conditionImageTwo.setBackgroundResource(R.drawable.scene_condition_now);
                } else {
                    conditionImageTwo.setBackgroundResource(R.drawable.scene_device_default);
                }
                conditionTitleTwo.setText(subConditions.get(1).getConditionName());
                conditionDesTwo.setText(subConditions.get(1).getConditionValueName());
            } else {
                // With fewer than two conditions the second card is blanked, so a condition
                // removed on the server does not stay on screen after refreshData.
                conditionImageTwo.setImageURI((Uri) null);
                conditionImageTwo.setBackgroundResource(0);
                conditionTitleTwo.setText("");
                conditionDesTwo.setText("");
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        new SceneApi().getUserSubScenes(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestCode) {
                applySceneData((List<UserCustomSceneModel>) o, requestCode);
            }

            // Uses only the first scene returned. The lists are cleared and refilled in place
            // rather than replaced, so subActions stays the same list object given to the adapter
            // in initData. A null or empty reply changes no data but still redraws every part.
            public void applySceneData(List<UserCustomSceneModel> list, int requestCode) {
                if (list != null && list.size() > 0) {
                    sceneModel = list.get(0);
                    if (subConditions != null) {
                        subConditions.clear();
                    } else {
                        subConditions = new ArrayList<>();
                    }
                    if (subActions != null) {
                        subActions.clear();
                    } else {
                        subActions = new ArrayList<>();
                    }
                    if (list.get(0).getmUserSubConditionsList() != null && list.get(0).getmUserSubConditionsList().size() > 0) {
                        subConditions.addAll(list.get(0).getmUserSubConditionsList());
                    }
                    if (list.get(0).getmUserSubActionsModel() != null && list.get(0).getmUserSubActionsModel().size() > 0) {
                        subActions.addAll(list.get(0).getmUserSubActionsModel());
                    }
                    // A blank expression from the server leaves the current one in place.
                    if (!StringUtil.isEmpty(list.get(0).getLogicalExpression())) {
                        logicalExpression = list.get(0).getLogicalExpression();
                    }
                }
                // Condition views and the list are redrawn first, then the dots, then the page
                // indicator, which may replay the fade on the data section.
                updateConditionView();
                presetAdapter.notifyDataSetChanged();
                updatePointsVisibility();
                updatePageIndicator();
            }

            @Override
            public void onFailure(int i, String msg, int requestCode) {
                // On failure the data and page indicator stay unchanged and only the dot
                // visibility is refreshed.
                PromptUtil.showToast(context, msg);
                updatePointsVisibility();
            }
        }, userSceneId, subSceneIndex, -1);
    }

    /**
     * 更新页面指示器
     */
    public void updatePageIndicator() {
        //----第一页
        if (pagerIndex == 0) {
            // Page 0 highlights the first dot and always shows the data section. Each page shows
            // the right arrow when SceneDiyConditionActivity.pageCount exceeds pagerIndex + 1.
            // With pageCount 3, page 1 (3 > 2) shows it and page 2 (3 > 3) does not. Nothing here
            // hides the arrow again.
            pointOneIv.setBackgroundResource(R.drawable.point_focus_new);
            pointTwoIv.setBackgroundResource(R.drawable.point);
            pointThreeIv.setBackgroundResource(R.drawable.point);
            pointFourIv.setBackgroundResource(R.drawable.point);
            pointFiveIv.setBackgroundResource(R.drawable.point);
            if (SceneDiyConditionActivity.pageCount > (pagerIndex + 1)) {
                pageRightArrow.setVisibility(View.VISIBLE);
                // The guide overlay can appear only on page 0, only when a next page exists, and
                // only while the preference is still true. Tapping the overlay clears that
                // preference, and so does tapping the add icon.
                if (AppPreferencesUtils.getBoolean(context, "firsttoscenediyconditionactivity")) {
                    guideLayout.setVisibility(View.VISIBLE);
                }
            }

            presetAddLayout.setVisibility(View.GONE);
            presetLayout.setVisibility(View.VISIBLE);
            presetDataLayout.setVisibility(View.VISIBLE);
            // Clearing first restarts the fade even when a previous run has not finished.
            presetDataLayout.clearAnimation();
            presetDataLayout.startAnimation(fadeAnimation);
        }

        //-----第二页
        else if (pagerIndex == 1) {
            pointOneIv.setBackgroundResource(R.drawable.point);
            pointTwoIv.setBackgroundResource(R.drawable.point_focus_new);
            pointThreeIv.setBackgroundResource(R.drawable.point);
            pointFourIv.setBackgroundResource(R.drawable.point);
            pointFiveIv.setBackgroundResource(R.drawable.point);
            // Pages 1 to 4 always show the left arrow, while page 0 never sets it.
            pageLeftArrow.setVisibility(View.VISIBLE);
            if (SceneDiyConditionActivity.pageCount > (pagerIndex + 1)) {
                pageRightArrow.setVisibility(View.VISIBLE);
            }
            // On pages 1 to 4, the DataManager.flags entry keyed by the page index as a string
            // chooses between the data section and the add placeholder. A null map means the
            // placeholder.
            if (DataManager.flags != null && DataManager.flags.get("1")) {
                presetAddLayout.setVisibility(View.GONE);
                presetLayout.setVisibility(View.VISIBLE);
                presetDataLayout.setVisibility(View.VISIBLE);
                presetDataLayout.clearAnimation();
                presetDataLayout.startAnimation(fadeAnimation);
            } else {
                presetLayout.setVisibility(View.GONE);
                presetDataLayout.setVisibility(View.GONE);
                presetAddLayout.setVisibility(View.VISIBLE);
            }
        }
        //--------第三页
        else if (pagerIndex == 2) {
            pointOneIv.setBackgroundResource(R.drawable.point);
            pointTwoIv.setBackgroundResource(R.drawable.point);
            pointThreeIv.setBackgroundResource(R.drawable.point_focus_new);
            pointFourIv.setBackgroundResource(R.drawable.point);
            pointFiveIv.setBackgroundResource(R.drawable.point);
            pageLeftArrow.setVisibility(View.VISIBLE);
            if (SceneDiyConditionActivity.pageCount > (pagerIndex + 1)) {
                pageRightArrow.setVisibility(View.VISIBLE);
            }
            // Same rule as page 1, with key "2".
            if (DataManager.flags != null && DataManager.flags.get("2")) {
                presetAddLayout.setVisibility(View.GONE);
                presetLayout.setVisibility(View.VISIBLE);
                presetDataLayout.setVisibility(View.VISIBLE);
                presetDataLayout.clearAnimation();
                presetDataLayout.startAnimation(fadeAnimation);

            } else {
                presetLayout.setVisibility(View.GONE);
                presetDataLayout.setVisibility(View.GONE);
                presetAddLayout.setVisibility(View.VISIBLE);
            }
        }
        //-----第四页
        else if (pagerIndex == 3) {
            pointOneIv.setBackgroundResource(R.drawable.point);
            pointTwoIv.setBackgroundResource(R.drawable.point);
            pointThreeIv.setBackgroundResource(R.drawable.point);
            pointFourIv.setBackgroundResource(R.drawable.point_focus_new);
            pointFiveIv.setBackgroundResource(R.drawable.point);
            pageLeftArrow.setVisibility(View.VISIBLE);
            if (SceneDiyConditionActivity.pageCount > (pagerIndex + 1)) {
                pageRightArrow.setVisibility(View.VISIBLE);
            }

            if (DataManager.flags != null && DataManager.flags.get("3")) {
                presetAddLayout.setVisibility(View.GONE);
                presetLayout.setVisibility(View.VISIBLE);
                presetDataLayout.setVisibility(View.VISIBLE);
                presetDataLayout.clearAnimation();
                presetDataLayout.startAnimation(fadeAnimation);
            } else {
                presetLayout.setVisibility(View.GONE);
                presetDataLayout.setVisibility(View.GONE);
                presetAddLayout.setVisibility(View.VISIBLE);
            }
        }
        //---------第五页
        else if (pagerIndex == 4) {
            // Page 4 is the last branch. A pagerIndex outside 0 to 4 matches none and leaves dots,
            // arrows and sections unchanged.
            pointOneIv.setBackgroundResource(R.drawable.point);
            pointTwoIv.setBackgroundResource(R.drawable.point);
            pointThreeIv.setBackgroundResource(R.drawable.point);
            pointFourIv.setBackgroundResource(R.drawable.point);
            pointFiveIv.setBackgroundResource(R.drawable.point_focus_new);
            pageLeftArrow.setVisibility(View.VISIBLE);
            if (SceneDiyConditionActivity.pageCount > (pagerIndex + 1)) {
                pageRightArrow.setVisibility(View.VISIBLE);
            }

            if (DataManager.flags != null && DataManager.flags.get("4")) {
                presetAddLayout.setVisibility(View.GONE);
                presetLayout.setVisibility(View.VISIBLE);
                presetDataLayout.setVisibility(View.VISIBLE);
                presetDataLayout.clearAnimation();
                presetDataLayout.startAnimation(fadeAnimation);
            } else {
                presetLayout.setVisibility(View.GONE);
                presetDataLayout.setVisibility(View.GONE);
                presetAddLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新指示点可见性
     */
    final void updatePointsVisibility() {
        // Shows one dot per scene in DataManager.userCustomScenes. A count n from 2 to 5 shows the
        // first n dots, so 3 shows dots one to three, and a single scene hides all dots. A null
        // list, an empty list or more than five scenes leaves the dots as they were.
        if (DataManager.userCustomScenes != null && DataManager.userCustomScenes.size() > 0) {
            if (DataManager.userCustomScenes.size() == 1) {
                pointOneIv.setVisibility(View.GONE);
                pointTwoIv.setVisibility(View.GONE);
                pointThreeIv.setVisibility(View.GONE);
                pointFourIv.setVisibility(View.GONE);
                pointFiveIv.setVisibility(View.GONE);
            } else if (DataManager.userCustomScenes.size() == 2) {
                pointOneIv.setVisibility(View.VISIBLE);
                pointTwoIv.setVisibility(View.VISIBLE);
                pointThreeIv.setVisibility(View.GONE);
                pointFourIv.setVisibility(View.GONE);
                pointFiveIv.setVisibility(View.GONE);
            } else if (DataManager.userCustomScenes.size() == 3) {
                pointOneIv.setVisibility(View.VISIBLE);
                pointTwoIv.setVisibility(View.VISIBLE);
                pointThreeIv.setVisibility(View.VISIBLE);
                pointFourIv.setVisibility(View.GONE);
                pointFiveIv.setVisibility(View.GONE);
            } else if (DataManager.userCustomScenes.size() == 4) {
                pointOneIv.setVisibility(View.VISIBLE);
                pointTwoIv.setVisibility(View.VISIBLE);
                pointThreeIv.setVisibility(View.VISIBLE);
                pointFourIv.setVisibility(View.VISIBLE);
                pointFiveIv.setVisibility(View.GONE);
            } else if (DataManager.userCustomScenes.size() == 5) {
                pointOneIv.setVisibility(View.VISIBLE);
                pointTwoIv.setVisibility(View.VISIBLE);
                pointThreeIv.setVisibility(View.VISIBLE);
                pointFourIv.setVisibility(View.VISIBLE);
                pointFiveIv.setVisibility(View.VISIBLE);
            }
        }
        // The delete button appears once the sub-scene has any condition or action; nothing in
        // this class hides it again.
        if ((subConditions != null && subConditions.size() > 0) || (subActions != null && subActions.size() > 0)) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the opening buttons are ignored while CommonUtils.isFastDoubleClick returns
        // true, so a quick repeat does not fire a second request.
        int id = view.getId();
        if (id == R.id.preset_iv || id == R.id.edit_preset_iv) {
            if (!CommonUtils.isFastDoubleClick()) {
                openTriggerPreset();
            }
        } else if (id == R.id.add_device_rl || id == R.id.preset_device_iv || id == R.id.edit_device_preset_iv) {
            if (!CommonUtils.isFastDoubleClick()) {
                openDevicePreset();
            }
        } else if (id == R.id.preset_add_iv) {
            // The first-visit preference is cleared before redrawing, so this redraw and later
            // ones no longer turn the guide overlay on.
            AppPreferencesUtils.putBoolean(context, "firsttoscenediyconditionactivity", false);
            updatePageIndicator();
        } else if (id == R.id.btn_del) {
            // Asks for confirmation first; deleteSubScene runs only from the dialog button.
            showPresetPrompt(3);
        } else if (id == R.id.page_left) {
            // The target index is sent as is, with no range check here; the handler receiving what
            // = 1 performs the page switch.
            sendPageMessage(pagerIndex - 1);
        } else if (id == R.id.page_right) {
            sendPageMessage(pagerIndex + 1);
        } else if (id == R.id.guide_rl) {
            // Hiding the overlay and clearing the preference keeps it off on every later redraw.
            guideLayout.setVisibility(View.GONE);
            AppPreferencesUtils.putBoolean(context, "firsttoscenediyconditionactivity", false);
        }
    }

    /**
     * 删除子情景
     */
    final void deleteSubScene() {
        // The progress dialog is shown before the request and hidden in both callbacks.
        showDialog();
        new SceneApi().deleteUserSubScene(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestCode) {
                onSceneDeleted((String) o, requestCode);
            }

            public void onSceneDeleted(String s, int requestCode) {
                hideDialog();
                // Success goes out as what = 2 with no data. With no handler registered the
                // message is dropped and nothing else happens.
                Message message = new Message();
                message.what = 2;
                if (DispatchHandler.getHandler() != null) {
                    DispatchHandler.getHandler().sendMessage(message);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int requestCode) {
                hideDialog();
                PromptUtil.showToast(context, msg);
            }
        }, userSceneId, subSceneIndex, -1);
    }

    /**
     * Returns true only when at least one condition exists. Otherwise it shows the not-set toast
     * and returns false, which stops openDevicePreset before any request.
     */
    private boolean checkConditionSet() {
        boolean canSet = false;
        if (subConditions != null && subConditions.size() > 0) {
            canSet = true;
        } else {
            ToastUtils.show(context, R.string.notset_condition);
        }
        return canSet;
    }

    /**
     * 打开设备界面详情
     *
     * @param position,设备索引
     */
    final void openDeviceDetail(int position) {
        //LED
        if (subActions.get(position).getDeviceTypeId().equals("14003")) {
            // position comes from the tapped row and indexes subActions. Each known device type id
            // opens its own detail activity with the scene keys, device id, action id, the action
            // model and logicalExpression. An unrecognised type id opens nothing.
            LedActivity.start(context, userSceneId, subSceneIndex, subActions.get(position).getDeviceId(), subActions.get(position).getUserActionsId(), subActions.get(position), logicalExpression);
        }   //气雾盒
        else if (subActions.get(position).getDeviceTypeId().equals("5003")) {
            HumidifierActivity.start(context, userSceneId, subSceneIndex, subActions.get(position).getDeviceId(), subActions.get(position).getUserActionsId(), subActions.get(position), logicalExpression);
        }

        //香薰
        else if (subActions.get(position).getDeviceTypeId().equals("11003")) {
            AromaActivity.start(context, userSceneId, subSceneIndex, subActions.get(position).getDeviceId(), subActions.get(position).getUserActionsId(), subActions.get(position), logicalExpression);
        }
    }

    /**
     * 打开触发条件设置页面
     */
    private void openTriggerPreset() {
        // TriggerPresetActivity starts only after a non-empty option list arrives, with pagerIndex
        // passed as a string. An empty or null list shows prompt type 1, and a failure shows the
        // server message.
        showDialog();
        new SceneApi().getOptionList(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestCode) {
                onPresetOptionsLoaded((List<OptionOneModel>) o, requestCode);
            }

            public void onPresetOptionsLoaded(List<OptionOneModel> options, int requestCode) {
                // Hidden before deciding, so the dialog closes whether an activity opens or a
                // prompt appears.
                hideDialog();
                if (options != null && options.size() > 0) {
                    TriggerPresetActivity.start(getActivity(), userSceneId, subSceneIndex, String.valueOf(pagerIndex));
                } else {
                    showPresetPrompt(1);
                }
            }

            @Override
            public void onFailure(int i, String msg, int requestCode) {
                hideDialog();
                PromptUtil.showToast(context, msg);
            }
        }, -1);
    }

    /**
     * 打开设备触发选择页面
     */
    private void openDevicePreset() {
        // Requires a condition first. The device list must then come back non-empty before
        // DevicePresetActivity opens; otherwise prompt type 2 is shown.
        if (checkConditionSet()) {
            showDialog();
            new SceneApi().getInDeviceList(new ICallback() {
                @Override
                public void onSuccess(Object o, int requestCode) {
                    onDevicePresetsLoaded((List<SceneDeviceModel>) o, requestCode);
                }

                public void onDevicePresetsLoaded(List<SceneDeviceModel> devices, int requestCode) {
                    hideDialog();
                    if (devices != null && devices.size() > 0) {
                        DevicePresetActivity.start(getActivity(), userSceneId, subSceneIndex, String.valueOf(pagerIndex));
                    } else {
                        showPresetPrompt(2);
                    }
                }

                @Override
                public void onFailure(int i, String msg, int requestCode) {
                    hideDialog();
                    PromptUtil.showToast(context, msg);
                }
            }, -1);
        }
    }

    /**
     * 提示去添加或确认删除
     */
    final void showPresetPrompt(int type) {
        // Types 1 and 2 are shown when the option or device list is empty, and their button sends
        // what = 3 via sendDeleteMessage. Type 3 is the delete confirmation: it passes null as the
        // button text, and its button runs deleteSubScene. Any other type shows no dialog.
        if (type == 1) {
            PromptUtil.showPromptDialog(context, getResources().getString(R.string.prompting), getResources().getString(R.string.custom_scene_condition_tip), getResources().getString(R.string.custom_scene_toadd), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendDeleteMessage();
                    dialog.dismiss();
                }
            });
        } else if (type == 2) {
            PromptUtil.showPromptDialog(context, getResources().getString(R.string.prompting), getResources().getString(R.string.custom_scene_device_tip), getResources().getString(R.string.custom_scene_toadd), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendDeleteMessage();
                    dialog.dismiss();
                }
            });
        } else if (type == 3) {
            PromptUtil.showPromptDialog(context, getResources().getString(R.string.prompting), getResources().getString(R.string.custom_scene_deletesub_tip), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSubScene();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 发送跳转消息
     */
    final void sendDeleteMessage() {
        // Carries nothing but what = 3, and is dropped when no handler is registered.
        Message message = new Message();
        message.what = 3;
        if (DispatchHandler.getHandler() != null) {
            DispatchHandler.getHandler().sendMessage(message);
        }
    }

    /**
     * 发送页面切换消息
     */
    private void sendPageMessage(int which) {
        // what = 1 carries the target page in a Bundle under "whichPager". A right-arrow tap on
        // page 1 sends 2, and a left tap on page 3 sends 2.
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("whichPager", which);
        message.setData(bundle);
        if (DispatchHandler.getHandler() != null) {
            DispatchHandler.getHandler().sendMessage(message);
        }
    }
}
