/*
 * Shows a modal loading dialog with a tip text and a looping animation on a progress view. Both
 * constructors call initUI, which inflates the layout and starts the animation. show restarts that
 * animation and dismiss clears it. dimissToDo closes the dialog at once and runs a stored callback
 * 500 ms later through a handler message. setText shows left-aligned text with web-style runs
 * turned into links, and reset restores the default centred tip with the progress view visible.
 */
package scene.View;

import android.content.Context;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.device.R;

import java.util.regex.Pattern;

import scene.utils.StringUtils;

/**
 * @title: 加载中的dialog
 */
public class HetLoadingDialog extends HetBaseLoadingDialog {
    /**
     * Message code sent by dimissToDo and matched in the handler's switch; other codes are
     * ignored.
     */
    private static final int DISMISS_DELATY_FLAG = 1;
    private TextView mTipTv;
    private Context mContext;
    private View mProcessView;
    private Animation loadingAnim;

    public HetLoadingDialog(Context context) {
        super(context, R.style.DialogFadeIn);
        this.mContext = context;
        initUI(null);
    }

    public HetLoadingDialog(Context context, String msg) {
        super(context, R.style.DialogFadeIn);
        this.mContext = context;
        initUI(msg);
    }

    /**
     * Sets mTipTv, mProcessView and loadingAnim, which show, dismiss, setText and reset all use. A
     * null or blank msg leaves the layout's own tip text.
     */
    private void initUI(String msg) {
        View mCurrentView = LayoutInflater.from(mContext).inflate(
                R.layout.process_loading_view, null);
        mTipTv = (TextView) mCurrentView
                .findViewById(R.id.process_loading_view_text);
        // Null or blank messages keep the layout's default tip text.
        if (!StringUtils.isBlank(msg)) {
            mTipTv.setText(msg);
        }
        mProcessView = mCurrentView.findViewById(R.id.process_loading_view);
        // Loaded once and kept so show can restart the same animation after dismiss has cleared
        // it.
        loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.seacher_animation);
        mProcessView.startAnimation(loadingAnim);
        setContentView(mCurrentView);
        // 默认点击空白处不dismiss
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The animation loops until cleared, so it is stopped once the dialog is gone.
        mProcessView.clearAnimation();
    }

    @Override
    public void show() {
        super.show();
        mProcessView.startAnimation(loadingAnim);
    }

    /**
     * Left gravity and linkifying are undone only by reset, which centres the default text again.
     */
    public void setText(String text) {
        mTipTv.setText(text);
        mTipTv.setGravity(Gravity.LEFT);
        initDefaultBrower(mTipTv);
    }


    public void setProcessViewVisible(boolean isVisible) {
        if (isVisible) {
            mProcessView.setVisibility(View.VISIBLE);
        } else {
            mProcessView.setVisibility(View.GONE);
        }
    }

    DefaultDismissListener mDissMissListener;

    /**
     * A null argument does not clear mDissMissListener, so a listener stored by an earlier call
     * still fires about 500 ms after this dismiss.
     */
    public void dimissToDo(final DefaultDismissListener dismissListener) {
        HetLoadingDialog.this.dismiss();
        if (dismissListener != null) {
            mDissMissListener = dismissListener;
        }
        dismissHandler.sendEmptyMessageDelayed(DISMISS_DELATY_FLAG, 500);
    }

    public interface DefaultDismissListener {
        public void onDismiss();
    }

    /**
     * Runs on the handler when the delayed message arrives and calls the stored listener if one is
     * set.
     */
    HandlerUtil.MessageListener dismissListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_DELATY_FLAG:
                    if (mDissMissListener != null) {
                        mDissMissListener.onDismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    HandlerUtil.StaticHandler dismissHandler = new HandlerUtil.StaticHandler(dismissListener);

    /**
     * Undoes setText and setProcessViewVisible(false).
     */
    public void reset() {
        mProcessView.setVisibility(View.VISIBLE);
        mTipTv.setText(mContext.getString(R.string.default_process_loading_text));
        mTipTv.setGravity(Gravity.CENTER);
    }

    public static final String SCHEMA = "net.citymedia://citymedia_profile";
    public static final String PARAM_UID = "uid";
    public static final String TAG = "VercitalAnimDialog";
    public void initDefaultBrower(TextView userNameTV) {
        Pattern pattern = Pattern
                .compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\/\\-\\.]+)");
        String scheme = String.format("%s/?%s=", SCHEMA, PARAM_UID);
        Linkify.addLinks(userNameTV, pattern, scheme);
    }

}
