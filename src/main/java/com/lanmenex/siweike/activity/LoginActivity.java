/*
 * Sign-in screen that fills the account and password fields from shared preferences on every
 * resume and sends the typed credentials, together with the JPush registration ID, through
 * UserCtrl. A success stores the account, the remember flag and, only when remember is ticked, the
 * password, then opens HomeActivity and closes this screen; a not-registered failure offers a
 * registration dialog instead. One text watcher serves both edit fields and keeps the login button
 * enabled only while the password is non-blank. On init it may show a blocking agreement dialog
 * until "first_open" is stored as true, and it asks for phone, storage, call and location
 * permissions.
 */
package com.lanmenex.siweike.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.callback.ValueCallBack;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.SharedPreferUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.SystemUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomCheckBox;
import com.lanmenex.siweike.widget.CustomToast;

public class LoginActivity extends BaseMvpActivity implements View.OnClickListener, TextWatcher {

    @BindView(R.id.btn_login)
    TextView txtLogin;
    @BindView(R.id.btn_register)
    TextView txtRegister;
    @BindView(R.id.edt_account_login)
    EditText edtAccount;
    @BindView(R.id.edt_psw)
    EditText edtPswAccount;
    @BindView(R.id.del_login_account)
    RelativeLayout imgDelAccount;
    @BindView(R.id.img_psw)
    CustomCheckBox imgPsw;
    @BindView(R.id.txt_forgetPsw)
    TextView txtforgetPsw;
    @BindView(R.id.remember_psw)
    CheckBox txtRemember;
    /**
     * JPush registration ID, read once in onInit and sent with every login request.
     */
    private String jgRegId;
    /**
     * Only written in onResume; onClick declares locals with the same names, so the login path
     * reads the edit fields instead.
     */
    private String account,psw;
    private static final int PERMISSIONS_CODE = 4371;

    @Override
    protected IPresenter createPresenter() {
        // Returns no presenter; the login call goes through UserCtrl directly.
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.act_login;
    }

