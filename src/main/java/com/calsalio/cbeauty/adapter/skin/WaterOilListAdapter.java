/*
 * Binds one SkinListShowModel per row into a four-column layout of body part, water, oil and
 * elasticity, shading rows in pairs.
 */
package com.calsalio.cbeauty.adapter.skin;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.model.skin.SkinListShowModel;

public class WaterOilListAdapter extends HelperAdapter<SkinListShowModel> {

    public WaterOilListAdapter(Context context) {
        super(context, R.layout.widget_water_oil_list_item_layout);
    }

    @Override
    public void convert(HelperHolder viewHolder, int position, final SkinListShowModel item) {

        final LinearLayout itemLinear = viewHolder.getView(R.id.water_oil_list_item_linear);
        TextView part = viewHolder.getView(R.id.water_oil_list_item_part);
        TextView water = viewHolder.getView(R.id.water_oil_list_item_water);
        TextView oil = viewHolder.getView(R.id.water_oil_list_item_oil);
        TextView elasticity = viewHolder.getView(R.id.water_oil_list_item_elasticity);

        // Only row 0 gets textcolor_66 on its value columns; other rows keep the colour already on
        // the view.
        if (position == 0) {
            water.setTextColor(context.getResources().getColor(R.color.textcolor_66));
            oil.setTextColor(context.getResources().getColor(R.color.textcolor_66));
            elasticity.setTextColor(context.getResources().getColor(R.color.textcolor_66));
        }

        // Shades rows in pairs after row 0. Positions 1 and 2 get textcolor_f8, 3 and 4 are white,
        // 5 and 6 are shaded again, and so on.
        if (position % 4 == 1 || position % 4 == 2) {
            itemLinear.setBackgroundColor(context.getResources().getColor(R.color.textcolor_f8));
        } else {
            itemLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        part.setText(item.getPartShow());

        water.setText(item.getWaterShow());

        oil.setText(item.getOilShow());

        elasticity.setText(item.getElasticityShow());
    }
}
