/*
 * Shows and edits one custom scene's picture, name and summary, seeded from a UserSceneModel
 * passed in the launch intent, or from empty models when none is given. The name and summary are
 * edited in SceneNameEditActivity, which is started for a result with request code 100 or 101 and
 * answers with the same number as its result code. onActivityResult then copies the returned text
 * into both the label and sceneDiyModel. A picture goes from the camera or gallery through
 * AvatarManager's crop step, is shown, encoded as JPEG and handed to AvatarManager.uploadAvatar.
 * That call's listener puts the resulting File into sceneDiyModel and calls saveScene. Each
 * network call shows a loading dialog that its callback dismisses.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.AvatarManager;
import com.calsalio.common.constant.Configs;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.device.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import scene.api.SceneApi;
import scene.model.UserSceneModel;
import scene.model.custom.SceneDiyModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;
import scene.utils.StringUtils;
import scene.utils.ToastUtils;

/**
 * 自定义场景-编辑均使用此界面
 * 管理自定义场景类型
 */

public class SceneDiyAcitivty extends BaseActivity {
    CommonTopBar topBar;
    RelativeLayout setImageLayout;
    RelativeLayout sceneNameLayout;
    TextView sceneNameText;
    RelativeLayout describeLayout;
    TextView describeText;
    SimpleDraweeView sceneImage;
    /**
     * Created lazily on the first showAvatarDialog call and reused after that, so its buttons are
     * wired only once.
     */
    CommonBottomDialog avatarDialog;
    AvatarManager avatarManager;
    /**
     * Source for what showSceneInfo displays; it is replaced by the intent extra when editing and
     * by the server result in SceneDetailCallback.
     */
    UserSceneModel userSceneModel;
    int maxNameLength = 60;
    /**
     * Request body for addOrUpdateScene and the model passed to the editor screen; it carries the
     * scene id, name, summary and uploaded picture file.
     */
    SceneDiyModel sceneDiyModel;
    private static final String diyModelKey = "diymodel";

    /**
     * Static handle set in onCreate, so it refers to the most recently created instance of this
     * screen.
     */
    public static SceneDiyAcitivty instance;
    private CommonLoadingDialog.LoadingDialog loadingDialog2;

    /**
     * Holds the JPEG bytes of the latest encoded bitmap; it is overwritten on each encoding.
     */
    private InputStream imageStream;
    /**
     * Cropped picture taken from the crop result's "data" extra; it stays set, so a later crop
     * result without extras uploads it again.
     */
    private Bitmap avatarBitmap;
    public static final String draftFileName = "draft.txt";

    /**
     * Without a model, no extra is added, and onCreate keeps empty models with no scene id.
     */
    public static void start(Context context, UserSceneModel model) {
        Intent intent = new Intent(context, SceneDiyAcitivty.class);
        if (model != null) {
            intent.putExtra(diyModelKey, model);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_custom_scene_diy);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        setImageLayout = (RelativeLayout) findViewById(R.id.custom_scene_set_image);
        sceneNameLayout = (RelativeLayout) findViewById(R.id.custom_scene_scene_name);
        sceneNameText = (TextView) findViewById(R.id.custom_scene_scene_name_title);
        describeLayout = (RelativeLayout) findViewById(R.id.custom_scene_describe);
        describeText = (TextView) findViewById(R.id.custom_scene_describe_edit);
        sceneImage = (SimpleDraweeView) findViewById(R.id.custom_scene_set_image_show);
        instance = this;
        avatarManager = AvatarManager.getInstance(context);
        userSceneModel = new UserSceneModel();
        sceneDiyModel = new SceneDiyModel();

        // When editing, the id, name and summary are copied into sceneDiyModel, so later saves
        // address the existing scene rather than a new one.
        if (getIntent().hasExtra(diyModelKey)) {
            userSceneModel = (UserSceneModel) getIntent().getSerializableExtra(diyModelKey);
            sceneDiyModel.userSceneId = userSceneModel.getUserSceneId();
            sceneDiyModel.userSceneName = userSceneModel.getSceneName();
            sceneDiyModel.summary = userSceneModel.getSummary();
            topBar.setTitle(R.string.scene_information);
            showSceneInfo();
        } else {
            topBar.setTitle(R.string.scene_information);
        }


        topBar.setUpNavigateMode();
        sceneNameLayout.setOnClickListener(this);
        setImageLayout.setOnClickListener(this);
        describeLayout.setOnClickListener(this);
        loadingDialog2 = CommonLoadingDialog.newInstance(context);

    }

