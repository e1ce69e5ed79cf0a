/*
 * Lets a signed-in user set a new password, entered twice, and sends it through NetCtrl's
 * changerPsw call. The old password comes from the launching Intent and is used only to reject a
 * new one equal to it. After a successful change, the notify service and media layer are shut
 * down, stored session keys are removed and LoginActivity is opened with a from_change_psw marker.
 * Both fields share this activity's TextWatcher, which drives the delete icons, the confirm button
 * and a length warning.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.worthcloud.avlib.basemedia.MediaControl;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.SharedPreferUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;

public class SettingChangeActivity extends BaseMvpActivity implements View.OnClickListener, TextWatcher {
    private final static String TAG = "SettingChangeActivity";
    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.edt_new_psw)
    EditText edtNewPsw;
    @BindView(R.id.img_del_psw_one)
    RelativeLayout imDelNewPsw;
    @BindView(R.id.edt_again_psw)
    EditText editAgainPsw;
    @BindView(R.id.img_del_again)
    RelativeLayout imgDelAgain;
    @BindView(R.id.btn_sure)
    TextView txtSure;

    /**
     * Read once in onInit and compared with the trimmed new password before the request is sent.
     */
    private String originPsw;

    @Override
    public int layoutResId() {
        return R.layout.activity_setting_chang_psw;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        txtTitle.setText(R.string.change_psw);
        txtBack.setOnClickListener(this);
        imDelNewPsw.setOnClickListener(this);
        imgDelAgain.setOnClickListener(this);
        txtSure.setOnClickListener(this);
        edtNewPsw.addTextChangedListener(this);
        editAgainPsw.addTextChangedListener(this);
        originPsw = getIntent().getStringExtra("originPsw"); //上个页面传来的密码
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.img_del_psw_one:
                edtNewPsw.getText().clear();
                break;
            case R.id.img_del_again:
                editAgainPsw.getText().clear();
                break;
            // Checks run in order and stop at the first failure with a toast: both trimmed entries
            // must match, the value must pass StringUtils.isPwd, and it must differ from
            // originPsw. The request goes out only when ClickUtils.isFastClick() returns true.
            case R.id.btn_sure:  //完成
                hiddenSoftKeyBoard(txtSure);
                String newPsw = edtNewPsw.getText().toString().trim();
                if (!editAgainPsw.getText().toString().trim().equals(newPsw)) {
                    UIUtils.showToast(R.string.psw_no_same);
                    return;
                }
                if (!StringUtils.isPwd(editAgainPsw.getText().toString().trim())) {
                    UIUtils.showToast(R.string.psw_error_tips);
                    return;
                }
                if (originPsw.equals(newPsw)) {
                    UIUtils.showToast(R.string.new_pwd_equals_old_pwd);
                    return;
                }
                if (ClickUtils.isFastClick()) {
                    showLoading();
                    // Both the new password and its confirmation are passed; after the checks
                    // above they are equal.
                    NetCtrl.getInstance().changerPsw(TAG, newPsw, editAgainPsw.getText().toString().trim(), (netEntity) -> {
                        NetCtrl.getInstance().commonNetResult(netEntity, new Cfg.OperationResult() {
                            @Override
                            public void onResult(Cfg.OperationResultType type) {
                                closeLoading();
                                if (type == Cfg.OperationResultType.SUCCESS) {
                                    // On success the session is torn down before leaving. The
                                    // notify service stops, MediaControl is uninitialized, and the
                                    // home_id, user_id, home_own and token preferences are
                                    // deleted. Then LoginActivity starts with from_change_psw set
                                    // to ChangerPsw.
                                    BaseContext.baseContext.stopNotifyService();
                                    MediaControl.getInstance().unInitialize();
                                    SharedPreferUtils.removeKey("home_id"); //清除Home_id
                                    SharedPreferUtils.removeKey("user_id");
                                    SharedPreferUtils.removeKey("home_own");
                                    SharedPreferUtils.removeKey("token");
                                    Intent intent = new Intent(SettingChangeActivity.this, LoginActivity.class);
                                    intent.putExtra("from_change_psw", "ChangerPsw");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    UIUtils.showToast(type.getMessage());
                                }
                            }
                        });

                    });
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs for edits in either field and recomputes both from their current trimmed text. Only the
     * confirm field controls the button, so it stays disabled while that field is empty or all
     * whitespace.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (edtNewPsw.getText().toString().trim().length() > 0) {
            imDelNewPsw.setVisibility(View.VISIBLE);
        } else {
            imDelNewPsw.setVisibility(View.INVISIBLE);
        }
        if (editAgainPsw.getText().toString().trim().length() > 0) {
            imgDelAgain.setVisibility(View.VISIBLE);
            txtSure.setEnabled(true);
            txtSure.setBackground(getResources().getDrawable(R.drawable.bg_btn_pressed));
        } else {
            imgDelAgain.setVisibility(View.INVISIBLE);
            txtSure.setEnabled(false);
            txtSure.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
        }
    }

    /**
     * Receives the Editable of whichever field changed and checks its untrimmed length. Past 18
     * characters it only warns and keeps the text, so each further keystroke, such as the 19th and
     * the 20th, shows the toast again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 18) {
            UIUtils.showToast(R.string.pswLengthError);
        }
    }

}
