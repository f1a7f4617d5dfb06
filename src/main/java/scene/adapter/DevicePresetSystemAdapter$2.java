package scene.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class DevicePresetSystemAdapter$2 implements View.OnClickListener {
    final DevicePresetSystemAdapter outerAdapter;
    final DevicePresetSystemAdapter.HoldView holderView;

    DevicePresetSystemAdapter$2(DevicePresetSystemAdapter adapter, DevicePresetSystemAdapter.HoldView view) {
        outerAdapter = adapter;
        holderView = view;
    }

    @Override
    public void onClick(View v) {
        // Acts only in edit mode. It shifts the whole row 100 raw pixels left and shows the delete
        // button. allLayout's parent must accept RelativeLayout.LayoutParams.
        if (outerAdapter.editable) {
            RelativeLayout.LayoutParams binocularTextParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            binocularTextParams.leftMargin = -100;
            holderView.allLayout.setLayoutParams(binocularTextParams);
            holderView.deleteText.setVisibility(View.VISIBLE);
        }
    }
}
