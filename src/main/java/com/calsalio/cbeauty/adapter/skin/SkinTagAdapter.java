/*
 * Binds three kinds of tag items, choosing the layout from each item's type. Type 0 is a device
 * button and type 1 a content card with image, title and abstract. Type 2 uses the third layout
 * with nothing bound to it.
 */
package com.calsalio.cbeauty.adapter.skin;

import android.content.Context;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.model.skin.BaseTagModel;
import com.calsalio.cbeauty.model.skin.GuidePlanData;
import com.calsalio.cbeauty.model.skin.GuidePlanDevice;

public class SkinTagAdapter extends HelperAdapter<BaseTagModel> {


    public SkinTagAdapter(Context context){
        super(context, R.layout.home_tag_item_device, R.layout.home_tag_item_content,R.layout.home_tag_item_more);
    }

    @Override
    public int getLayoutIndex(int position, BaseTagModel item) {
        // Used as the index into the constructor's three layouts, so it must be 0, 1 or 2 and must
        // match the subclass that convert casts to.
        return item.getItemtype()   ;
    }

    @Override
    public void convert(HelperHolder viewHolder, int i, BaseTagModel model) {

        switch (model.getItemtype()) {
            case 0:
                viewHolder.setText(R.id.tag_device,((GuidePlanDevice)model).getDeviceBtnMsg());
                break;
            case 1:
                GuidePlanData data = (GuidePlanData) model;
                viewHolder.setImageUrl(R.id.tag_item_img,data.getImageUrl())
                            .setText(R.id.tag_item_title,data.getName())
                            .setText(R.id.tag_item_abstract,data.getAbstracts());
                // The play icon is shown for SKINPLAN and hidden for SKINGUIDE, ignoring case. Any
                // other type leaves the icon as the inflated or recycled view had it.
                if ("SKINPLAN".equalsIgnoreCase(data.getDateType())) {
                    viewHolder.getView(R.id.tag_item_play).setVisibility(View.VISIBLE);
                } else if ("SKINGUIDE".equalsIgnoreCase(data.getDateType())) {
                    viewHolder.getView(R.id.tag_item_play).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
