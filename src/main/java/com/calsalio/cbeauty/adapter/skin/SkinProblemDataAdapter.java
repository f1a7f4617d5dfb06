/*
 * Fills a two-layout list of skin scores. Items of type 0 use the title layout and are not bound,
 * while items of type 1 use the data layout. Each of the five scores is shown as a number, or "--"
 * when missing, and is tinted with baseColor under an alpha that rises as the score falls.
 */
package com.calsalio.cbeauty.adapter.skin;

import android.content.Context;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.model.skin.SkinScoreDataItem;

public class SkinProblemDataAdapter extends HelperAdapter<SkinScoreDataItem> {


    /**
     * RGB only, with no alpha byte; scoreColor ORs the computed alpha into the top 8 bits.
     */
    private static final int baseColor = 0xFE4A00;
    /**
     * Stretches the 0 to 100 score range over an alpha span of about 179 above the floor of 76.
     */
    private static final float scaleFactor = 1.79f;

    public SkinProblemDataAdapter(Context context) {
        super(context, R.layout.medical_promble_title_item, R.layout.medical_promble_data_item);
    }

    @Override
    public void convert(HelperHolder helperHolder, int i, final SkinScoreDataItem skinScoreItem) {
        if (skinScoreItem.getItemtype() == 1) {
            helperHolder.setText(R.id.skin_item_name, skinScoreItem.getPartName())
                    .setText(R.id.skin_woil, skinScoreItem.getWaterOilScore() == null ? "--" : String.valueOf(skinScoreItem.getWaterOilScore()))
                    .setTextColor(R.id.skin_woil, scoreColor(skinScoreItem.getWaterOilScore()))
                    .setText(R.id.skin_appearance, skinScoreItem.getFineLinesScore() == null ? "--" : String.valueOf(skinScoreItem.getFineLinesScore()))
                    .setTextColor(R.id.skin_appearance, scoreColor(skinScoreItem.getFineLinesScore()))
                    .setText(R.id.skin_pore, skinScoreItem.getPoreScore() == null ? "--" : String.valueOf(skinScoreItem.getPoreScore()))
                    .setTextColor(R.id.skin_pore, scoreColor(skinScoreItem.getPoreScore()))
                    .setText(R.id.skin_splash, skinScoreItem.getSplashScore() == null ? "--" : String.valueOf(skinScoreItem.getSplashScore()))
                    .setTextColor(R.id.skin_splash, scoreColor(skinScoreItem.getSplashScore()))
                    .setText(R.id.skin_sensitive, skinScoreItem.getSensitiveScore() == null ? "--" : String.valueOf(skinScoreItem.getSensitiveScore()))
                    .setTextColor(R.id.skin_sensitive, scoreColor(skinScoreItem.getSensitiveScore()));
        }
    }

    @Override
    public int getLayoutIndex(int position, SkinScoreDataItem item) {
        // The item type is used directly as the index into the constructor's layouts, so it must
        // be 0 or 1.
        return item.getItemtype();
    }

    /**
     * 按分数计算带透明度的颜色，分数越低越不透明，无分数按 40 计算
     * @param value 分数
     * @return 颜色值
     */
    private int scoreColor(Integer value) {
        if (value == null) {
            value = 40;
        }
        // Worked values: a score of 100 gives alpha 76, and 0 gives (int)179.0 + 76 = 255. A
        // missing score defaults to 40, which gives (int)107.4 + 76 = 183. Scores from 0 to 100
        // therefore keep the alpha within one byte.
        int sr = 100;
        int targetColor = (int) ((sr - value) * scaleFactor) + 76;
        return targetColor << 24 | baseColor;
    }

}
