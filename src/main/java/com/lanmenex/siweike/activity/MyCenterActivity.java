/*
 * The personal-centre screen shows the saved avatar, the nickname and the user name, and sends
 * taps on to the edit screens, an avatar picker dialog and logout. An avatar change goes from
 * show() through a picker or camera result in onActivityResult, then a crop, a local preview,
 * imageUpload and userHeaderChange. Nickname changes come in through onDateReceiver. The dialog
 * field is shared between show() and the dialog-button cases in onClick, so those cases need
 * show() to have run first. picUri and absolutePicFile come from the base class and tie the
 * camera, picker and crop steps together.
 */
package com.lanmenex.siweike.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.worthcloud.avlib.basemedia.MediaControl;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.ImageLoader;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.SharedPreferUtils;
import com.lanmenex.siweike.util.UploadImageUtils;
import com.lanmenex.siweike.widget.CustomToast;
import com.lanmenex.siweike.widget.EntryView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 我的页面
 */
public class MyCenterActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the request tag passed to NetCtrl calls.
     */
    private static final String TAG = "MyCenterActivity";
    /**
     * The three request codes must differ so onActivityResult can tell which step of the camera,
     * gallery and crop chain has returned.
     */
    private static final int REQUEST_IMAGE_BY_CAMERA = 2049;
    private static final int REQUEST_IMAGE_BY_SDCARD = 2050;
    private static final int REQUEST_IMAGE_AFTER_CROP = 2051;

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.img_pic)
    ImageView mPhoto;
    @BindView(R.id.change_img)
    RelativeLayout relativeLayout;
    @BindView(R.id.change_nickName)
    RelativeLayout rleNickName;
    @BindView(R.id.txt_change_nickName)
    TextView txtNickName;
    @BindView(R.id.exit_account)
    TextView editAccount;
    @BindView(R.id.account_safe)
    RelativeLayout rltAccountSafe;

    /**
     * Null until show() first runs; each later call to show() replaces it with a new dialog.
     */
    private Dialog dialog;
    /**
     * Cached copy of the nickname, read again from UserCtrl on init, on the edit tap and on a
     * "nickname" broadcast.
     */
    private String nickName;
    /**
     * Request code for the runtime camera permission, matched again in onRequestPermissionsResult.
     */
    private int CAMERA_OK = 1;

    @Override
    protected IPresenter createPresenter() {
        // No presenter; this screen calls UserCtrl and NetCtrl directly.
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_center_info;
    }

    /**
     * Registers this activity as the click handler for every row, then fills the avatar, nickname
     * and phone row from stored user data.
     */
    @Override
    protected void onInit() {

        changeStatusBarColor(R.color.color_white);

        txtTitle.setText(R.string.myCenter);
        txtBack.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        rleNickName.setOnClickListener(this);
        rltAccountSafe.setOnClickListener(this);
        editAccount.setOnClickListener(this);

        //load image
        loadImage();

        //set nickName
        nickName = UserCtrl.getInstance().getNickName();
        // Both a null and an empty nickname give a blank label.
        if (TextUtils.isEmpty(nickName)) {
            txtNickName.setText("");
        } else {
            txtNickName.setText(nickName);
        }

        //set phone number
        EntryView evChangePhone = (EntryView)viewUtils.getView(R.id.ev_chang_phone);
        evChangePhone.setRightText(UserCtrl.getInstance().getUserName());
        // The phone row is looked up a second time only to attach the listener; the phone and
        // password rows both go to onClick.
        viewUtils.getView(R.id.ev_chang_phone).setOnClickListener(this);
        viewUtils.getView(R.id.ev_chang_pwd).setOnClickListener(this);
    }

    /**
     * The avatar address lives in shared preferences under "profile"; imageUpload writes it there
     * after a successful upload, and this reads it and loads it cropped to a circle.
     */
    private void loadImage() {
        Logger.i(TAG, "头像路径" + BaseContext.sharedPreferUtils.getString("profile"));
        ImageLoader.circleLoad(mPhoto, BaseContext.sharedPreferUtils.getString("profile"));
    }

    /**
     * Reloads the avatar when the activity gets a new intent, so a "profile" value changed
     * elsewhere is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.loadImage();
    }

    /**
     * 上传图片
     */
    private void imageUpload(String picPath) {
        // An empty or null path ends here without any upload.
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        UploadImageUtils.getInstance().upLoadImage(picPath, type -> {
            // On SUCCESS the message carries the uploaded image address. It is saved under
            // "profile", sent to the server and broadcast with task id "profile". On any other
            // result nothing is stored, and the local preview set in onActivityResult stays.
            if (type == Cfg.OperationResultType.SUCCESS) {
                //通知媒体库扫描该图片
                BaseContext.baseContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(picPath))));
                BaseContext.sharedPreferUtils.putString("profile", type.getMessage());
                userHeaderChange(type.getMessage());

                NetEntity netEntity = new NetEntity<>();
                netEntity.setTaskId("profile");
                netEntity.setResultString(type.getMessage());
                BaseContext.baseContext.sendBroadcast(netEntity);
            }
        });
    }

    /**
     * 修改用户头像
     *
     * @param imgUrl
     */
    private void userHeaderChange(String imgUrl) {
        // The two empty strings fill the other profile fields of the request. The result lambda is
        // empty, so any handling of the outcome happens only inside commonNetResult.
        NetCtrl.getInstance().userHeaderChange(TAG, imgUrl, "", "", response -> {
            NetCtrl.getInstance().commonNetResult(response, type -> {

            });
        });
    }

    /**
     * 拍照、选图及裁剪图片回调部分
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera and gallery cases both crop into absolutePicFile. The crop case ignores
        // resultCode and relies on getCropFilePath and decodeFile returning non-null.
        switch (requestCode) {
            case REQUEST_IMAGE_BY_CAMERA:
                if (RESULT_OK == resultCode) {
                    //裁剪图片
                    startActionCrop(picUri, Uri.fromFile(absolutePicFile));
                }
                break;
            case REQUEST_IMAGE_BY_SDCARD:
                // The gallery case checks only for a returned Uri, not resultCode; a cancelled
                // pick with no data does nothing.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        //裁剪图片
                        startActionCrop(uri, Uri.fromFile(absolutePicFile));
                    }
                }
                break;
            case REQUEST_IMAGE_AFTER_CROP:
                String cropImgPath = getCropFilePath();
                if (cropImgPath != null) {
                    //通过path获取整个图片信息
                    Bitmap bitmap = BitmapFactory.decodeFile(cropImgPath);
                    if (bitmap != null) {
                        // The bitmap is re-encoded as lossless PNG, where quality 100 has no
                        // effect, only to give bytes for the circular preview. The upload reads
                        // the file path instead.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] photoResult = baos.toByteArray();
                        ImageLoader.circleLoad(mPhoto, photoResult);
                        imageUpload(cropImgPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出框
     */
    private void show() {
        // Builds a new bottom dialog on each call, with the camera entry hidden and its divider
        // made invisible, so only the picture-choosing entry shows.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.select_picture_dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        dialog.findViewById(R.id.takePhoto).setVisibility(View.GONE);
        dialog.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // With no window the method returns before show(), so nothing appears, although the dialog
        // field has already been replaced.
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //让对话框距离底部为20
        lp.y = 20;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // RESULT_OK tells the calling screen that this page was closed through its own
                // back button.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.change_img:
                show();
                break;
            case R.id.change_nickName:
                Intent intent = new Intent(MyCenterActivity.this, ChangeNickNameActivity.class);
                // Reads the nickname again so the edit screen gets the latest value, not the one
                // from init.
                nickName = UserCtrl.getInstance().getNickName();
                intent.putExtra("name", nickName);
                startActivity(intent);
                break;
            case R.id.account_safe:
                Intent intentAccountSafe = new Intent(MyCenterActivity.this, AccountSafeActivity.class);
                startActivity(intentAccountSafe);
                break;
            // The btn_cancel, takePhoto and choosePhoto cases all call dialog.dismiss(), which
            // needs show() to have set dialog.
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.takePhoto:
                // Below API 23 no runtime request is made. When a request is needed it returns
                // asynchronously, so the second check below fails and the camera starts from
                // onRequestPermissionsResult instead. The dialog is dismissed either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!isCameraGranted()) {
                        ActivityCompat.requestPermissions(MyCenterActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_OK);
                    }
                }
                if (isCameraGranted()) {
                    super.initSelector();
                    startActionCamera(picUri);
                }
                dialog.dismiss();
                break;
            case R.id.choosePhoto:
                // The base-class initSelector runs before selectPic, as it does before the camera
                // starts.
                super.initSelector();
                selectPic();
                dialog.dismiss();
                break;
            case R.id.ev_chang_phone://修改手机号
                startActivity(new Intent(this, ModifyPhoneNumberActivity.class));
                break;
            case R.id.ev_chang_pwd://修改密码
                startActivity(new Intent(this, ChangePswActivity.class));
                break;
            case R.id.exit_account:
                // Only the right-hand "sure" button starts logout; cancelling closes the dialog
                // and nothing else.
                DialogUtils.getInstance().showMessageDialog(this, getResources().getString(R.string.logout_content), getResources().getString(R.string.Common_btn_Cancel), getResources().getString(R.string.sure), false, type -> {
                    if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                        logout();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 注释：事件接收广播
     *
     * @param netEntity
     */
    @Override
    public void onDateReceiver(NetEntity netEntity) {
        //更换昵称
        if ("nickname".equals(netEntity.getTaskId())) {
            nickName = UserCtrl.getInstance().getNickName();
            if (TextUtils.isEmpty(nickName)) {
                txtNickName.setText("");
            } else {
                txtNickName.setText(nickName);
            }
        }
    }

    /**
     * 相机权限是否通过
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_OK) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                super.initSelector();
                startActionCamera(picUri);
            } else {
                Toast.makeText(MyCenterActivity.this, "拍照权限被拒绝了", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 注销方法
     */
    public void logout() {
        showLoading();
        NetCtrl.getInstance().logout(TAG, response -> {
            NetCtrl.getInstance().commonNetResult(response, operationResultType -> {
                // On success the order is: stop the notify service, shut down the media SDK,
                // delete the stored session keys, finish every open activity, clear push
                // notifications, open the login screen and finish this screen.
                if (operationResultType == Cfg.OperationResultType.SUCCESS) {
                    //关闭服务
                    BaseContext.baseContext.stopNotifyService();
                    //SDK退出登录
                    MediaControl.getInstance().unInitialize();
                    SharedPreferUtils.removeKey("home_id");
                    SharedPreferUtils.removeKey("user_id");
                    SharedPreferUtils.removeKey("home_own");
                    SharedPreferUtils.removeKey("token");
                    //关闭所有正在展示的Activity
                    ActivityUtils.getInstanse().finishAllActivity();
                    //清除点亮的通知栏
                    JPushInterface.clearAllNotifications(BaseContext.baseContext);
                    startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
                    finish();
                } else {
                    CustomToast.toast(operationResultType.getMessage());
                }
            });
            closeLoading();
        });
    }
}