    /*
    获取数据存在sceneDiyModel中
     */
    private boolean collectInput() {
        // Returns true only when the name is non-empty and passes isValidName; only then are the
        // name and summary copied into both models. For example, an empty name shows a toast,
        // returns false and leaves both models unchanged.
        boolean result = false;
        if(TextUtils.isEmpty(sceneNameText.getText().toString())){
           ToastUtils.show(context, R.string.custom_scene_add_diy_please_input_name);
        }else if(!StringUtils.isValidName(sceneNameText.getText().toString())){
            ToastUtils.show(context, R.string.custom_scene_expression_symbol);
        }else{
            sceneDiyModel.userSceneName = sceneNameText.getText().toString();
            userSceneModel.setSceneName(sceneNameText.getText().toString());
            sceneDiyModel.summary = describeText.getText().toString();
            userSceneModel.setSummary(describeText.getText().toString());
            result = true;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @desc 获取场景详情
     */
    private void fetchSceneDetail() {
        // The loading dialog stays up until SceneDetailCallback dismisses it, which it does on
        // both success and failure.
        showLoading();
        new SceneApi();
        SceneApi.getMainInfo(new SceneDetailCallback(this), userSceneModel.getUserSceneId(), -1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The camera result carries no URI, so the photo is read from temp.jpg in the photo
            // directory and sent to cropping.
            if (requestCode == AvatarManager.REQUEST_CAPTURE) {
                avatarManager.cropImage(Uri.fromFile(new File(Configs.Dir.PHOTO, "temp.jpg")));

            } else if (requestCode == AvatarManager.REQUEST_PICK) {
                // A gallery result with null data is ignored, and no crop is started.
                if (data != null) {
                    avatarManager.cropImage(data.getData());
                }
            } else if (requestCode == AvatarManager.REQUEST_CROP) {
                // The crop result ends the picture flow: the dialog closes, the bitmap is shown,
                // and the upload-then-save chain begins.
                dismissAvatarDialog();
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (avatarBitmap != null) {
                        avatarBitmap = null;
                    }
                    avatarBitmap = extras.getParcelable("data");

                    sceneImage.setImageBitmap(avatarBitmap);
                }
                // Runs even when extras is null: a bitmap kept from an earlier crop is uploaded
                // again, and with none the scene is saved without a picture.
                uploadAvatarThenSave();
            }
        }
        //场景名称编辑返回
        if (resultCode == 100 && data != null) {
            sceneNameText.setText(data.getStringExtra("data"));
            sceneDiyModel.userSceneName = data.getStringExtra("data");
        }

        //描述场景返回
        if (resultCode == 101 && data != null) {
            describeText.setText(data.getStringExtra("data"));
            sceneDiyModel.summary = data.getStringExtra("data");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @desc 显示场景信息
     */
    final void showSceneInfo() {
        // Fields that are empty leave the current view content as it is, so a partial model does
        // not blank out the labels.
        if (userSceneModel == null) return;
        if (!StringUtil.isEmpty(userSceneModel.getPictureUrl())) {
            // Clears the view before loading the new URL, so the earlier image is dropped first.
            sceneImage.setImageURI((Uri) null);
            sceneImage.setImageURI(Uri.parse(userSceneModel.getPictureUrl()));
        }

        if (!StringUtil.isEmpty(userSceneModel.getSceneName())) {
            sceneNameText.setText(userSceneModel.getSceneName());
        }
        if (!StringUtil.isEmpty(userSceneModel.getSummary())) {
            describeText.setText(userSceneModel.getSummary());
        }
    }


    /*
     * @desc 显示选择图片对话框
     */
    private void showAvatarDialog() {
        // The three buttons share avatarClickListener, which tells them apart by view id.
        if (avatarDialog == null) {

            avatarDialog = new CommonBottomDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.scene_dialog_avatar, null);
            view.findViewById(R.id.btn_open_camera)
                    .setOnClickListener(avatarClickListener);
            view.findViewById(R.id.btn_open_gallery)
                    .setOnClickListener(avatarClickListener);
            view.findViewById(R.id.cancel)
                    .setOnClickListener(avatarClickListener);
            avatarDialog.setViewContent(view);

        }

        avatarDialog.show();
    }

    /*
     * 隐藏图片对话框
     */
    final void dismissAvatarDialog() {
        if (null != avatarDialog) {
            avatarDialog.dismiss();
        }
    }

    /*
     * 上传照片的点击事件
     */
    View.OnClickListener avatarClickListener = new PictureDialogClickListener(this);

    /**
     * @desc 视图点击
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The name and the description open the same editor with the current sceneDiyModel. Type 1
        // or 2 selects the field, and request codes 100 and 101 match the result codes that editor
        // returns.
        if (id == R.id.custom_scene_scene_name) {
            Intent nameIntent = new Intent(SceneDiyAcitivty.this, SceneNameEditActivity.class);
            nameIntent.putExtra("scenediymodel", sceneDiyModel);
            nameIntent.putExtra("type", 1);
            startActivityForResult(nameIntent, 100);
        } else if (id == R.id.custom_scene_set_image) {
            showAvatarDialog();
        } else if (id == R.id.custom_scene_describe) {
            Intent describeIntent = new Intent(SceneDiyAcitivty.this, SceneNameEditActivity.class);
            describeIntent.putExtra("scenediymodel", sceneDiyModel);
            describeIntent.putExtra("type", 2);
            startActivityForResult(describeIntent, 101);
        }
    }

    /**
     * 保存场景
     */
    final void saveScene() {
        // The loading dialog is dismissed by SaveSceneCallback on success or failure.
        showLoading();
        SceneApi sceneApi = new SceneApi();
         sceneApi.addOrUpdateScene(new SaveSceneCallback(this),sceneDiyModel);
    }


    /*
     * @desc 上传头像并保存
     */
    private void uploadAvatarThenSave() {
        // Encodes the bitmap at JPEG quality 100 and uploads it; PictureUploadListener then calls
        // saveScene, so the save follows the upload. With no bitmap the scene is saved straight
        // away.
        if (avatarBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            this.imageStream = new ByteArrayInputStream(baos.toByteArray());
            avatarManager.uploadAvatar(imageStream, new PictureUploadListener(this));
        } else {
            saveScene();
        }
    }


    /*
     * 将bitmap转成流
     */
    private void convertBitmapToStream(Bitmap bitmap) {
        // Uses the same encoding as uploadAvatarThenSave but only stores the stream, without
        // uploading it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        this.imageStream = new ByteArrayInputStream(baos.toByteArray());

    }

    static class SceneDetailCallback implements ICallback<UserSceneModel> {
      final SceneDiyAcitivty activity;

      SceneDetailCallback(SceneDiyAcitivty sceneDiyAcitivty) {
        this.activity = sceneDiyAcitivty;
      }

      /**
       * A null model leaves the current display untouched; otherwise it replaces userSceneModel
       * and redraws.
       */
      public void handleSceneResponse(UserSceneModel userSceneModel, int i) {
        this.activity.dismissLoading();
        if (userSceneModel != null) {
          this.activity.userSceneModel = userSceneModel;
          this.activity.showSceneInfo();
        }
      }

      public void onFailure(int i, String str, int i2) {
        this.activity.dismissLoading();
        PromptUtil.showError(this.activity.context, str);
      }

      public void onSuccess(UserSceneModel userSceneModel, int i) {
        handleSceneResponse(userSceneModel, i);
      }
    }

    static class PictureDialogClickListener implements android.view.View.OnClickListener {
        final SceneDiyAcitivty activity;

        PictureDialogClickListener(SceneDiyAcitivty sceneDiyAcitivty) {
            super();
            activity = sceneDiyAcitivty;
        }

        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_open_camera) {
                activity.avatarManager.takePhoto();
            } else if (id == R.id.btn_open_gallery) {
                activity.avatarManager.pickImage();
            } else if (id == R.id.cancel) {
                activity.dismissAvatarDialog();
            }
        }
    }

    static class SaveSceneCallback implements ICallback<String> {
      final SceneDiyAcitivty activity;

      SaveSceneCallback(SceneDiyAcitivty sceneDiyAcitivty) {
        this.activity = sceneDiyAcitivty;
      }

      /**
       * Success only removes the loading dialog; the screen stays open and its fields are left as
       * they are.
       */
      public void handleSaveResponse(String s, int i) {
        this.activity.dismissLoading();
      }

      public void onFailure(int i, String str, int i2) {
        this.activity.dismissLoading();
        PromptUtil.showError(this.activity.context, str);
      }

      public void onSuccess(String str, int i) {
        handleSaveResponse(str, i);
      }
    }

    static class PictureUploadListener implements AvatarManager.IUploadAvatar {
      final SceneDiyAcitivty activity;

      PictureUploadListener(SceneDiyAcitivty sceneDiyAcitivty) {
        this.activity = sceneDiyAcitivty;
      }

      /**
       * Puts the file into slot 0 of uploadPic before saving, so the picture is sent with the save
       * request.
       */
      public void startUploadToServer(File file) {
        this.activity.sceneDiyModel.uploadPic[0] = file;
        this.activity.saveScene();
      }
    }
}
