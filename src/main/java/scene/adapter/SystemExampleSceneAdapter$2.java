package scene.adapter;

import android.view.View;

import com.calsalio.common.utils.SharePreferencesUtil;

class SystemExampleSceneAdapter$2 implements View.OnClickListener {
    final SystemExampleSceneAdapter outerAdapter;
    final boolean editable;
    final SystemExampleSceneAdapter.Holder holder;
    final int position;

    SystemExampleSceneAdapter$2(SystemExampleSceneAdapter adapter, boolean editable, SystemExampleSceneAdapter.Holder holder, int position) {
        outerAdapter = adapter;
        this.editable = editable;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // editable is the stored value captured at bind time, and a click flips it. From false,
        // the icon stops and true is stored. From true, the icon spins and false is stored.
        // Position 0 uses the first key, all others the second.
        if (!editable) {
            holder.colorToggle.close();
            holder.icon.clearAnimation();
            if (position == 0) {
                SharePreferencesUtil.putBoolean(outerAdapter.context, "TestSystemScene_one", true);
            } else {
                SharePreferencesUtil.putBoolean(outerAdapter.context, "TestSystemScene_two", true);
            }
        } else {
            holder.colorToggle.open();
            holder.icon.startAnimation(outerAdapter.rotateAnimation);
            if (position == 0) {
                SharePreferencesUtil.putBoolean(outerAdapter.context, "TestSystemScene_one", false);
            } else {
                SharePreferencesUtil.putBoolean(outerAdapter.context, "TestSystemScene_two", false);
            }
        }
    }
}
