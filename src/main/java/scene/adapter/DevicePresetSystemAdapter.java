/*
 * Binds a list of device action models to rows that show a device type name, a delay converted
 * from seconds into hours and minutes, and a strip of tiles built in code for the model's
 * sub-actions. getView inflates or reuses a row, attaches a DeleteClickListener for that row's
 * model, and hands off to bindView. bindView resets the row, applies the edit layout and rebuilds
 * the tiles. In edit mode, a tap on the delete icon runs RowClickListener, which slides the row
 * left and reveals the delete text. A tap on that text forwards the model to the OnClikBtn set
 * through setDeleteListener, so that listener has to be set before such a tap.
 */
package scene.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.R;

import java.util.List;

import scene.model.custom.SystemSceneDetaiActionModel;
import scene.model.custom.UserSubActionItemsModel;
import scene.utils.StringUtils;

/**
 * 设备预制场景Adapter
 */
public class DevicePresetSystemAdapter extends BaseAdapter {

    /**
     * Adapter-wide edit flag, read by bindView and also by RowClickListener at click time.
     */
    boolean editable = false;
    /**
     * Receives delete taps; it is set through setDeleteListener and read by DeleteClickListener
     * when the delete text is clicked.
     */
    OnClikBtn deleteListener;
    /**
     * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
     */
    private List<SystemSceneDetaiActionModel> actions;
    private Context context;

    /**
     * @param editable 是否是编辑状态
     */
    public DevicePresetSystemAdapter(Context context, List<SystemSceneDetaiActionModel> actions, boolean editable) {
        this.context = context;
        this.actions = actions;
        this.editable = editable;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter instead of failing.
        return actions == null ? 0 : actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SystemSceneDetaiActionModel item = actions.get(position);
        HoldView holder = null;
        if (null == convertView) {
            holder = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.scene_adapter_device_preset, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.device_time_tv);
            holder.nameText = (TextView) convertView.findViewById(R.id.device_name_tv);

            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_iv);
            holder.deleteText = (TextView) convertView.findViewById(R.id.delete_tv_btn);

