package scene.adapter;

import com.calsalio.common.resource.widget.ColorToggleButton;

class SystemExampleSceneAdapter$1 implements ColorToggleButton.OnCheckedChangeListener {
    final SystemExampleSceneAdapter outerAdapter;

    SystemExampleSceneAdapter$1(SystemExampleSceneAdapter adapter) {
        outerAdapter = adapter;
    }

    @Override
    public void onCheckedChange(ColorToggleButton toggleButton, boolean isChecked) {
        // Any checked change rebinds every row, so each one rereads its stored value.
        outerAdapter.notifyDataSetChanged();
    }
}
