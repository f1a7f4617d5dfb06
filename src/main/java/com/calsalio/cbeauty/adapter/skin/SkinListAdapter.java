/*
 * Binds one SkinListShowModel per row into a five-column layout of body part, water, oil,
 * elasticity and skin status, with alternating row backgrounds. A status of "-1" turns the status
 * cell into a link that opens the skin test page through CBeautyDeviceManager. Any other status is
 * shown as plain text, and the link state a recycled view may carry is cleared.
 */
package com.calsalio.cbeauty.adapter.skin;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.skin.SkinListShowModel;

public class SkinListAdapter extends HelperAdapter<SkinListShowModel> {

    public SkinListAdapter(Context context) {
        super(context, R.layout.widget_skin_list_item_layout);
    }

    @Override
    public void convert(HelperHolder viewHolder, int position, final SkinListShowModel item) {

        final LinearLayout itemLinear = viewHolder.getView(R.id.skin_list_item_linear);
        TextView part = viewHolder.getView(R.id.skin_list_item_part);
        TextView water = viewHolder.getView(R.id.skin_list_item_water);
        TextView oil = viewHolder.getView(R.id.skin_list_item_oil);
        TextView elasticity = viewHolder.getView(R.id.skin_list_item_elasticity);
        TextView skinStatus = viewHolder.getView(R.id.skin_list_item_status);

        // Only row 0 gets the textcolor_66 colour on its value columns. Other rows keep whatever
        // colour the layout or a recycled view already has.
        if (position == 0) {
            water.setTextColor(context.getResources().getColor(R.color.textcolor_66));
            oil.setTextColor(context.getResources().getColor(R.color.textcolor_66));
            elasticity.setTextColor(context.getResources().getColor(R.color.textcolor_66));
            skinStatus.setTextColor(context.getResources().getColor(R.color.textcolor_66));
        }

        // Odd positions get the textcolor_f8 shade and even ones white, so rows 0, 2 and 4 are
        // white and rows 1, 3 and 5 are shaded.
        if (position % 2 == 1) {
            itemLinear.setBackgroundColor(context.getResources().getColor(R.color.textcolor_f8));
        } else {
            itemLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        part.setText(item.getPartShow());

        water.setText(item.getWaterShow());

        oil.setText(item.getOilShow());

        elasticity.setText(item.getElasticityShow());
        if ("-1".equals(item.getSkinStatusShow())) {
            skinStatus.setText(context.getString(R.string.go_test));
            // A colour state list, so the link's text colour can follow the view's state.
            skinStatus.setTextColor(context.getResources().getColorStateList(R.color.btn_analysis_detail_test_text_click));
            skinStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CBeautyDeviceManager.getInstance().openSkinTestPage(context, false);
                }
            });
        } else {
            // Clear the click listener and link colour the "-1" branch may have left on a recycled
            // view.
            skinStatus.setOnClickListener(null);
            skinStatus.setClickable(false);
            // Copies the water column's colours, so a plain status matches the other value cells
            // in the same row.
            skinStatus.setTextColor(water.getTextColors());
            skinStatus.setText(item.getSkinStatusShow());
        }
    }
}
