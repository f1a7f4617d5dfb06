/*
 * Shows the logged-in user's profile and lets each field be edited. Each row opens its own editor:
 * another screen, a date picker, a height or weight list dialog, or an avatar chooser. In-place
 * edits are written into mUserModelCopy and sent with UserManager.saveUser or uploadAvatar, with
 * this activity as the callback. Replies arrive through onSuccess/onFailure or as
 * UserInfoEvent/LoginEvent on the event bus, and each reply redraws the rows from the current
 * user. The layout must be set before the init steps in onCreate run, because they depend on views
 * found in onContentChanged.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.AvatarManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.Configs;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.usercenter.manager.DateManager;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.HeightDialog;
import com.calsalio.usercenter.view.dialog.WeightDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfoActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener, ICallback {
    public static final String TAG = UserInfoActivity.class.getSimpleName();

    /**
     * Sex codes as stored in UserModel; initUserInfo only shows a sex label or default avatar for
     * these two values.
     */
    private static final String MAN = "1";
    private static final String WOMAN = "2";
    /**
     * These bounds fill the height and weight lists in initData; the upper bound is exclusive.
     */
    private static final int HEIGHT_MIN = 50;
    private static final int HEIGHT_MAX = 250;
    private static final int WEIGHT_MIN = 20;
    private static final int WEIGHT_MAX = 200;
    /**
     * Date used to seed the birthday picker; mMonth is zero-based like Calendar.MONTH. Set from
     * the stored birthday, or from today by initCaledar.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private String mSex;

    private Calendar mCalendar;
    private String mAvatarUrl;
    private String mNickname;
    private String mBirthday;
    private String mHeight;
    private String mWeight;
    private String mArea;
    private String mAddress;
    private List<String> mHeights = new ArrayList<>();
    private List<String> mWeights = new ArrayList<>();
    private CommonTopBar mCommonTopBar;
    private SimpleDraweeView mAvatarView;

    private RelativeLayout mItemAvatar;
    private ItemLinearLayout mItemNickName;
    private ItemLinearLayout mItemSex;
    private ItemLinearLayout mItemBirthday;
    private ItemLinearLayout mItemHeight;
    private ItemLinearLayout mItemWeight;
    private ItemLinearLayout mItemLocation;
    private ItemLinearLayout mItemAddr;

    private TextView mViewNickName;
    private TextView mViewSex;
    private TextView mViewBirthday;
    private TextView mViewHeight;
    private TextView mViewWeight;
    private TextView mViewLocation;
    private TextView mViewAddr;

    private UserModel mUserModel;
    /**
     * Editable copy of the current user. The date, height and weight editors change this copy and
     * save it, so mUserModel stays unchanged until the server reply refreshes both.
     */
    UserModel mUserModelCopy;
    private CommonBottomDialog mPhotoDialog;
    private Button mBtnCamera;
    private Button mBtnAlpha;
    private Button mBtnCancle;

    private AvatarManager mAvatarManager;
    private DateManager mDateManager;
    private InputStream mAvatarInputStream;
    UserManager mUserManager;
    /**
     * The picker's chosen date goes to handleDate, which formats and saves it.
     */
    private DateManager.DatePickerLister mDatePickerLister = new DateManager.DatePickerLister() {
        @Override
        public void onDatePicker(int year, int month, int dayOfMonth) {
            handleDate(year, month, dayOfMonth);
        }
    };
    /**
     * Shared by the height and weight dialogs; the value passed in is not used here, and the whole
     * copy is saved instead, with tag -1.
     */
    private AbstractBaseDialog.OnSaveListener onSimpleSaveListener = new AbstractBaseDialog.OnSaveListener() {
        @Override
        public void onSave(String simpleData) {

            // With no network, nothing is sent and a toast is shown, so the copy may keep a value
            // that was never saved.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                showDialog();
                mUserManager.saveUser(UserInfoActivity.this, mUserModelCopy, -1);
            } else {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
            }
        }
    };

    /**
     * errCode is ignored; only the server message is shown.
     */
    private void showMsg(int errCode, String msg) {
        CommonToast.showShortToast(mContext, msg);
    }

    public static void startUserCenterActivity(Context ctx) {
        Intent intent = new Intent(ctx, UserInfoActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which looks up the top bar and item views.
        // initTitleBar and initParams rely on those lookups, so they must come after this call.
        setContentView(R.layout.usercenter_activity_user_info);
        initTitleBar();
        // initParams runs findView and loads the user before initView builds the avatar dialog;
        // initData then fills the pick lists used by the height and weight rows.
        initParams();
        initView();
        initData();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) this.findViewById(R.id.common_top_bar);
        mItemNickName = (ItemLinearLayout) this.findViewById(R.id.htcl_nickName);
        mItemSex = (ItemLinearLayout) this.findViewById(R.id.htcl_sex);
        mItemBirthday = (ItemLinearLayout) this.findViewById(R.id.htcl_birthday);
        mItemHeight = (ItemLinearLayout) this.findViewById(R.id.htcl_height);
        mItemWeight = (ItemLinearLayout) this.findViewById(R.id.htcl_weight);
        mItemLocation = (ItemLinearLayout) this.findViewById(R.id.htcl_location);
        mItemAddr = (ItemLinearLayout) this.findViewById(R.id.htcl_address);
        // The avatar row is a RelativeLayout rather than an ItemLinearLayout, so it is cast
        // differently.
        mItemAvatar = (RelativeLayout) this.findViewById(R.id.user_info_item);
        //绑定事件
        bindView();
    }

    /**
     * 绑定事件
     */
    private void bindView() {
        //绑定事件
        mItemNickName.setOnClickListener(this);
        mItemSex.setOnClickListener(this);
        mItemBirthday.setOnClickListener(this);
        mItemHeight.setOnClickListener(this);
        mItemWeight.setOnClickListener(this);
        mItemAddr.setOnClickListener(this);
        mItemLocation.setOnClickListener(this);
        mItemAvatar.setOnClickListener(this);
    }

    private void initData() {
        mWeights.clear();
        mHeights.clear();
        // Gives the strings "20".."199" (180 entries); the height loop below gives "50".."249"
        // (200 entries).
        for (int i = WEIGHT_MIN; i < WEIGHT_MAX; i++) {
            mWeights.add(i + "");
        }
        for (int i = HEIGHT_MIN; i < HEIGHT_MAX; i++) {
            mHeights.add(i + "");
        }

    }

    private void initView() {
        if (mPhotoDialog == null) {
            synchronized (UserInfoActivity.class) {
                if (mPhotoDialog == null) {
                    mPhotoDialog = new CommonBottomDialog(this);
                }
            }
        }
        // The avatar chooser's buttons share this activity's onClick, which tells them apart by
        // view id.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar, null);
        mBtnCamera = (Button) view.findViewById(R.id.btn_open_camera);
        mBtnAlpha = (Button) view.findViewById(R.id.btn_open_gallery);
        mBtnCancle = (Button) view.findViewById(R.id.cancel);
        mBtnCamera.setOnClickListener(this);
        mBtnAlpha.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mPhotoDialog.setViewContent(view);
    }

    private void findView() {
        mAvatarView = (SimpleDraweeView) this.findViewById(R.id.user_info_avatar);
        // Each value TextView is taken as child 3 of the item's first child, a RelativeLayout.
        // This depends on how ItemLinearLayout lays out its children; changing that order would
        // break these casts.
        mViewNickName = (TextView) ((RelativeLayout) mItemNickName.getChildAt(0)).getChildAt(3);
        mViewSex = (TextView) ((RelativeLayout) mItemSex.getChildAt(0)).getChildAt(3);
        mViewBirthday = (TextView) ((RelativeLayout) mItemBirthday.getChildAt(0)).getChildAt(3);
        mViewHeight = (TextView) ((RelativeLayout) mItemHeight.getChildAt(0)).getChildAt(3);
        mViewWeight = (TextView) ((RelativeLayout) mItemWeight.getChildAt(0)).getChildAt(3);
        mViewLocation = (TextView) ((RelativeLayout) mItemLocation.getChildAt(0)).getChildAt(3);
        mViewAddr = (TextView) ((RelativeLayout) mItemAddr.getChildAt(0)).getChildAt(3);
        mAvatarView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化topBar
     */
    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.usercenter_info);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        findView();
        mAvatarManager = AvatarManager.getInstance(mContext);
        mUserManager = UserManager.getInstance();
        mDateManager = DateManager.getInstance(this);
        // When not logged in, no fields are filled and mUserModelCopy stays null until a
        // LoginEvent arrives.
        if (LoginApi.isLoggedIn()) {
            mUserModel = mUserManager.getCurrentUser();
            if (mUserModel != null) {
                mUserModelCopy = mUserModel.getCopyModel(mUserModel);
                initUserInfo(mUserModel);
            }
        }
    }

    protected void handleDate(int year, int month, int dayOfMonth) {
        // The picker's month is zero-based; after the +1 and zero padding, (1990, 0, 5) becomes
        // "1990-01-05".
        month = month + 1;
        String mon = "";
        String day = "";
        if (month < 10) {
            mon = "0" + month;
        } else {
            mon = "" + month;
        }
        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        } else {
            day = "" + dayOfMonth;
        }
        String date = year + "-" + mon + "-" + day;
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonToast.showShortToast(mContext, R.string.prompt_network_week);
        } else {
            // The birthday is written only to the copy, then the whole copy is saved; the row text
            // updates when the reply triggers initUserInfo.
            mUserModelCopy.setBirthday(date);
            showDialog();
            mUserManager.saveUser(this, mUserModelCopy, -1);
        }
    }

    private void initCaledar() {
        //初始化日历对象
        mCalendar = Calendar.getInstance(Locale.CHINA);
        Date date = new Date();
        mCalendar.setTime(date);
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.user_info_item) {
            // The chooser is only shown if it is not already showing, so repeated taps do not
            // stack it.
            if (mPhotoDialog != null && !mPhotoDialog.isShowing()) {
                mPhotoDialog.show();
            }
        } else if (vId == R.id.htcl_nickName) {
            // The nickname, sex, location and address rows each open a separate screen, passing
            // the currently shown value.
            NicknameActivity.startNicknameActivity(mContext, mNickname);
        } else if (vId == R.id.htcl_sex) {
            SexActivity.startSexActivity(mContext, mSex);
        } else if (vId == R.id.htcl_birthday) {
            mDateManager.showDatePickerDialog(mYear, mMonth, mDay, mDatePickerLister);
        } else if (vId == R.id.htcl_height) {
            HeightDialog simpleDialog = new HeightDialog(this);
            // The dialog gets the shared copy and the current value for preselection; mHeight is
            // the raw stored string and is matched against the list entries.
            simpleDialog.setUserModel(mUserModelCopy);
            simpleDialog.showTitle(getResources().getString(R.string.userinfo_height));
            simpleDialog.setData(mHeights);
            simpleDialog.setCurrentItem(mHeight);
            simpleDialog.onSave(onSimpleSaveListener);
        } else if (vId == R.id.htcl_weight) {
            WeightDialog simpleDialog = new WeightDialog(this);
            simpleDialog.setUserModel(mUserModelCopy);
            simpleDialog.showTitle(getResources().getString(R.string.userinfo_weight));
            simpleDialog.setData(mWeights);
            simpleDialog.setCurrentItem(mWeight);
            simpleDialog.onSave(onSimpleSaveListener);
        } else if (vId == R.id.htcl_location) {
            LocationActivity.startLocationActivity(mContext, mArea);
        } else if (vId == R.id.htcl_address) {
            CommonAddrActivity.startCommonAddrActivity(mContext, mAddress);
        } else if (vId == R.id.btn_open_camera) {
            // The camera and gallery results come back through onActivityResult, using
            // AvatarManager's request codes.
            mAvatarManager.takePhoto();
        } else if (vId == R.id.btn_open_gallery) {
            mAvatarManager.pickImage();
        } else if (vId == R.id.cancel) {
            mPhotoDialog.dismiss();
        } else if (vId == R.id.user_info_avatar) {
            // Uses mUserModel directly; the sex is passed along with the avatar URL.
            PhotoBrowseActivity.startPhotoBrowseActivity(mContext, mAvatarUrl, mUserModel.getSex());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //关闭头像选择弹窗
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == AvatarManager.REQUEST_CAPTURE) {
                // The camera result is read from the fixed temp.jpg in Configs.Dir.PHOTO instead
                // of from the intent, so the path here must match where AvatarManager.takePhoto
                // writes.
                mAvatarManager.cropImage(Uri.fromFile(new File(Configs.Dir.PHOTO, "temp.jpg")));
            } else if (requestCode == AvatarManager.REQUEST_PICK) {
                if (data != null) {
                    mAvatarManager.cropImage(data.getData());
                }
            } else if (requestCode == AvatarManager.REQUEST_CROP) {
                // The crop step returns the image as a Bitmap in the "data" extra, which
                // upLoadAvatar reads.
                upLoadAvatar(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像
     */
    private void upLoadAvatar(Intent data) {
        // A missing intent, missing extras or missing bitmap ends the upload silently.
        Bundle bundle = data == null ? null : data.getExtras();
        if (bundle != null) {
            Bitmap photo = (Bitmap) bundle.getParcelable("data");
            if (photo == null) {
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100 in memory, and AvatarManager
            // receives it as a stream.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            mAvatarInputStream = new ByteArrayInputStream(baos.toByteArray());
            mAvatarManager.uploadAvatar(mAvatarInputStream, new AvatarManager.IUploadAvatar() {
                @Override
                public void startUploadToServer(File file) {
                    // The progress dialog depends on the network, but the upload request below is
                    // sent either way; the reply then comes to onSuccess or onFailure.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        showDialog(getResources().getString(R.string.prompt_uploading_avatar));
                    }
                    mUserManager.uploadAvatar(UserInfoActivity.this, file, -1);
                }
            });
        }
    }

    protected void initUserInfo(UserModel user) {
        if (null != user) {
            // Copies the user's fields into the activity so that the click handlers can pass
            // current values to the editors.
            mAvatarUrl = user.getAvatar();
            mNickname = user.getUserName();
            mSex = user.getSex();
            mBirthday = user.getBirthday();
            mHeight = user.getHeight();
            mWeight = user.getWeight();
            mArea = user.getCity();
            mAddress = user.getAddress();
            mViewNickName.setText(mNickname);

            // Any other sex value leaves the previous label and, when there is no avatar URL, the
            // previous image in place.
            if (MAN.equals(mSex)) {
                mViewSex.setText(R.string.setpersonalinfo_sexMale);
            } else if (WOMAN.equals(mSex)) {
                mViewSex.setText(R.string.setpersonalinfo_sexFemale);
            }

            if (!TextUtils.isEmpty(mAvatarUrl)) {
                mAvatarView.setImageURI(Uri.parse(mAvatarUrl));
            } else {
                if (WOMAN.equals(user.getSex())) {
                    // Default avatars are loaded as drawable resource URIs built from the resource
                    // id.
                    mAvatarView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_woman));
                } else if (MAN.equals(user.getSex())) {
                    mAvatarView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_men));
                }
            }

            if (!TextUtils.isEmpty(mBirthday)) {
                // Keeps only the date part, so a value like "1990-01-05 00:00:00" becomes
                // "1990-01-05".
                if (mBirthday.length() >= 10) {
                    mBirthday = mBirthday.substring(0, 10);
                }
            }

            if (!TextUtils.isEmpty(mBirthday)) {
                // Expects year-month-day order; "1990-01-05" gives mYear 1990, mMonth 0 and mDay
                // 5, ready for the zero-based picker.
                String[] dates = mBirthday.split("-");
                mYear = Integer.valueOf(dates[0]);
                mMonth = Integer.valueOf(dates[1]) - 1;
                mDay = Integer.valueOf(dates[2]);
            } else {
                initCaledar();
            }
            mViewBirthday.setText(mBirthday);
            // Height is shown as stored, with "cm" added; an empty value would show as "cm", or
            // "nullcm" if it is null.
            mViewHeight.setText(mHeight + "cm");
            // Weight is stored at a scale 1000 times the shown kilograms and divided with integer
            // division, so "65500" shows "65kg". An empty value shows "0kg".
            mViewWeight.setText((TextUtils.isEmpty(mWeight) ? 0 : Integer.valueOf(mWeight) / 1000) + "kg");
            //地址
            mViewLocation.setText(mArea);
            mViewAddr.setText(mAddress);
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // After login, the current user is reloaded and the editable copy is made again, so later
        // edits start from the new user.
        mUserModel = UserManager.getInstance().getCurrentUser();
        if (mUserModel != null) {
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }
        initUserInfo(mUserModel);
    }

    public void onEventMainThread(UserInfoEvent event) {
        // Closes the progress dialog and the avatar chooser, then copies the updated user again so
        // the next edit does not carry older values.
        hideDialog();
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
        UserModel currentUser = UserManager.getInstance().getCurrentUser();
        mUserModelCopy = currentUser.getCopyModel(currentUser);
        initUserInfo(UserManager.getInstance().getCurrentUser());
    }

    @Override
    public void onSuccess(Object o, int tag) {
        hideDialog();
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
        initUserInfo(UserManager.getInstance().getCurrentUser());
    }

    @Override
    public void onFailure(int errCode, String errMsg, int tag) {
        hideDialog();
        // For these two error codes no toast is shown; the progress dialog is still hidden.
        if (errCode != 100021006 && errCode != 100010102) {
            showMsg(errCode, errMsg);
        }
    }
}
