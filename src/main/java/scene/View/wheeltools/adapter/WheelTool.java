/*
 * Builds the same two-wheel, bottom-anchored dialog as the time picker, but for any two string
 * lists, starting at given positions. It hands the chosen pair to a callback instead of storing
 * anything. The constructor fixes the start positions, and createCustomDialog wires the wheels and
 * buttons. The save button reads both wheels, dismisses the dialog, then calls OnConfirmListener
 * with the two selected strings. The dialog is returned unshown, so the caller must call show().
 */
package scene.View.wheeltools.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.device.R;

import java.util.ArrayList;

import scene.View.wheeltools.OnWheelChangedListener;
import scene.View.wheeltools.OnWheelScrollListener;
import scene.View.wheeltools.WheelView;

public class WheelTool {

    ArrayList<String> mFirstDatas;
    ArrayList<String> mSecondDatas;
    int mCurIndex1;
    int mCurIndex2;
    private Context context;
    /**
     * Shared by both wheels: it is true from the start of a scroll on either wheel until one
     * finishes.
     */
    boolean scrolling = false;
    OnConfirmListener mListener;

    public WheelTool(Context context, ArrayList<String> mFirstDatas, ArrayList<String> mSecondDatas, int mCurIndex1, int mCurIndex2, OnConfirmListener listener) {
        this.mFirstDatas = mFirstDatas;
        this.mSecondDatas = mSecondDatas;
        this.context = context;
        this.mListener = listener;
        this.mCurIndex1=mCurIndex1;
        this.mCurIndex2=mCurIndex2;
        // An out-of-range start index falls back to 0, for example 5 with a three-item list. With
        // a null list, only a negative index is caught.
        if (this.mCurIndex1<0 || (this.mFirstDatas!=null && this.mCurIndex1>=this.mFirstDatas.size())){
            this.mCurIndex1=0;
        }
        if (this.mCurIndex2<0 || (this.mSecondDatas!=null && this.mCurIndex2>=this.mSecondDatas.size())){
            this.mCurIndex2=0;
        }
    }

    public Dialog createCustomDialog(int theme) {
        final Dialog dialog = new Dialog(context, theme);
        View layout = LayoutInflater.from(context).inflate(
                R.layout.scene_time_dialog, null);
        final WheelView hourWv = (WheelView) layout.findViewById(R.id.hourWv);
        final WheelView minuteWv = (WheelView) layout
                .findViewById(R.id.minuteWv);
        TextView cancelTv = (TextView) layout.findViewById(R.id.cancelTv);
        TextView saveTv = (TextView) layout.findViewById(R.id.saveTv);

        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        saveTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Wheel positions index the same lists the adapters show, so the callback receives
                // the labels the user saw.
                String shour = mFirstDatas.get(hourWv.getCurrentItem());
                String smimute = mSecondDatas.get(minuteWv.getCurrentItem());
                dialog.dismiss();
                // A null listener is allowed: the dialog still closes and the choice is dropped.
                if (mListener!=null){
                    mListener.onConfirm(shour,smimute);
                }

            }
        });

        hourWv.setVisibleItems(2);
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
        minuteWv.setVisibleItems(2);
        MinuteDialogAdapter minuteAdapter = new MinuteDialogAdapter(context,
                mSecondDatas);
        minuteWv.setViewAdapter(minuteAdapter);

        minuteWv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        minuteWv.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });

        // The constructor clamped these, so each is 0 or lies inside its list whenever that list
        // was non-null.
        hourWv.setCurrentItem(mCurIndex1);
        minuteWv.setCurrentItem(mCurIndex2);
        // Same placement as the time picker: bottom gravity and a width request larger than any
        // screen.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y =  -1000;

        wl.gravity = Gravity.BOTTOM;

        layout.setMinimumWidth(10000);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(layout);

        return dialog;
    }
    /**
     * Receives the selected first-list and second-list strings, in that order, after the dialog
     * has been dismissed.
     */
    public interface OnConfirmListener {
        void onConfirm(String str1,String str2);
    }
}
