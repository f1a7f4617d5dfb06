/*
 * Shows a bottom-anchored dialog with two wheels for picking an hour and a minute, prefilled from
 * a text view's "H:M" text. On save, the chosen pair is written back to that text view and turned
 * into the next time of day it will occur, today or tomorrow. The result is stored in preferences
 * under keys chosen by DeviceFlag, and the minutes until then are sent to the handler as a message
 * whose what is Msg_Int. The hour and minute lists supply the wheel labels and are indexed by
 * wheel position, so their order must match the numbers shown.
 */
package scene.View.wheeltools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.device.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import scene.View.wheeltools.adapter.HourDialogAdapter;
import scene.View.wheeltools.adapter.MinuteDialogAdapter;
import scene.utils.AppPreferencesUtils;
import scene.utils.TimeUtil;

public class TimeTools {

    ArrayList<String> hourList;
    ArrayList<String> minuteList;
    Context context;
    TextView textView;
    /**
     * Shared by both wheels: it is set when either wheel starts scrolling and cleared when either
     * one finishes.
     */
    boolean scrolling = false;
    Handler handler;
    /**
     * Placed in Message.what so the handler can tell this dialog's result apart from other
     * messages.
     */
    int Msg_Int;
    /**
     * Chooses the pair of preference keys the result is saved under: 1 and 4 are the humidifier
     * open and close times, and 2 and 3 are the aroma open and close times. Any other value saves
     * nothing but still sends the message.
     */
    int DeviceFlag;

    public TimeTools(ArrayList<String> hourList, ArrayList<String> minuteList, Context context, Handler handler, TextView textView, int Msg_Int, int DeviceFlag) {
        this.hourList = hourList;
        this.minuteList = minuteList;
        this.context = context;
        this.textView = textView;
        this.handler = handler;
        this.Msg_Int = Msg_Int;
        this.DeviceFlag = DeviceFlag;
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
        // Read before the wheels are built because it decides their starting positions further
        // down.
        String showString = textView.getText().toString().trim();

        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        saveTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Wheel positions index the same lists the adapters display, so the text picked
                // here is the text the user saw.
                String shour = hourList.get(hourWv.getCurrentItem());
                String smimute = minuteList.get(minuteWv.getCurrentItem());
                String string=shour+":"+smimute;
                textView.setText(string);
                dialog.dismiss();
                // Labels must be plain integers such as "08" or "8", because Integer.valueOf
                // rejects anything else.
                int hour = Integer.valueOf(shour);
                int minute = Integer.valueOf(smimute);
                Calendar calendar = Calendar.getInstance();
                // 年
                int year = calendar.get(Calendar.YEAR);
                // 月
                int month = calendar.get(Calendar.MONTH) + 1;
                // 日
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // 当前时间戳
                long time = System.currentTimeMillis();

                // Stays 0 if parsing fails, which makes the difference below negative and sends
                // control to the tomorrow branch.
                long showtime = 0;
                try {
                    showtime = TimeUtil.toMillis(year + "-" + month + "-"
                            + day + " " + hour + ":" + minute + ":00", "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int delayMinutes=0;
                // A time already passed today is scheduled for tomorrow
                if (showtime - time < 0) {
                    try {
                        showtime = TimeUtil.toMillis(year + "-" + month + "-"
                                + (day+1) + " " + hour + ":" + minute + ":00", "yyyy-MM-dd HH:mm:ss");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Example: at 10:30:00, picking 09:00 gives tomorrow's 09:00, which is
                    // 81,000,000 ms ahead, so 1350 minutes.
                    delayMinutes = (int) ((showtime - time) / 60000);
                } else {
                    // Integer division drops the partial minute, so one is added back. Example: at
                    // 10:30:20, picking 10:45 leaves 880,000 ms, which is 14 whole minutes and is
                    // sent as 15.
                    delayMinutes = (int) ((showtime - time) / 60000) + 1;
                }

                // Both the "H:M" text and the epoch milliseconds are stored as strings.
                if(DeviceFlag==1){
                    AppPreferencesUtils.putString(context,"HumidifierOpenTime",string);
                    AppPreferencesUtils.putString(context,"HumidifierOpenTime_millis",""+showtime);
                }else if(DeviceFlag==2){
                    AppPreferencesUtils.putString(context,"AromaOpenTime",string);
                    AppPreferencesUtils.putString(context,"AromaOpenTime_millis",""+showtime);
                }else if(DeviceFlag==3){
                    AppPreferencesUtils.putString(context,"AromaCloseTime",string);
                    AppPreferencesUtils.putString(context,"AromaCloseTime_millis",""+showtime);
                }else if (DeviceFlag==4){
                    AppPreferencesUtils.putString(context,"HumidifierCloseTime",string);
                    AppPreferencesUtils.putString(context,"HumidifierCloseTime_millis",""+showtime);
                }
                Message message = new Message();
                message.what = Msg_Int;
                // Boxed to an Integer, so the receiver reads the minute count from obj.
                message.obj = delayMinutes;
                handler.sendMessage(message);
            }
        });

        hourWv.setVisibleItems(2);
        HourDialogAdapter hourAdapter = new HourDialogAdapter(context, hourList);
        hourWv.setViewAdapter(hourAdapter);

        hourWv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                }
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
                minuteList);
        minuteWv.setViewAdapter(minuteAdapter);

        minuteWv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                }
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
        // Blank text starts both wheels at position 0. Otherwise the text must have the form H:M
        // with a colon, and each part is used directly as a wheel index, so value n must sit at
        // position n in its list.
        if(!TextUtils.isEmpty(showString)) {
            String[] strings = showString.split(":");
            String newhour = strings[0];
            String newminute = strings[1];
            // A leading zero on a two-digit field is dropped by taking only the second
            // character.
            if (newhour.length() > 1 && newhour.substring(0, 1).equals("0")) {
                // Example: "07" becomes "7" and selects position 7, while "12" has no leading zero
                // and selects position 12.
                hourWv.setCurrentItem(Integer.valueOf(newhour.substring(1, 2)));
            }else {
                hourWv.setCurrentItem(Integer.valueOf(newhour));
            }
            if (newminute.length() > 1 && newminute.substring(0, 1).equals("0")) {
                minuteWv.setCurrentItem(Integer.valueOf(newminute.substring(1, 2)));
            }else {
                minuteWv.setCurrentItem(Integer.valueOf(newminute));
            }
        }else {
            hourWv.setCurrentItem(0);
            minuteWv.setCurrentItem(0);
        }

        // Anchors the dialog to the bottom of the screen and asks for more width than any screen
        // has, so the window's own limit sets the width.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y =  -1000;

        wl.gravity = Gravity.BOTTOM;

        layout.setMinimumWidth(10000);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        // Shown only for an Activity that is not finishing; for any other context the dialog is
        // returned without being shown.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
        return dialog;
    }

}
