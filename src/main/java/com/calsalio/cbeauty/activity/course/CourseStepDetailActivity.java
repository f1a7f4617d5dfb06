/*
 * Plays a downloaded course step by step, where each step is a video file found next to the
 * course's zip, unpacked on a worker thread when it is not on disk yet. Extras from start, or
 * saved state, pick the course and, by its period, the list of step details. stepIndex walks that
 * list, and updateStepInfo plus loadVideo refresh the labels and the video for the current step.
 * Worker results reach playVideo through handler2 messages. When the last step's video completes,
 * the course is reported finished to the server and a summary dialog offers to leave through the
 * stored action name.
 */
package com.calsalio.cbeauty.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyCourseApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.FileUtils;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.WeakHandler;
import com.calsalio.cbeauty.common.util.ZipUtil;
import com.calsalio.cbeauty.model.course.CourseItemModel;
import com.calsalio.cbeauty.model.course.CourseStepDetailModel;
import com.calsalio.cbeauty.model.course.CourseTaskModel;
import com.calsalio.cbeauty.model.event.CourseChangeEvent;
import com.calsalio.cbeauty.widget.CommonPopDialog;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.cbeauty.widget.videoview.UniversalVideoView;
import com.calsalio.cbeauty.widget.videoview.VideoMediaController;
import com.calsalio.common.callback.ICallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Implements both video callbacks so the player and its controller route fullscreen changes,
 * previous/next buttons, the description panel and the exit prompt back into the step navigation
 * here.
 */
