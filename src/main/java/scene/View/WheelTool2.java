/*
 * Builds a bottom-anchored dialog with two wheel pickers showing caller-supplied string lists. The
 * constructor stores the lists and clamps each starting index. Each call to createCustomDialog
 * creates a new dialog that opens at those positions. Save reads each wheel's current item,
 * dismisses and passes the two matching strings to OnConfirmListener. Cancel, back or an outside
 * touch just dismisses with no callback.
 */
package scene.View;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.device.R;

import java.util.ArrayList;

import scene.View.wheeltools.OnWheelChangedListener;
import scene.View.wheeltools.OnWheelScrollListener;
import scene.View.wheeltools.WheelView;
import scene.View.wheeltools.adapter.HourDialogAdapter;
import scene.View.wheeltools.adapter.MinuteDialogAdapter;

public class WheelTool2 {
    private Context context;

    ArrayList<String> mFirstDatas;
    ArrayList<String> mSecondDatas;
    OnConfirmListener mListener;
    int mCurIndex1;
    int mCurIndex2;

    public WheelTool2(Context context, ArrayList<String> firstData, ArrayList<String> secondData,
            int curIndex1,
            int curIndex2,
            OnConfirmListener listener) {
        this.mFirstDatas = firstData;
        this.mSecondDatas = secondData;
        this.context = context;
        this.mListener = listener;
        this.mCurIndex1 = curIndex1;
        this.mCurIndex2 = curIndex2;

        // An out-of-range start index falls back to 0; for example, curIndex1 = 30 with 24 entries
        // becomes 0. Both lists must be non-null because size() is called on them.
        if (mCurIndex1 < 0 || mCurIndex1 >= mFirstDatas.size()) {
            mCurIndex1 = 0;
        }

        if (mCurIndex2 < 0 || mCurIndex2 >= mSecondDatas.size()) {
            mCurIndex2 = 0;
        }
    }

    public Dialog createCustomDialog(int theme) {
        final Dialog dialog = new Dialog(context, theme);
        View v = LayoutInflater.from(context).inflate(R.layout.scene_time_dialog2, null);
        final WheelView hourWv = (WheelView) v.findViewById(R.id.hourWv);
        final WheelView minuteWv = (WheelView) v.findViewById(R.id.minuteWv);
        TextView cancelTv = (TextView) v.findViewById(R.id.cancelTv);
        TextView saveTv = (TextView) v.findViewById(R.id.saveTv);

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wheel positions index straight into the same lists given to the adapters, so the
                // lists must not shrink while the dialog is open.
                int hourPosition = hourWv.getCurrentItem();
                String firstString = mFirstDatas.get(hourPosition);

                int minutePosition = minuteWv.getCurrentItem();
                String secondString = mSecondDatas.get(minutePosition);
                dialog.dismiss();
                // The dialog closes even when no listener was given.
                if (mListener != null) {
                    mListener.onConfirm(firstString, secondString);
                }
            }
        });
        // 时
        hourWv.setVisibleItems(2);
        // The first wheel shows mFirstDatas through HourDialogAdapter.
        HourDialogAdapter hourAdapter = new HourDialogAdapter(context, mFirstDatas);
        hourWv.setViewAdapter(hourAdapter);
        hourWv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        hourWv.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });

        // The second wheel shows mSecondDatas through MinuteDialogAdapter.
        minuteWv.setVisibleItems(2);
        MinuteDialogAdapter minuteAdapter = new MinuteDialogAdapter(context, mSecondDatas);
        minuteWv.setViewAdapter(minuteAdapter);
        minuteWv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        minuteWv.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Both wheels write the same scrolling flag, so it is true from a scroll start on
                // either wheel until a scroll finishes.
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });

        // The positions are set after the adapters are attached, so they refer to the loaded data.
        hourWv.setCurrentItem(mCurIndex1);
        minuteWv.setCurrentItem(mCurIndex2);

        // The window is anchored to the bottom of the screen.
        WindowManager.LayoutParams wh = dialog.getWindow().getAttributes();
        wh.x = 0;
        wh.y = -1000;
        wh.gravity = Gravity.BOTTOM;

        // The large minimum width makes the content ask for the full width of the window.
        v.setMinimumWidth(10000);

        dialog.onWindowAttributesChanged(wh);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(v);

        Window window = dialog.getWindow();

        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height, set after setContentView.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    /**
     * Shared by the scroll listeners of both wheels.
     */
    boolean scrolling = false;

    /**
     * onConfirm receives the chosen entry from the first list, then the one from the second list.
     */
    public static interface OnConfirmListener {

        public void onConfirm(String scrollValue, String scrollValue1);
    }
}