            holder.allLayout = (LinearLayout) convertView.findViewById(R.id.all_ll);
            holder.scrollLayout = (LinearLayout) convertView.findViewById(R.id.ScrollView_ll);
            holder.horizontalLayout = (RelativeLayout) convertView.findViewById(R.id.horizontal_rl);
            convertView.setTag(holder);
        }else{
            holder = (HoldView) convertView.getTag();
        }
        // Rebound on every call because a reused row view may have belonged to another position,
        // and its listener must carry this row's model.
        holder.deleteText.setOnClickListener(new DeleteClickListener(this, item));
        if(item != null) {
            bindView(holder,item);
        }
        return convertView;
    }


    class HoldView {
        TextView timeText;
        TextView nameText;
        ImageView deleteIcon;
        TextView deleteText;
        LinearLayout allLayout;
        LinearLayout scrollLayout;
        RelativeLayout horizontalLayout;
    }

    public void bindView(HoldView holder, final SystemSceneDetaiActionModel item) {
        holder.nameText.setText(item.getDeviceTypeName());
        String delayTimeTimeStr = "";
        // The delay is a string of whole seconds and must parse as an int, or Integer.valueOf
        // throws NumberFormatException. For 3725: 3725 / 3600 = 1 hour and (3725 % 3600) / 60 =
        // 125 / 60 = 2 minutes, giving 延时1小时2分钟; the leftover 5 seconds are dropped.
        if (!StringUtils.isBlank(item.getDelayTime())) {
            Integer delayTimeTimes = Integer.valueOf(item.getDelayTime()).intValue();
            delayTimeTimeStr += "延时" +  delayTimeTimes / 3600 + "小时" + (delayTimeTimes % 3600)/60 + "分钟";
        }else{
            // A blank delay shows the same text that a value of 0 would produce.
            delayTimeTimeStr = "延时0小时0分钟";
        }
        holder.timeText.setText(delayTimeTimeStr);
        // Hidden and shifted back on every bind so a recycled row never keeps a revealed delete
        // button.
        holder.deleteText.setVisibility(View.GONE);
        holder.allLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Edit mode indents the name and time block by 90 px (raw pixels, not dp) to leave room
        // for the visible delete icon. Outside edit mode the margin goes back to 0, which matters
        // when a row is reused.
        if (editable) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams binocularTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            binocularTextParams.leftMargin = 90;
            holder.horizontalLayout.setLayoutParams(binocularTextParams);
        }else{
            holder.deleteIcon.setVisibility(View.GONE);
            LinearLayout.LayoutParams binocularTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            binocularTextParams.leftMargin = 0;
            holder.horizontalLayout.setLayoutParams(binocularTextParams);
        }

        // The listener holds this row's holder, so a tap shifts exactly this row.
        holder.deleteIcon.setOnClickListener(new RowClickListener(this, holder));
        // Cleared first because a reused row still holds the previous item's tiles;
        // getActionsItems must not return null.
        holder.scrollLayout.removeAllViews();
        for(int i=0;i<item.getActionsItems().size();i++) {
            holder.scrollLayout.addView(createItemView(item.getActionsItems().get(i)));
        }
    }

    public void setDeleteListener(OnClikBtn listener) {
        this.deleteListener = listener;
    }

    /**
     * Draws a filled, anti-aliased circle of the given color into a new 80 × 80 px bitmap and sets
     * it as the image. A center of 39,39 with radius 39 keeps the circle inside pixels 0 to 78, so
     * no edge is clipped.
     */
    public static void setCircleColor(ImageView imageView, int circleColor) {
        Bitmap bit = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);
        Paint paint = new Paint();
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        canvas.drawCircle(39, 39, 39, paint);
        imageView.setImageBitmap(bit);
    }

    /**
     * Builds one 63 dp square tile: a 31 dp icon centered at the top and a single-line label 7 dp
     * below it, cut off with an ellipsis at the end when too long.
     */
    private View createItemView(UserSubActionItemsModel item) {
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(dp2px(context, 63), dp2px(context, 63));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(linearParams);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dp2px(context, 31), dp2px(context, 31));
        // -1 is RelativeLayout.TRUE, the value addRule expects for a rule without an anchor.
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp2px(context, 7);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // Anchors the label under the view with id 1, which is the id given to the icon below; the
        // two numbers must stay equal.
        textParams.addRule(RelativeLayout.BELOW, 1);
        SimpleDraweeView icon = new SimpleDraweeView(context);
        icon.setId(1);
        // Color takes precedence over picture. If colorRGB is not blank, a solid circle is drawn.
        // Otherwise the picture URL is used, or the default drawable when it is blank too.
        if(StringUtils.isBlank(item.getColorRGB())){
            if(StringUtils.isBlank(item.getPictureUrl())){
                icon.setBackgroundResource(R.drawable.scene_device_default);
            }else{
                icon.setImageURI(Uri.parse(item.getPictureUrl()));
            }
        }else {
            // colorRGB is stored without the leading #. Color.parseColor accepts RRGGBB or
            // AARRGGBB here and throws IllegalArgumentException for anything else.
            String rgb = "#" + item.getColorRGB();
            icon.setBackgroundDrawable(null);
            setCircleColor(icon,Color.parseColor(rgb));
        }
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.color3));
        // 13 is in sp, the unit setTextSize uses by default.
        tv.setTextSize(13);
        tv.setText(item.getFunctionParamName());
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(icon, iconParams);
        relativeLayout.addView(tv, textParams);

        return relativeLayout;
    }


    /**
     * clickId is the id of the tapped view; the code here always passes R.id.delete_tv_btn.
     */
    public interface OnClikBtn {
        void onDelete(int clickId, SystemSceneDetaiActionModel item);
    }

    /**
     * Converts dp to whole pixels using display density; adding 0.5 before truncating rounds to
     * nearest. At density 2.0, 63 dp gives 126.5, stored as 126; at 1.5, 7 dp gives 11.0, stored
     * as 11.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Holds the adapter itself rather than its listener, so deleteListener is looked up at click
     * time and a listener set after binding is still used.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final DevicePresetSystemAdapter outerAdapter;
        final SystemSceneDetaiActionModel model;

        DeleteClickListener(DevicePresetSystemAdapter adapter, SystemSceneDetaiActionModel model) {
            outerAdapter = adapter;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            outerAdapter.deleteListener.onDelete(R.id.delete_tv_btn, model);
        }
    }

    static class RowClickListener implements View.OnClickListener {
        final DevicePresetSystemAdapter outerAdapter;
        final DevicePresetSystemAdapter.HoldView holderView;

        RowClickListener(DevicePresetSystemAdapter adapter, DevicePresetSystemAdapter.HoldView view) {
            outerAdapter = adapter;
            holderView = view;
        }

        @Override
        public void onClick(View v) {
            // Does nothing outside edit mode, where bindView hides the delete icon.
            if (outerAdapter.editable) {
                RelativeLayout.LayoutParams binocularTextParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A left margin of -100 px slides the row content left to expose the delete text.
                // The next bindView restores WRAP_CONTENT params and hides the text again.
                binocularTextParams.leftMargin = -100;
                holderView.allLayout.setLayoutParams(binocularTextParams);
                holderView.deleteText.setVisibility(View.VISIBLE);
            }
        }
    }
}