public class CourseStepDetailActivity extends BaseCbueatyActivity implements
        UniversalVideoView.VideoViewCallback,VideoMediaController.MediaUIControl {

    /**
     * Key for the playback position kept across state saves; written in onSaveInstanceState and
     * read back in onRestoreInstanceState.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    /**
     * Used both as the intent extra key in start and as the saved-state key; initListener reads
     * the intent extra with the same literal text, so the two must stay equal.
     */
    private static final String ZIP_FILE_PATH_KEY = "zip_file_path";

    UniversalVideoView videoView;

    VideoMediaController mediaController;

    View videoLayout;

    private ImageView preButton;

    private ImageView nextButton;

    private TextView promptView;

    private TextView promptNumberView;

    private TextView describeView;

    private CourseItemModel courseItem;

    private CourseStepDetailModel stepDetail;

    private String stepTitle;

    private String stepDescribe;

    /**
     * Playback position in milliseconds, captured in onPause only while the video is playing; a
     * positive value makes initListener seek to it.
     */
    private int seekPosition;

    /**
     * Height of the video area in its normal layout, computed in adjustVideoHeight and reapplied
     * when fullscreen ends.
     */
    int videoHeight;

    /**
     * Mirrors the last onScaleChange value and decides whether Back leaves fullscreen or asks to
     * exit.
     */
    private boolean fullscreen;

    /**
     * Intent action launched by the finish dialog's continue button.
     */
    String actionName;

    /**
     * Path of the downloaded course zip; step videos are looked up in its parent directory.
     */
    private String filePath;

    /**
     * Bundle handed to onCreate, kept so initListener can prefer saved values over the intent
     * extras.
     */
    private Bundle savedState;

    /**
     * Steps of the current course or task; replaced in initListener, cleared and nulled in
     * onDestroy.
     */
    private List<CourseStepDetailModel> detailList = new ArrayList<>();

    private int courseIndex=0;

    /**
     * Zero-based index into detailList; the on-screen counter shows stepIndex + 1.
     */
    int stepIndex = 0;

    /**
     * Starts at 1, so navigation sees a single step until updateStepInfo sets it to the list size.
     */
    int stepCount = 1;

    /**
     * Set once the last video completes; after that showExitPrompt leaves without asking.
     */
    boolean finished = false;

    /**
     * Launches the player with the course, the zip path, the task index used for period-1 courses
     * and the action name; these keys are the ones onCreate and initListener read back.
     */
    public static void start(Context context,CourseItemModel courseItem,String filePath,int courseIndex,String actionName){
        Intent intent = new Intent(context, CourseStepDetailActivity.class);
        Bundle bud = new Bundle();
        bud.putSerializable("courseItem",courseItem);
        bud.putString(ZIP_FILE_PATH_KEY,filePath);
        bud.putInt("courseIndex",courseIndex);
        bud.putString("courseActionName",actionName);
        intent.putExtras(bud);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionName = getIntent().getStringExtra("courseActionName");
        savedState=savedInstanceState;
        // savedState is stored for initListener, which reads it instead of receiving onCreate's
        // argument.
        setContentViewRaw(R.layout.activity_course_step_detail_layout);
    }

    @Override
    protected void initView() {
        describeView = (TextView) findViewById(R.id.course_detail_step_describe);

        videoLayout = findViewById(R.id.course_step_video_layout);
        videoView = (UniversalVideoView) findViewById(R.id.course_step_videoView);
        mediaController = (VideoMediaController) findViewById(R.id.course_step_video_controller);
        videoView.setMediaController(mediaController);


        preButton = (ImageView) findViewById(R.id.train_bottom_bar_pre);
        nextButton = (ImageView) findViewById(R.id.train_bottom_bar_next);
        promptView = (TextView) findViewById(R.id.train_bottom_bar_prompt);
        promptNumberView = (TextView) findViewById(R.id.train_bottom_bar_prompt_number);
    }


    @Override
    protected void initData() {
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousStep();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        // This activity receives the view's scale and playback callbacks and the controller's
        // button and description callbacks.
        videoView.setVideoViewCallback(this);

        mediaController.setMediaUiControl(this);
        // On completion, any later step plays next automatically; only the last step's completion
        // marks the course finished, reports it and shows the summary. With stepCount 3,
        // completing index 1 moves to index 2, and completing index 2 finishes.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.i("onCompletion ");
                if (stepIndex + 1 < stepCount) {
                    nextStep();
                } else if (stepIndex + 1 == stepCount) {
                    finished = true;
                    finishCourse();
                    showFinishDialog();
                }

            }
        });
    }

    /**
     * Builds the completion dialog. The icon is hidden in fullscreen, the prompt states total
     * minutes and number of actions, and continue posts a CourseChangeEvent, starts actionName and
     * closes this screen.
     */
    protected void showFinishDialog() {
        View mRootView = LayoutInflater.from(context).inflate(
                R.layout.activity_train_dialog_layout, null);
        ImageView trainSuccessAnim = (ImageView) mRootView
                .findViewById(R.id.train_success_icon);
        TextView trainSuccessPrompt = (TextView) mRootView
                .findViewById(R.id.train_success_prompt);
        TextView trainSuccessContinue = (TextView) mRootView
                .findViewById(R.id.train_success_continue);

        if (mediaController != null && mediaController.isFullscreen()) {
            trainSuccessAnim.setVisibility(View.GONE);
        } else {
            trainSuccessAnim.setVisibility(View.VISIBLE);
        }
        trainSuccessContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CourseChangeEvent());
                Intent intent = new Intent();
                intent.setAction(actionName);
                startActivity(intent);
                finish();
            }
        });

        // Totals come from every detail of a period-2 course, or from the details of the task at
        // courseIndex for a period-1 course; other periods keep the defaults of 1 minute and 0
        // actions.
        if (courseItem != null){

            int minute = 1;
            int second = 0;
            int action = 0;
            if (courseItem.getPeriod() == 2) {
                if (courseItem.getDetailList() != null
                        && courseItem.getDetailList().size() > 0) {
                    for (int i = 0, score = courseItem.getDetailList().size(); i < score; i++) {
                        second = second
                                + courseItem.getDetailList().get(i)
                                .getTimeLength();
                    }
                    action = courseItem.getDetailList().size();
                }
            } else if (courseItem.getPeriod() == 1) {
                if (courseItem.getTaskList() != null
                        && courseItem.getTaskList().size() > 0) {
                    if (courseItem.getTaskList().get(courseIndex).getDetailList() != null) {
                        for (int i = 0, score = courseItem.getTaskList()
                                .get(courseIndex).getDetailList().size(); i < score; i++) {
                            second = second
                                    + courseItem.getTaskList()
                                    .get(courseIndex).getDetailList()
                                    .get(i).getTimeLength();
                        }
                        action = courseItem.getTaskList().get(courseIndex).getDetailList().size();
                    }
                }
            }
            // Round the total seconds to whole minutes, at least one minute
            if (second >= 60){
                // Example: 150 s gives 2 minutes with 30 s left over, which rounds up to 3; 89 s
                // gives 1 and 90 s gives 2. Totals under 60 s keep the default of 1.
                minute = second / 60;
                if (second % 60 >= 30 ) {
                    minute = minute + 1;
                }
            }

            String courseFinishPrompt = getString(R.string.train_success_prompt);
            // The prompt resource is a format string that takes the minutes first and the action
            // count second.
            SpannableString spannableString = buildPromptText(courseFinishPrompt,String.valueOf(minute), String.valueOf(action));
            trainSuccessPrompt.setText(spannableString);
        }

        CommonPopDialog.Builder builder = new CommonPopDialog.Builder(context);
        builder.setView(mRootView);
        CommonPopDialog commonDialog = builder.build();
        commonDialog.show();
    }


    /**
     * Formats base with the two values and styles it in five runs: the plain text at 16 dp in
     * textcolor_66, each inserted value at 28 dp in course_bottom_bar_back. The first value is
     * located by its first occurrence and the second by its last, so minutes "3" and actions "5"
     * each get a large coloured span while the text around them stays small. Returns null if any
     * argument is null or empty.
     */
    private SpannableString buildPromptText(String base, String firstReplacement, String secondReplacement) {
        SpannableString spanableText = null;
        if (!StringUtil.isNullOrEmpty(base)
                && !StringUtil.isNullOrEmpty(firstReplacement)
                && !StringUtil.isNullOrEmpty(secondReplacement)) {
            String text = String.format(base, firstReplacement,
                    secondReplacement);
            int start = text.indexOf(firstReplacement);
            int end = text.lastIndexOf(secondReplacement);
            spanableText = new SpannableString(text);
            spanableText.setSpan(new AbsoluteSizeSpan(16, true), 0, start,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.textcolor_66)), 0, start,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.course_bottom_bar_back)), start, start
                    + firstReplacement.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(
                    new AbsoluteSizeSpan(28, true),
                    start,
                    start
                            + firstReplacement.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.textcolor_66)), start
                    + firstReplacement.length(), end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(new AbsoluteSizeSpan(16, true), start
                    + firstReplacement.length(), end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.course_bottom_bar_back)), end, end
                    + secondReplacement.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(new AbsoluteSizeSpan(28, true), end, end
                    + secondReplacement.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.textcolor_66)), end
                    + secondReplacement.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableText.setSpan(new AbsoluteSizeSpan(16, true), end
                    + secondReplacement.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableText;
    }


    /**
     * Reports completion to the server with planId, the task's id for period-1 courses, and the
     * period; values that do not apply stay empty strings. The result is only logged, so a failed
     * report does not change the screen.
     */
    final void finishCourse() {
        String planId = "";
        String dayTaskId = "";
        String period = "";
        if (courseItem != null){
            period = String.valueOf(courseItem.getPeriod());
            if ( courseItem.getPeriod() == 2){
                planId = String.valueOf(courseItem.getPlanId());
            }else if ( courseItem.getPeriod() == 1){
                planId = String.valueOf(courseItem.getPlanId());
                if (courseItem.getTaskList() != null && courseItem.getTaskList().get(courseIndex) != null) {
                    dayTaskId = String.valueOf(courseItem.getTaskList().get(courseIndex).getTaskId());
                }
            }
        }
        CBeautyCourseApi.finishCourse(new ICallback() {
            @Override
            public void onSuccess(Object data, int resultCode) {
                LogUtils.i("finishCourse onSuccess:"+data);
            }

            @Override
            public void onFailure(int errorId, String message, int innerCode) {
                LogUtils.i("finishCourse onFail:"+message);
            }
        },planId,dayTaskId,"",period);
    }

    /**
     * Moves forward one step, refreshing the labels before loading the video; on the last step it
     * only shows a toast.
     */
    final void nextStep() {
        if (stepIndex < stepCount - 1) {
            stepIndex++;
            updateStepInfo();
            loadVideo();
        } else {
            ToastUtil.showToast(context, getString(R.string.course_next_prompt));
        }
    }

    /**
     * Mirror of nextStep that stops at index 0 with a toast.
     */
    final void previousStep() {
        if (stepIndex > 0) {
            stepIndex--;
            updateStepInfo();
            loadVideo();
        } else {
            ToastUtil.showToast(context, getString(R.string.course_pre_prompt));
        }
    }

    private void playVideo(String path) {
        // Reset the controller before switching videos
        if (mediaController != null) {
            mediaController.reset();
        }
        // A null or empty path leaves the player without a new source after the controller reset.
        if (videoView != null && !StringUtil.isNullOrEmpty(path)) {
            videoView.setVideoPath(path);
            videoView.requestFocus();
            videoView.start();
        }
    }

    /**
     * Reads the launch extras, overrides them from savedState when the screen is recreated,
     * selects the step list for the course's period, then sizes the video area and loads the
     * current step. For period 1 the task at courseIndex must exist in the task list.
     */
    @Override
    protected void initListener() {
        courseItem = (CourseItemModel) getIntent().getSerializableExtra("courseItem");
        filePath = getIntent().getStringExtra("zip_file_path");
        courseIndex = getIntent().getIntExtra("courseIndex", 0);

        LogUtils.i("CourseItem:"+courseItem);
        if (savedState!=null){
            courseItem = (CourseItemModel) savedState.getSerializable("courseItem");
            courseIndex = savedState.getInt("courseIndex");
            stepIndex = savedState.getInt("stepIndex");
            filePath = savedState.getString(ZIP_FILE_PATH_KEY);
        }

        if (courseItem != null){
            if (courseItem.getPeriod() == 2){
                detailList = courseItem.getDetailList();
            }else if ( courseItem.getPeriod() == 1){
                detailList = courseItem.getTaskList().get(courseIndex).getDetailList();
            }
            updateStepInfo();
        }

        adjustVideoHeight();
        // Restore the state
        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
        }

        loadVideo();

    }

    /**
     * Carries loadVideo's results back: what 0 holds the video path in obj and plays it, what -1
     * reports a failure, and both hide the loading indicator shown for unzipping.
     */
    WeakHandler handler2 = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading();
                    String path = (String) msg.obj;
                    playVideo(path);
                    break;
                case -1:
                    hideLoading();
                    ToastUtil.showToast(context, getString(R.string.video_error));
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Finds the video for step number stepIndex + 1 (index 0 looks up the name "1") in the zip's
     * parent directory. A null path or a missing zip ends the screen with a toast. A file already
     * found is played through handler2 at once; otherwise the zip is extracted on a new thread and
     * the lookup repeated.
     */
    private void loadVideo() {
        LogUtils.e("=mFilePath===" + filePath);
        if (filePath == null) {
            ToastUtil.showToast(context, getString(R.string.no_download));
            finish();
        } else {
            File zip = new File(filePath);
            if (!zip.exists()) {
                ToastUtil.showToast(context, getString(R.string.no_download));
                finish();
            } else {
                String fileName = zip.getParent();
                String videoUrl = null;
                try {
                    videoUrl = FileUtils.findFilePath(fileName,
                            String.valueOf(stepIndex + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtil.isEmpty((CharSequence) videoUrl)) {
                    LogUtils.e("  videoUrl :" + videoUrl);
                    handler2.obtainMessageWithObject(0, videoUrl).sendToTarget();
                } else {
                    // The video is not extracted yet: unzip the package off the main thread
                    showLoadingWithMessage(getString(R.string.pleas_waiting));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Extracts into the zip's own directory, the same place the lookup
                                // searches.
                                ZipUtil.unzipFile(zip.getPath(), fileName);
                                String videoUrl = FileUtils.findFilePath(fileName, String
                                        .valueOf(stepIndex + 1));
                                if (!StringUtil.isEmpty(videoUrl)) {
                                    LogUtils.e("  videoUrl :" + videoUrl);
                                    handler2.obtainMessageWithObject(0, videoUrl).sendToTarget();
                                } else {
                                    // Still not found after unzipping: reporting failure hides the
                                    // loading indicator and shows an error toast.
                                    handler2.sendEmptyMessage(-1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("====err==" + e.getMessage());
                                handler2.sendEmptyMessage(-1);
                            }
                        }

                    }).start();
                }
            }
        }
    }

    /**
     * Syncs the labels with stepIndex: stepCount takes the list size and stepDetail the current
     * entry. A null title or description keeps the previous values, and the counter reads "2/5"
     * for stepIndex 1 of 5 steps. Title and counter change only when a title exists.
     */
    private void updateStepInfo() {
        if (detailList != null && detailList.size() > 0) {
            stepCount = detailList.size();
            stepDetail = detailList.get(stepIndex);
        }

        if (stepDetail != null) {
            stepTitle = stepDetail.getSmallTitle();
            stepDescribe = stepDetail.getDescripe();
        }

        if (!StringUtil.isNullOrEmpty(stepTitle)) {
            promptView.setText(stepTitle);
            promptNumberView
                    .setText((stepIndex + 1) + "/" + stepCount);
            mediaController.setVideoName(stepTitle);
            mediaController.setVideoCurrentNum((stepIndex + 1) + "/"
                    + stepCount);
        }

        if (!StringUtil.isNullOrEmpty(stepDescribe)) {
            describeView.setText(stepDescribe);
        }

    }

    /**
     * Saves the position recorded by the last onPause together with the course, both indices and
     * the zip path; the keys match those read back in initListener and onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i("onSaveInstanceState Position=" + videoView.getCurrentPosition());
        outState.putInt(SEEK_POSITION_KEY, seekPosition);
        outState.putInt("courseIndex", courseIndex);
        outState.putInt("stepIndex", stepIndex);
        outState.putString(ZIP_FILE_PATH_KEY, filePath);
        outState.putSerializable("courseItem", courseItem);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // stepIndex is not restored here; initListener takes it from savedState.
        seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        courseItem = (CourseItemModel) savedInstanceState.getSerializable("courseItem");
        courseIndex = savedInstanceState.getInt("courseIndex");
        filePath = savedInstanceState.getString(ZIP_FILE_PATH_KEY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position is captured only while playing, so pausing an already paused video keeps the
        // earlier value.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            LogUtils.i("onPause mSeekPosition=" + seekPosition);
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen; only in the normal layout does it lead to the exit prompt.
        if (this.fullscreen) {
            videoView.setFullscreen(false);
        } else {
            showExitPrompt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailList != null) {
            detailList.clear();
            detailList = null;
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        // Removes pending handler2 messages so a late unzip result does not try to play on a
        // destroyed screen.
        handler2.removeCallbacksAndMessages(null);
        System.gc();
    }

    private void adjustVideoHeight() {
        // Posted so the layout has been measured and getWidth is not zero. Example: a width of 720
        // px gives 405, and 1080 px gives 607 after truncating 607.5.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                // Keep the video area at a 720x405 (16:9) ratio
                int width = videoLayout.getWidth();
                videoHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = videoHeight;
                videoLayout.setLayoutParams(params);
            }
        });
    }

    /***** video view callback *****/
    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Fills the screen when fullscreen starts and returns to videoHeight when it ends;
        // videoHeight is still 0 if adjustVideoHeight's posted task has not run yet.
        this.fullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onVideoPaused(MediaPlayer mp) {
        LogUtils.i("onPause UniversalVideoView callback");
    }

    @Override
    public void onVideoStarted(MediaPlayer mp) {
        LogUtils.i("onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
        LogUtils.i("onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
        LogUtils.i("onBufferingEnd UniversalVideoView callback");
    }

    /***** mediaController call back *****/
    @Override
    public void previousBtn(View v) {
        // Controller buttons share the same bounds checks and toasts as the bottom bar.
        previousStep();
    }

    @Override
    public void nextBtn(View v) {
        nextStep();
    }

    @Override
    public void addDescriptionView(ViewGroup mLayout) {
        // Clearing first keeps repeated calls from stacking views; the panel gets one white 18 sp
        // text view of the current step's description.
        mLayout.removeAllViews();
        TextView view = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.setPadding(DensityUtil.dip2px(context,15),
                DensityUtil.dip2px(context,75),
                DensityUtil.dip2px(context,15),
                DensityUtil.dip2px(context,15));
        if (!StringUtil.isNullOrEmpty(stepDescribe)) {
            view.setText(stepDescribe);
        }
        view.setTextSize(18);
        view.setTextColor(Color.WHITE);
        mLayout.addView(view);
    }

    @Override
    public void showExitPrompt() {
        // Before the course is finished, playback pauses and a dialog asks whether to leave: the
        // success callback resumes playback and shows the controller, while the failure callback
        // stops playback and closes. After completion it stops and closes without asking.
        if (!finished) {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
            PromptDialog.show(context, getString(R.string.course_no_finish_back_prompt), getString(R.string.course_no_finish_exit), getString(R.string.course_no_finish_continue), new ICallback() {
                @Override
                public void onSuccess(Object data, int resultCode) {
                    if (videoView != null && !videoView.isPlaying()) {
                        videoView.start();
                    }
                    if (mediaController != null) {
                        mediaController.show();
                    }
                }

                @Override
                public void onFailure(int errorId, String message, int innerCode) {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    finish();
                }
            });
        } else {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            finish();
        }
    }
}