    @Override
    protected void onInit() {
        isShowTips();
        jgRegId = JPushInterface.getRegistrationID(BaseContext.appContext);
        Logger.e("jgRegId =" + jgRegId);
        final String text = getString(R.string.register_tips_btn);
        // The register label is HTML in resources, so Html.fromHtml renders its markup instead of
        // showing tags.
        txtRegister.setText(Html.fromHtml(text));
        imgDelAccount.setOnClickListener(this);
        imgPsw.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        txtforgetPsw.setOnClickListener(this);
        txtRegister.setOnClickListener(this);

        // Both fields share this activity as watcher, so a change to either one re-evaluates the
        // delete icon and the login button together.
        edtAccount.addTextChangedListener(this);
        edtPswAccount.addTextChangedListener(this);

        //请求全部权限
        SystemUtils.isPermissionGranted(this, PERMISSIONS_CODE,  Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If any of these four extras is present and non-empty, the password field is cleared and
        // the stored "psw" key removed; doing this before the reads below keeps the old password
        // from being refilled.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from_change_psw")) || !TextUtils.isEmpty(getIntent().getStringExtra("from_forgot_psw")) ||
                !TextUtils.isEmpty(getIntent().getStringExtra("from_change_phone")) || !TextUtils.isEmpty(getIntent().getStringExtra("FROM_RIG_ACCOUNT"))) {
            edtPswAccount.getText().clear();
            SharedPreferUtils.removeKey("psw");
        }
        // Restores the remember checkbox, then overwrites both fields from preferences on each
        // resume, so typed but unsent text is replaced.
        txtRemember.setChecked(BaseContext.sharedPreferUtils.getBoolean("isCheck"));

        account = BaseContext.sharedPreferUtils.getString("account");
        psw = BaseContext.sharedPreferUtils.getString("psw");
        edtAccount.setText(account);
        edtPswAccount.setText(psw);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because getIntent would otherwise still return the first launch
        // intent, and onResume reads its extras.
        setIntent(intent);
        // Calls onResume directly so the new intent's extras are applied at once.
        onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                toActivity(GetRegisterCodeActivity.class);
                break;
            case R.id.txt_forgetPsw:
                toActivity(GetForgetPswActivity.class);
                break;
            case R.id.btn_login: {
                // Values are trimmed, so a password of only spaces counts as empty and is rejected
                // with a toast.
                final String account = edtAccount.getText().toString().trim();
                final String psw = edtPswAccount.getText().toString().trim();
                if (StringUtils.isEmpty(account)) {
                    CustomToast.toast(getResources().getString(R.string.phone_null));
                    return;
                }
                if (StringUtils.isEmpty(psw)) {
                    CustomToast.toast(getResources().getString(R.string.pwd_null));
                    return;
                }
                // The request is sent only when ClickUtils.isFastClick returns true; otherwise the
                // tap does nothing and no loading dialog appears.
                if (ClickUtils.isFastClick()) {
                    DialogUtils.getInstance().showLoading(this);
                    UserCtrl.getInstance().login(account, psw, jgRegId, new ValueCallBack<String>() {
                        @Override
                        public void Success(String s) {
                            DialogUtils.getInstance().disMissDialog();
                            // Reads the fields again at response time and stores the remember
                            // flag, so the next resume restores exactly these values.
                            BaseContext.sharedPreferUtils.putString("account",edtAccount.getText().toString().trim());
                            BaseContext.sharedPreferUtils.putBoolean("isCheck",txtRemember.isChecked());
                            // The password is kept only with remember ticked; unticked removes any
                            // earlier saved "psw".
                            if (txtRemember.isChecked()){
                                BaseContext.sharedPreferUtils.putString("psw",edtPswAccount.getText().toString().trim());
                            }else {
                                SharedPreferUtils.removeKey("psw");
                            }
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            finish();
                        }

                        @Override
                        public void Fail(int type, String msg) {
                            // 4104: user not registered
                            if (type == 4104) {
                                show();
                            } else {
                                // Any other failure code shows the message text as given.
                                UIUtils.showToast(msg);
                            }
                        }
                    });
                }
                break;
            }
            case R.id.del_login_account:
                // Clears both fields and removes all three stored keys, so nothing is refilled on
                // the next resume.
                edtAccount.getText().clear();
                edtPswAccount.getText().clear();
                txtRemember.setChecked(false);
                SharedPreferUtils.removeKey("psw");
                SharedPreferUtils.removeKey("account");
                SharedPreferUtils.removeKey("isCheck");
                break;
            case R.id.img_psw:
                showHiddenPwd();
                break;
        }
    }

    private void show() {
        // The last argument receives which button was pressed; only RIGHT opens the registration
        // flow.
        DialogUtils.getInstance().showMessageDialog(this, getResources().getString(R.string.user_no_register), getResources().getString(R.string.Common_btn_Cancel),
                getResources().getString(R.string.title_register), false, type -> {
                    if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                        toActivity(GetRegisterCodeActivity.class);
                    }
                });
    }

    private void showHiddenPwd() {
        // Selected means the password is currently shown as plain text: selected switches back to
        // the masked form, unselected reveals it, then the flag is flipped to match.
        if (imgPsw.isSelected()) {
            edtPswAccount.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            edtPswAccount.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        imgPsw.setSelected(!imgPsw.isSelected());
        edtPswAccount.postInvalidate();
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        Editable etable = edtPswAccount.getText();

        if (etable instanceof Spannable) {
            Selection.setSelection(etable, etable.length());
        }
    }

    private void isShowTips(){
        // "first_open" becomes true only when the agreement is accepted in showDialog, so the
        // dialog shows on every init until then.
        boolean isFirst = BaseContext.sharedPreferUtils.getBoolean("first_open");
        if (!isFirst){
            showDialog();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the delete icon's space in the layout.
        if (edtAccount.getText().toString().trim().length() > 0) {
            imgDelAccount.setVisibility(View.VISIBLE);
        } else {
            imgDelAccount.setVisibility(View.INVISIBLE);
        }
        // Only the password field decides the login button; an empty account is caught later by
        // the toast in onClick.
        if (edtPswAccount.getText().toString().trim().length() > 0) {
            txtLogin.setEnabled(true);
            txtLogin.setBackground(getResources().getDrawable(R.drawable.btn_bg_gradient));
        } else {
            txtLogin.setEnabled(false);
            txtLogin.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View agreeView = LayoutInflater.from(this).inflate(R.layout.layout_agree_dialog, null);
        TextView tv_leftBtn = (TextView) agreeView.findViewById(R.id.MessageDialog_LeftBtn);
        TextView tv_rightBtn = (TextView) agreeView.findViewById(R.id.MessageDialog_RightBtn);
        TextView tv_agree = (TextView) agreeView.findViewById(R.id.txt_go_agree);
        Dialog dialog = builder.create();
        dialog.show();
        // The custom layout is installed after show(), replacing the window content the builder
        // set up.
        dialog.getWindow().setContentView(agreeView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom layout interact with the input
        // method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Neither back nor an outside touch closes it, so one of the two buttons must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        tv_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining calls resetApp without storing "first_open", so the dialog returns on
                // the next init.
                BaseContext.baseContext.resetApp();
                dialog.dismiss();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement text while leaving the dialog open.
                startActivity(new Intent(LoginActivity.this,AgreeActivity.class));
            }
        });
        tv_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores the flag that isShowTips checks, so the dialog is not shown
                // again.
                BaseContext.sharedPreferUtils.putBoolean("first_open", true);
                dialog.dismiss();
            }
        });

    }
}
