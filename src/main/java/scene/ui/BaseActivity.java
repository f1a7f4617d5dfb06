/*
 * Provides a shared base for the app's screens. It keeps the activity as context along with its
 * resources, and locks orientation to portrait unless the launching intent carries a given flag.
 * It runs the initViews and initData hooks right after a layout is set, and adds slide transitions
 * to starts and finishes. It keeps the screen subscribed to EventBus only while it is in front, so
 * PromptDialogEvent posts become prompt dialogs. It also offers a lazily created loading dialog, a
 * language switch and a foreground check.
 */
package scene.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener{

    private static long lastClickTime;
    private static long previousClickTime;
    /**
     * Set to the activity itself in onCreate; subclasses and the dialog helpers below rely on it,
     * so none of them work before onCreate has run.
     */
    public Context context;
    public Resources resources;

    /**
     * Created on the first showLoading call and dropped again by dismissLoading, so a reference
     * here means a dialog was shown and not yet dismissed.
     */
    public CommonLoadingDialog.LoadingDialog loadingDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resources = getResources();

        //未带0x400000标志位时设置竖屏
        if((getIntent().getFlags() & 0x400000)==0){
            // Only intents without that flag are forced to portrait; an intent carrying it leaves
            // the orientation as the manifest or system sets it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


    }

    @Override
    public void setContentView(int layoutResID) {
        // The title feature must be requested before any content is added, so it comes ahead of
        // super.setContentView. The hooks run after inflation, so findViewById calls inside them
        // find the new views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        super.setContentView(layoutResID);
        initViews();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // A null intent leaves the previous one in place; otherwise later getIntent calls see
            // the new extras.
            setIntent(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Empty hooks for subclasses; setContentView calls initViews first and then initData.
     */
    public void initViews() {

    }

    public void initData() {

    }


    @Override
    public void startActivity(Intent intent) {
        // Every start through this class, with or without a result, gets the same
        // push-in-from-right transition; finish plays the reverse pair.
        super.startActivity(intent);
        // 设置打开动画为向右平移
        overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // 设置打开动画为向右平移
        overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭EventBus监听
        if(EventBus.getDefault().isRegistered(this)){ //检查是否注册过，防止报错
            // Only the screen in front listens; onResume registers again. The isRegistered checks
            // keep repeated calls from throwing.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开启EventBus监听
        if (!EventBus.getDefault().isRegistered(this)) { //如果未注册，注册EventBus
            // Registration also happens in onResume, with the same guard, so the screen is
            // subscribed again whether it returns through onStart or goes straight to onResume
            // after onPause.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_in_left,R.anim.push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示等待框（使用默认提示）
     */
    public void showLoading() {
        // The dialog is reused once built; passing a null message leaves the text to the dialog's
        // default.
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog.newInstance(context);
        }
        loadingDialog.show((String) null);

    }

    /**
     * 显示等待框（自定义提示）
     *
     * @param msg 显示的提示语
     */
    public void showLoadingMessage(String msg) {
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog.newInstance(context);
        }
        loadingDialog.show(msg);

    }

    /**
     * 隐藏等待框
     */
    public void dismissLoading() {
        // The reference is cleared only when the dialog was showing, so a call while it is hidden
        // keeps the reference and isLoading still returns true.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog = null;
        }
    }

    /**
     * 返回等待框的显示状态
     */
    public boolean isLoading() {
        // Reports whether a dialog reference is held, not whether a dialog is on screen.
        return loadingDialog != null;
    }


    public void setLanguage(String lang) {

        // A null or empty language falls back to Chinese; only "en" yields English, and every
        // other value also yields Simplified Chinese.
        if (TextUtils.isEmpty(lang)) {
            lang = "zh";
        }
        // 本地语言设置
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (lang.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        // The chosen locale is written into this activity's Resources through updateConfiguration.
        getResources().updateConfiguration(config, dm);

    }

    public void onPrepare() {
    }

    /**
     * EventBus通知弹出弹窗
     */
    public void onEventMainThread(PromptDialogEvent dialogEvent) {

        // EventBus calls this method by its name on the main thread for each posted
        // PromptDialogEvent while the activity is registered. The negative button always shows the
        // common cancel text. When the event carries no cancel listener, a listener that only
        // dismisses the dialog is used instead.
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setTitle(dialogEvent.getTitle());
        builder.setMessage(dialogEvent.getMsg());
        builder.setPositiveButton(dialogEvent.getPositiveInfo(),
                dialogEvent.getOnPositiveListener());
        builder.setNegativeButton(context.getResources().getString(R.string.common_cancel),
                dialogEvent.getOnCancelListener() == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : dialogEvent.getOnCancelListener());

        builder.create().show();
    }

    /**
     * 用于判断app是否已经退至后台运行
     */
    public boolean isAppInForeground(){
        // Looks for the process entry whose name equals this package. The result is true only when
        // that entry's importance equals one of the two compared values, and false when no entry
        // matches.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningAppProcessInfo info:manager.getRunningAppProcesses()){
            if(info.processName.equals(context.getPackageName())){

                return info.importance == 130
                        || info.importance == 400;

            }
        }
        return false;
    }

}
