/*
 * Lists preset sub-actions of scene devices: each row shows the device name, the delay as hours
 * and minutes, and a strip of tiles, one per action item, with a coloured circle or picture and
 * the function parameter name. When the adapter is deletable, a delete icon shows; tapping it
 * slides the row left and reveals a delete button that reports the model through the OnClikBtn
 * listener. Tapping the row while that button shows slides it back; otherwise it opens the editor
 * through the static DevicePresetActivity.instance. Rows are recycled through a HoldView tag, so
 * bindItem resets the delete button, the margins and the tiles on each bind.
 */
package scene.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.R;

import java.util.List;

import scene.model.custom.UserSubActionItemsModel;
import scene.model.custom.UserSubActionsModel;
import scene.ui.DevicePresetActivity;
import scene.utils.StringUtil;

public class DevicePresetAdapter extends BaseAdapter{
	private Context context;
	private List<UserSubActionsModel> models;
	boolean deletable;

	public DevicePresetAdapter(Context context, List<UserSubActionsModel> models, boolean deletable) {
		super();
		this.context = context;
		this.models = models;
		this.deletable = deletable;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holder;
		final UserSubActionsModel model = models.get(position);
		if (convertView == null) {
			holder = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.scene_adapter_device_preset, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.device_time_tv);
			holder.nameText = (TextView) convertView.findViewById(R.id.device_name_tv);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_iv);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_tv_btn);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.all_ll);
			holder.scrollContainer = (LinearLayout) convertView.findViewById(R.id.ScrollView_ll);
			holder.horizontalLayout = (RelativeLayout) convertView.findViewById(R.id.horizontal_rl);
			convertView.setTag(holder);
		} else {
			holder = (HoldView) convertView.getTag();
		}
		// Set again on every bind so a recycled row's button reports its current model, not the
		// one it first showed; setClickListener must be called before any delete button is tapped,
		// since clickListener is used without a check.
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickListener.onItemAction(R.id.delete_tv_btn, model);
			}
		});
		if (model != null) {
			bindItem(holder, model);
		}
		return convertView;
	}

	public void bindItem(final HoldView holder, final UserSubActionsModel model) {
		holder.nameText.setText(model.getDeviceName());
		// Delay is read as whole seconds: "5400" gives 5400/3600 = 1 hour and 5400%3600/60 = 30
		// minutes, leftover seconds are dropped, and null or empty gives zero; a non-numeric value
		// throws NumberFormatException.
		holder.timeText.setText(!StringUtil.isNullOrEmpty(model.getDelayTime()) ? "延时" + Integer.valueOf(model.getDelayTime()) / 3600 + "小时" + Integer.valueOf(model.getDelayTime()) % 3600 / 60 + "分钟" : "延时0小时0分钟");
		// Hidden on each bind so a recycled row that had its button revealed starts closed.
		holder.deleteButton.setVisibility(View.GONE);// 删除按钮

		if (deletable) {
			// 能删除的情况下：显示删除按钮
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Zero left margin undoes the -100 shift a delete-icon tap may have left on a recycled
			// row.
			lp1.leftMargin = 0;
			holder.itemLayout.setLayoutParams(lp1);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Raw pixels, not dp, so the indent for the delete icon differs in size across screen
			// densities.
			lp.leftMargin = 90;
			holder.horizontalLayout.setLayoutParams(lp);
		} else {
			// 不能删除的情况下：隐藏删除按钮
			holder.deleteIcon.setVisibility(View.GONE);// 删除标志

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 0;
			holder.horizontalLayout.setLayoutParams(lp);
		}

		holder.deleteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deletable) {
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Sliding the row 100 pixels left uncovers the delete button at its right.
					lp1.leftMargin = -100;
					holder.itemLayout.setLayoutParams(lp1);
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
			}
		});

		holder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deletable) {
					// Acts as a toggle: a first tap closes an open delete button, and only a tap
					// with it closed opens the editor.
					if (holder.deleteButton.getVisibility() == View.VISIBLE) {
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp1.leftMargin = 0;
						holder.itemLayout.setLayoutParams(lp1);
						holder.deleteButton.setVisibility(View.GONE);
					} else {
						if (DevicePresetActivity.instance != null) {
							// indexOf finds the first element equal to model, so with equal
							// duplicates the first one's index is passed.
							DevicePresetActivity.instance.openSubActionEditor(models.indexOf(model), model);
						}
					}
				}
			}
		});

		// Same handling as the row itself, so taps on the tile strip also close the button or open
		// the editor.
		holder.scrollContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deletable) {
					if (holder.deleteButton.getVisibility() == View.VISIBLE) {
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp1.leftMargin = 0;
						holder.itemLayout.setLayoutParams(lp1);
						holder.deleteButton.setVisibility(View.GONE);
					} else {
						if (DevicePresetActivity.instance != null) {
							DevicePresetActivity.instance.openSubActionEditor(models.indexOf(model), model);
						}
					}
				}
			}
		});

		// 获取建立颜色预览icon和控制图标
		holder.scrollContainer.removeAllViews();
		// The container was emptied just above, so the tiles are rebuilt from the model on each
		// bind instead of piling up in a recycled row.
		for (int i = 0; i < model.getUserSubActionItems().size(); i++) {
			View view = createItemView(model.getUserSubActionItems().get(i));
			holder.scrollContainer.addView(view);
		}
	}

	/**
	 * delateId receives the id of the tapped view; this adapter only passes R.id.delete_tv_btn.
	 */
	public interface OnClikBtn {
		void onItemAction(int delateId, UserSubActionsModel model);
	}

	OnClikBtn clickListener;

	public void setClickListener(OnClikBtn clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Views are looked up once per inflated row and kept as the row's tag.
	 */
	class HoldView {
		TextView timeText;
		LinearLayout itemLayout;
		TextView nameText;
		ImageView deleteIcon;
		TextView deleteButton;
		LinearLayout scrollContainer;
		RelativeLayout horizontalLayout;
	}

	/**
	 * Draws a filled anti-aliased circle on an 80x80 bitmap set as background, scaled to the view;
	 * integer division gives (80-2)/2 = 39 for centre and radius, so the circle spans 0 to 78 and
	 * leaves a 2-pixel strip at right and bottom.
	 */
	public static void setCircleBackground(ImageView imageView, int fillColor) {
		int viewW = 80;
		int viewH = 80;
		Bitmap bitmap = Bitmap.createBitmap(viewW, viewH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(fillColor);
		paint.setAntiAlias(true);
		float cx = (viewW - 2) / 2;
		float cy = (viewH - 2) / 2;
		float radius = (viewH - 2) / 2;
		canvas.drawCircle(cx, cy, radius, paint);
		imageView.setBackground(new BitmapDrawable(bitmap));
	}

	/**
	 * Builds a 63dp square tile holding a 31dp image centred at top and a single-line label under
	 * it; the colour is prefixed with "#", so it must be hex that Color.parseColor accepts or it
	 * throws IllegalArgumentException.
	 */
	private View createItemView(UserSubActionItemsModel model) {
		RelativeLayout.LayoutParams devicePicLp = new LayoutParams(dp2px(context, 63), dp2px(context, 63));
		RelativeLayout itemLayout = new RelativeLayout(context);
		itemLayout.setLayoutParams(devicePicLp);

		RelativeLayout.LayoutParams devicePicLp1 = new LayoutParams(dp2px(context, 31), dp2px(context, 31));
		devicePicLp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		RelativeLayout.LayoutParams devicePic = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		devicePic.topMargin = dp2px(context, 7);
		devicePic.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Rule target 1 is the id given to the image view just below, placing the label 7dp under
		// it.
		devicePic.addRule(RelativeLayout.BELOW, 1);

		SimpleDraweeView tView = new SimpleDraweeView(context);
		tView.setId(0x01);
		if (!StringUtil.isNullOrEmpty(model.getColorRGB())) {
			String color = "#" + model.getColorRGB();
			tView.setBackgroundDrawable(null);
			setCircleBackground(tView, Color.parseColor(color));
		}

		// A picture URL is drawn on top of any colour circle; the default background applies only
		// when both URL and colour are null or empty.
		if (!StringUtil.isNullOrEmpty(model.getPictureUrl())) {
			tView.setImageURI(Uri.parse(model.getPictureUrl()));
		} else if (StringUtil.isNullOrEmpty(model.getColorRGB())) {
			// Without a picture URL or a colour the default background is shown.
			tView.setBackgroundResource(R.drawable.scene_device_default);
		}

		TextView controlMode = new TextView(context);
		controlMode.setTextColor(context.getResources().getColor(R.color.color3));
		controlMode.setTextSize(13);
		controlMode.setText(model.getFunctionParamName());
		controlMode.setSingleLine();
		controlMode.setEllipsize(TextUtils.TruncateAt.END);

		itemLayout.addView(tView, devicePicLp1);
		itemLayout.addView(controlMode, devicePic);
		return itemLayout;
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 31dp gives 31*1.5+0.5 = 47.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
