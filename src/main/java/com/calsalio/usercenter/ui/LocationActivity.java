/*
 * Lets the user change their region in one of two ways: picking province, city and area in an
 * AddressDialog, or asking UserApi for the current location. Either path saves the result on
 * mUserModelCopy through UserManager.saveUser, with this activity as the callback. setContentView
 * fires onContentChanged, which binds the views and click listeners. initParams then shows the
 * current region from the intent extra keyed by TAG. That "-"-separated string also preselects the
 * picker. A successful save posts UserInfoEvent and finishes the activity; a failed one shows the
 * error message.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserLocationModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.usercenter.manager.WheelViewManager;
import com.calsalio.usercenter.utils.ChooseCityUtils;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.AddressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：地区<br>
 */
public class LocationActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener, ICallback {

    public static final String TAG = LocationActivity.class.getSimpleName();
    CommonTopBar mCommonTopBar;
    ItemLinearLayout mProvince;
    ItemLinearLayout mState;
    TextView mTextViewGetCurrCity;
    private JSONObject mJsonObj;
    private Intent mIntent;
    private String mCity;
    private String[] mProvinceDatas;
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
    private CommonLoadingDialog mLoading;
    UserManager mUserManager;
    UserModel mUserModel;
    /**
     * The model returned by getCopyModel for the current user. Both save paths edit and submit
     * this object rather than mUserModel.
     */
    UserModel mUserModelCopy;
    private WheelViewManager mWheelViewManager;

    /**
     * The region label inside the province row, found by child position in initView.
     */
    private TextView mViewCity;

    public static void startLocationActivity(Context context, String uri) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(TAG, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which resolves the views and attaches
        // listeners before initParams reads them.
        setContentView(R.layout.account_activity_location);
        initTitleBar();
        initParams();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mProvince = (ItemLinearLayout) findViewById(R.id.location_pro_city);
        mState = (ItemLinearLayout) findViewById(R.id.location_state);
        mTextViewGetCurrCity = (TextView) findViewById(R.id.location_useCurrent);
        // Listeners are attached here because the row views have only just been found.
        bindView();
    }

    private void bindView() {
        mProvince.setOnClickListener(this);
        mTextViewGetCurrCity.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.userinfo_location);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        // Must run first, because mViewCity is used below.
        initView();
        mWheelViewManager = new WheelViewManager();
        mUserManager = UserManager.getInstance();
        // When logged out, both user models stay null.
        if (LoginApi.isLoggedIn()) {
            mUserModel = mUserManager.getCurrentUser();
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }
        this.mIntent = this.getIntent();
        if (mIntent != null) {
            this.mCity = mIntent.getStringExtra(TAG);
            mViewCity.setText(mCity);
        }
    }

    private void initView() {
        // The label is the fourth child (index 3) of the RelativeLayout that is the province row's
        // first child. Reordering that layout changes which view this finds.
        mViewCity = (TextView) ((RelativeLayout) mProvince.getChildAt(0))
                .getChildAt(3);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.location_pro_city) {
            initAreaPickerDialog();
        } else if (id == R.id.location_useCurrent) {
            // When offline, only a toast is shown and no location request is made.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
                return;
            }
            showDialog(getResources().getString(R.string.prompt_locationing));
            // On success the saved value is province, city and address joined by "-". For example,
            // "P", "C" and "A" become "P-C-A". The city alone is also stored in the static
            // ChooseCityUtils.mLocationCity. The save result then reaches this activity's
            // onSuccess or onFailure.
            UserApi.getLocation(new ICallback<UserLocationModel>() {
                @Override
                public void onSuccess(UserLocationModel data, int actionId) {
                    hideDialog();
                    String city = data.getCity();
                    String proc = data.getProvince();
                    String address = data.getAddress();
                    ChooseCityUtils.mLocationCity = city;
                    mUserModelCopy.setCity(proc + "-" + city + "-" + address);
                    mUserManager.saveUser(LocationActivity.this, mUserModelCopy, -1);
                }

                @Override
                public void onFailure(int errcode, String errmsg, int actionId) {
                    // A failed location lookup only hides the dialog; no message is shown.
                    hideDialog();
                }
            });
        }
    }

    private void initAreaPickerDialog() {
        AddressDialog addressDialog = new AddressDialog(mContext);
        addressDialog.showTitle(getResources().getString(R.string.prompt_area_select));
        // The dialog gets the copy model, and onSimpleSave handles its save action.
        addressDialog.setUserModel(mUserModelCopy);
        addressDialog.onSave(onSimpleSave);
        //设置上一次选择的地址
        String[] temple = mCity.split("-");
        if (temple.length == 3) {
            addressDialog.setCurrentProviceName(temple[0]);
            addressDialog.setCurrentCityName(temple[1]);
            addressDialog.setCurrentAreaName(temple[2]);
        } else if (temple.length == 2) {
            addressDialog.setCurrentProviceName(temple[0]);
            addressDialog.setCurrentCityName(temple[1]);
        }
    }

    private WheelViewManager.OnSaveListener mOnSaveListener = new WheelViewManager.OnSaveListener() {
        @Override
        public void onSave(String city, WheelViewManager.DataType type) {
            System.out.println("city:" + city);
            mUserModel.setCity(city);
            if (NetworkUtils.isNetworkAvailable(mContext))
                showDialog();
            mUserManager.saveUser(LocationActivity.this, mUserModel, -1);
        }
    };

    /**
     * The city argument is unused here. What gets saved is mUserModelCopy, the object handed to
     * the dialog through setUserModel.
     */
    private AbstractBaseDialog.OnSaveListener onSimpleSave = new AbstractBaseDialog.OnSaveListener() {
        @Override
        public void onSave(String city) {
            // When offline, only a toast is shown and no save is attempted.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                showDialog();
                mUserManager.saveUser(LocationActivity.this, mUserModelCopy, -1);
            } else {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
            }
        }
    };

    @Override
    public void onSuccess(Object data, int actionId) {
        // Notifies UserInfoEvent subscribers before closing, so the screens behind this one can
        // refresh.
        EventBus.getDefault().post(new UserInfoEvent());
        hideDialog();
        finish();
    }

    @Override
    public void onFailure(int errcode, String errmsg, int actionId) {
        hideDialog();
        // Shows the error message returned by the save.
        CommonToast.showShortToast(mContext, errmsg);
    }

}
