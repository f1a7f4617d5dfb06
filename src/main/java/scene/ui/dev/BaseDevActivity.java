/*
 * Base FragmentActivity for the dev screens. Its setContentView swaps the action bar's standard
 * items for a CustomTitleDev whose back area calls onBackPressed, then calls the subclass hooks
 * initView, initData and initListeners in that order, so subclasses can find their views from
 * initView onwards. It also supplies a lazily created loading dialog, navigation shortcuts, an
 * offline dialog, a quick swipe from the left edge that closes the screen, and hiding of the soft
 * keyboard when a touch lands outside the focused EditText.
 */
package scene.ui.dev;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calsalio.common.resource.widget.dialog.OfflineDialog;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;

import scene.View.CustomTitleDev;

public abstract class BaseDevActivity extends FragmentActivity implements View.OnClickListener {
    protected BaseDevActivity thisActivity;
    protected CustomTitleDev titleView;
    /**
     * Null until first shown and set back to null by hideLoading, so each show after a hide builds
     * a new dialog.
     */
    public CommonLoadingDialog.LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both setContentView overloads end here, so the three init hooks run once for each call;
     * calling setContentView twice runs them twice.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        final ActionBar actionBar = getActionBar();
        // Without an action bar titleView stays null, and setTitle and getTitleView must allow for
        // that.
        if (getActionBar() != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            titleView = new CustomTitleDev(this);
            titleView.setOnBackAreaClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ActionBar.LayoutParams layoutParams;
            layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the custom
            // title view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(titleView, layoutParams);
        }
        initView();
        initData();
        initListeners();
    }

    @Override
    public void setContentView(int layoutResID) {
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflating with a null parent means layout_ attributes on the layout's root view are not
        // applied.
        final View contentView = layoutInflater.inflate(layoutResID, null);
        setContentView(contentView);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private static long lastEventTime;
    private static long previousEventTime;

    public void onReset() {
    }

    public void onDataChanged() {
    }

    /**
     * 登录状态回调
     *
     * @param message
     */
    private void showOfflineDialog(String message) {
        // The action button dismisses the dialog and starts the activity registered for the
        // "MAIN_ACTIVITY" action with FLAG_ACTIVITY_CLEAR_TOP.
        final OfflineDialog dialog = OfflineDialog.newInstance(this);
        dialog.message(message).action(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent("MAIN_ACTIVITY");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Loading dialog
     */
    public void showDefaultLoading() {
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog.newInstance(this);
        }
        // The cast picks the String overload of show, with a null message.
        loadingDialog.show((String) null);
    }

    public void showLoading(String loadingMsg) {
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog.newInstance(this);
        }
        loadingDialog.show(loadingMsg);
    }

    public void hideLoading() {
        // The dialog is only hidden and released while it is showing; a dialog that exists but is
        // not showing keeps its reference, so isLoading still returns true.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtils.debug("login====hideDialog:");
            loadingDialog.hide();
            loadingDialog = null;
        }
    }

    /**
     * Reports whether a dialog object is held, not whether it is visible.
     */
    public boolean isLoading() {
        return null != loadingDialog;
    }

    public void setTitle(String title) {
        // Checks both the action bar and titleView; titleView is set only once setContentView has
        // run with an action bar present.
        if (getActionBar() != null && titleView != null) {
            titleView.setTitle(title);
        }
    }

    public CustomTitleDev getTitleView() {
        return titleView;
    }

    public void setActionBarHidden(boolean hide) {
        if (getActionBar() != null) {
            if (!hide) {
                getActionBar().show();
            } else {
                getActionBar().hide();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }


    public void showToast(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void navigateTo(Class<?> activityClass) {

        startActivity(new Intent(BaseDevActivity.this, activityClass));
    }


    /**
     * 滑动关闭
     */
    float touchDownX;
    float touchUpX;
    long touchDownTime;

    public void setSwipeBackListener( View view,final Context mContext) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View viewCur, MotionEvent ev) {
                // Masking drops the pointer index bits, so multi-touch variants still match the
                // down and up cases.
                int action = ev.getAction() & MotionEvent.ACTION_MASK;

                // 根据动作来执行代码
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = ev.getX();
                        touchDownTime = SystemClock.uptimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        touchUpX = ev.getX();
                        float d = touchUpX - touchDownX;
                        long instanceTime = SystemClock.uptimeMillis();
                        int x = 80;
                        // Closes only for a rightward move of more than 100 px, in under 500 ms,
                        // starting within 80 px of the left edge. For example, down at x=50 and up
                        // at x=180 after 300 ms gives d=130 and closes; the same move starting at
                        // x=90 does not.
                        if ((d > 0
                                && d > 100
                                && ((instanceTime - touchDownTime) < 500)) && (touchDownX < x)) {
                            ((Activity) mContext).finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every touch, so the view's own touch handling, including
                // clicks, does not run.
                return true;
            }
        });
    }

    public void navigateToWithContext(Context context,Class<?> activityClass) {
        startActivity(new Intent(context, activityClass));
    }

    public void navigateWithBundle(Context  context,Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        // setFlags replaces any earlier flags on the intent instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void navigateForResult(Class<?> activityClass, int requestCode) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    abstract protected void initView();

    abstract protected void initData();

    abstract protected void initListeners();


    /**
     * 关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only on ACTION_DOWN and always passes the event on, so hiding the keyboard never
        // blocks normal touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断点击的不是EditText.
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        // Returns false when nothing is focused or the focus is not an EditText, so the keyboard
        // is left alone then.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the field's border counts as
            // outside and hides the keyboard.
            if ((event.getX() > left && event.getX() < right)
                    && (event.getY() > top && event.getY() < bottom)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
