/*
 * Shows one skin measurement per row: its icon and type name, the area average, today's average,
 * and a change against an earlier reading worded as lower or higher. The model's getModel() value
 * picks, 1-based, the period words from the cb_current_times and cb_last_times arrays. The last
 * row hides its divider.
 */
package com.calsalio.cbeauty.adapter.skin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.device.SkinanalyDataModel;

public class SkinanalyDataShowAdapter extends HelperAdapter<SkinanalyDataModel> {

    /**
     * Set in the constructor. This field hides any context the superclass holds, and convert reads
     * every resource through it.
     */
    private Context context;
    /**
     * Order matters, because convert reads these by index: 0 is the divider line and 8 the
     * area-age text.
     */
    private int[] itemIds = new int[]{R.id.cb_skinanalysi_line, R.id.cb_iv_type_analysis,R.id.cb_tv_type_analysis,
            R.id.cb_tv_area_mean,R.id.cb_tv_today_mean,R.id.cb_tv_yesday_mean,R.id.cb_tv_disc,R.id.cb_skinanaly_type,R.id.cb_skinanalysis_tv_area};

    public SkinanalyDataShowAdapter(Context context) {
        super(context, R.layout.cb_adapter_skinanalysi_item);
        this.context = context;
    }

    @Override
    public void convert(HelperHolder viewHolHelperHolder, int position, SkinanalyDataModel item) {

        View line = viewHolHelperHolder.getView(itemIds[0]);
        ImageView mIvType = (ImageView) viewHolHelperHolder.getView(itemIds[1]);
        TextView mTvType = (TextView) viewHolHelperHolder.getView(itemIds[2]);
        TextView mTvAreaMean = (TextView) viewHolHelperHolder.getView(itemIds[3]);
        TextView mTvTodayMean = (TextView) viewHolHelperHolder.getView(itemIds[4]);
        TextView mTvYesDayMean = (TextView) viewHolHelperHolder.getView(itemIds[5]);
        TextView mTvCompareDisc = (TextView) viewHolHelperHolder.getView(itemIds[6]);
        TextView mTvActualArea = (TextView) viewHolHelperHolder.getView(itemIds[7]);
        TextView mTextAreaAge = (TextView) viewHolHelperHolder.getView(itemIds[8]);

        String[] myStr = context.getResources().getStringArray(R.array.cb_current_times);
        // Reads the row from the adapter's data by position rather than using the item argument.
        SkinanalyDataModel showItem = getDataItem(position);
        mIvType.setBackgroundResource(showItem.getIcon());
        // getModel() is 1-based, so a value of 1 uses the first entry of cb_current_times. A value
        // of 0, or one past the array's length, throws ArrayIndexOutOfBoundsException.
        mTvActualArea.setText(String.format(context.getString(R.string.cb_average_msg), myStr[showItem.getModel() - 1] + showItem.getType()));
        mTextAreaAge.setText(String.format(context.getString(R.string.cb_areaage_msg), showItem.getType()));

        mTvType.setText(showItem.getType());
        // Elasticity values are shown as plain numbers; every other type gets a percent sign.
        if (showItem.getType().equals(context.getString(R.string.skin_analysis_elasticity))) {
            mTvAreaMean.setText(StringUtil.formatNumber(showItem.getAreaMean()));
            mTvTodayMean.setText(StringUtil.formatNumber(showItem.getToDayMean()));
        } else {
            mTvAreaMean.setText(StringUtil.formatNumber(showItem.getAreaMean()) + "%");
            mTvTodayMean.setText(StringUtil.formatNumber(showItem.getToDayMean()) + "%");
        }
        myStr = context.getResources().getStringArray(R.array.cb_last_times);
        String msg = myStr[showItem.getModel() - 1];
        setCompareText(mTvCompareDisc, mTvYesDayMean, showItem.getYesDayMean(), msg);

        // The divider is hidden only on the last row, and the else branch restores it on a
        // recycled view.
        if ((getCount() - 1) == position) {
            line.setVisibility(View.GONE);
        } else {

            line.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Chooses the wording from the sign of the formatted change rate and shows only its size. For
     * example, "-3.5" gives the lower wording and "3.5%", and "2" gives the growth wording and
     * "2%". "0" or "0.0" gives the growth wording with "--%".
     */
    private void setCompareText(TextView compareTv, TextView yesDayMeanTv, String yesDayMeanStr, String time) {
        String cStr = StringUtil.formatChangeRate(yesDayMeanStr);
        String lowerTipStr = String.format(context.getString(R.string.cb_compare_lower), time);
        String upTipStr = String.format(context.getString(R.string.cb_compare_grow), time);
        compareTv.setText(cStr.startsWith("-") ? lowerTipStr : upTipStr);
        if (cStr.equals("0.0") || cStr.equals("0")) {
            yesDayMeanTv.setText("--%");
        } else {
            // replace strips every minus sign in the string, not only the leading one.
            cStr =  cStr.startsWith("-")?cStr.replace("-",""):cStr;
            yesDayMeanTv.setText(cStr+"%");
        }
    }



}
