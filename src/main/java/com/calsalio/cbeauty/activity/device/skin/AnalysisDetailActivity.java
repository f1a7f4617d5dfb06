/*
 * Shows a detail screen with two tabs, water/oil and skin, each held by its own fragment in
 * content_frame. The first tab comes from the launching intent's "type" extra, which defaults to
 * skin, or from the type saved in onSaveInstanceState after the activity is recreated. initData
 * needs the tabGroup that initTitleBar2 assigns from initView, and both initView and initData call
 * showInitialFragment. showFragment adds each fragment once under a tag and afterwards only shows
 * or hides it, recording the current type so it can be saved.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.fragment.recod.SkinTestTabFragment;
import com.calsalio.cbeauty.fragment.recod.WaterOilTabFragment;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;

/**
 * <p>描述：详情页面</p>
 */
public class AnalysisDetailActivity extends BaseCbueatyActivity {

    /**
     * Both tab types are positive, which the restore check in showInitialFragment relies on; -1 in
     * currentFragmentType means no tab has been shown through showFragment.
     */
    public static final int TYPE_WATER_OIL = 0b0001;
    public static final int TYPE_SKIN = 0b0010;

    private RadioGroup tabGroup;

    private WaterOilTabFragment waterOilFragment;
    private SkinTestTabFragment skinTestFragment;

    private int tabType;//进入方式
    /**
     * Kept so that showInitialFragment, which runs later from initView and initData, can tell a
     * recreation from a fresh launch.
     */
    private Bundle savedState;

    private int currentFragmentType = -1;//当前fragment类型，默认-1
    private RadioButton waterOilButton;
    private RadioButton skinButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        tabType = getIntent().getIntExtra("type", TYPE_SKIN);
        setContentView(R.layout.activity_analysis_detail_layout);
    }

    private void initTitleBar2() {
        // The right button is water/oil and the left one is skin, matching the ids the listener in
        // initData checks.
        View v = layoutInflater.inflate(R.layout.title_analys, null);
        tabGroup = findChildView(v,R.id.title_analys_group);
        waterOilButton = findChildView(v,R.id.title_analys_right);
        skinButton = findChildView(v,R.id.title_analys_left);
        waterOilButton.setText(getString(R.string.water_oil));
        skinButton.setText(getString(R.string.skin));
        titleBar2.setCenterView(v);
        // Extra title text that opens the skin test page from this screen.
        addTitleText(getString(R.string.home_skin_test)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CBeautyDeviceManager.getInstance().openSkinTestPage(activity,false);
            }
        });
        titleBar2.setTitleGravity(Gravity.CENTER,Gravity.CENTER);
    }

    @Override
    protected void initView() {
        initTitleBar2();
        showInitialFragment();
    }

    @Override
    protected void initData() {
        // Runs again after initView; if the first call went through showFragment, the field is
        // already set, so this call shows that fragment instead of adding a duplicate. The
        // listener is attached after this, so the setChecked calls made here do not trigger
        // switchTab.
        showInitialFragment();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.title_analys_right) {
                    switchTab(TYPE_WATER_OIL);
                } else if (checkedId == R.id.title_analys_left) {
                    switchTab(TYPE_SKIN);
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * 根据保存的状态或进入方式展示对应的fragment
     */
    private void showInitialFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (savedState != null) {//系统内存重启之前切换
            // The tags match those in showFragment, so fragments the framework restored are bound
            // to the fields instead of being recreated. A saved -1 skips showing anything.
            int type = savedState.getInt("currentFragmentType");
            waterOilFragment = (WaterOilTabFragment) fm.findFragmentByTag("wateriol");
            skinTestFragment = (SkinTestTabFragment) fm.findFragmentByTag("skintest");
            if (type > 0) {
                if (type == TYPE_WATER_OIL) {
                    waterOilButton.setChecked(true);
                } else {
                    skinButton.setChecked(true);
                }
                showFragment(type);
            }
        } else {
            // On a fresh start, a fragment already registered under the tag is placed with
            // replace; this branch, unlike showFragment, leaves the fields and currentFragmentType
            // unchanged.
            FragmentTransaction transaction = fm.beginTransaction();
            if (tabType == TYPE_WATER_OIL) {
                waterOilButton.setChecked(true);
                Fragment fragment = fm.findFragmentByTag("wateriol");
                if (null != fragment) {
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.commit();
                } else {
                    showFragment(TYPE_WATER_OIL);
                }
            } else {
                skinButton.setChecked(true);
                Fragment fragment = fm.findFragmentByTag("skintest");
                if (null != fragment) {
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.commit();
                } else {
                    showFragment(TYPE_SKIN);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity reopens the same tab; it is still -1 if no tab was ever
        // shown through showFragment.
        outState.putInt("currentFragmentType", currentFragmentType);
    }

    /**
     * 切换tab
     *
     * @param type
     */
    final void switchTab(int type) {
        // Types other than the two constants are ignored.
        switch (type) {
            case TYPE_WATER_OIL: {
                showFragment(TYPE_WATER_OIL);
            }
            break;
            case TYPE_SKIN: {
                showFragment(TYPE_SKIN);
            }
            break;
        }
    }

    /**
     * 展示fragment
     *
     * @param fragmentType
     */
    private void showFragment(int fragmentType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any type other than TYPE_WATER_OIL takes the skin branch. Each fragment is added with
        // its tag only the first time; later switches show it and hide the other, so both
        // instances and their state stay alive.
        if (fragmentType == TYPE_WATER_OIL) {
            if (waterOilFragment == null) {
                waterOilFragment = new WaterOilTabFragment();
                transaction.add(R.id.content_frame, waterOilFragment, "wateriol");
            } else {
                transaction.show(waterOilFragment);
            }
            if (skinTestFragment != null) {
                transaction.hide(skinTestFragment);
            }
            currentFragmentType = TYPE_WATER_OIL;
        } else {
            if (skinTestFragment == null) {
                skinTestFragment = new SkinTestTabFragment();
                transaction.add(R.id.content_frame, skinTestFragment, "skintest");
            } else {
                transaction.show(skinTestFragment);
            }
            if (waterOilFragment != null) {
                transaction.hide(waterOilFragment);
            }
            currentFragmentType = TYPE_SKIN;
        }
        // Allows the commit even after state has been saved, at the cost of this change being lost
        // if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }
}
