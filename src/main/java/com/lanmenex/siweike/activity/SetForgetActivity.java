/*
 * Final step of password recovery: the user types a new password twice, accepts the agreement and
 * submits it with the account and code taken from the intent. One shared text watcher keeps the
 * clear icons, the error tip and the submit button in step with both fields. Submit checks, in
 * order, the agreement box, the password format from StringUtils.isPwd and that both entries
 * match, before calling NetCtrl.forgetPwd. On success, ActivityUtils finishes all activities, the
 * account is saved to shared preferences and LoginActivity opens with it; otherwise the server
 * message is toasted.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomCheckBox;
import com.lanmenex.siweike.widget.CustomToast;

public class SetForgetActivity extends BaseMvpActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "SetForgetActivity";

    @BindView(R.id.title_back)
    RelativeLayout txtBack;

    @BindView(R.id.edt_psw_set)
    EditText rdtPswset;

    @BindView(R.id.edt_psw_again_set)
    EditText edtAgainPswset;

    @BindView(R.id.del_btn)
    ImageView delImgPsw;

    @BindView(R.id.del_btn_again)
    ImageView delBtnAgain;

    @BindView(R.id.get_code_btn)
    TextView btnSure;

    @BindView(R.id.txt_tips_error)
    TextView txtPswErrorTips;

    @BindView(R.id.checkbox_agree)
    CheckBox checkBox;

    @BindView(R.id.cb_check_one)
    CustomCheckBox mCbCheckOne;

    @BindView(R.id.cb_check_two)
    CustomCheckBox mCbCheckTwo;

    @BindView(R.id.tv_agree)
    TextView txtAgree;


    /**
     * From the "FORGETPSWCODE" extra; sent unchanged with the new password.
     */
    private String pswCode;
    private String fromToken;
    /**
     * From the "account" extra; used in the request, stored on success and passed to
     * LoginActivity.
     */
    private String account;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);

        account = getIntent().getStringExtra("account");
        pswCode = getIntent().getStringExtra("FORGETPSWCODE");
        fromToken = getIntent().getStringExtra("form_token");

        txtBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        delImgPsw.setOnClickListener(this);
        delBtnAgain.setOnClickListener(this);
        checkBox.setOnClickListener(this);

        // Both fields share this watcher, so onTextChanged re-evaluates both fields whichever one
        // changed.
        rdtPswset.addTextChangedListener(this);
        edtAgainPswset.addTextChangedListener(this);

        mCbCheckOne.setOnClickListener(this);
        txtAgree.setOnClickListener(this);
        mCbCheckTwo.setOnClickListener(this);


        // Losing focus with an invalid password shows the tip. It is hidden again once the text
        // passes isPwd or the clear button is pressed.
        rdtPswset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !StringUtils.isPwd(rdtPswset.getText().toString().trim())) {
                    txtPswErrorTips.setVisibility(View.VISIBLE);
                    txtPswErrorTips.setText(getResources().getString(R.string.pass_word_error));
                }
            }
        });

        // Starts the error tip hidden while the first field is empty.
        if (TextUtils.isEmpty(rdtPswset.getText())) {
            txtPswErrorTips.setVisibility(View.INVISIBLE);
        }


        agree();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_set_psw;
    }

    /**
     * Makes two parts of the agreement text clickable and coloured without underline. The spans
     * start at the first and last 《 and cover fixed lengths of 8 and 6 characters, so they depend
     * on the wording of the string resource. Each span's click only shows a toast.
     */
    private void agree() {
        String msg = getString(R.string.user_agreement_privacy_policy);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(msg);
        //查找特定字符串的位置
        int firstStarIndex = msg.indexOf("《");

        //对特定的文字进行高亮展示-《用户协议》
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //用户协议
                CustomToast.toast("用户协议");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getResources().getColor(R.color.default_colorPrimary));
                textPaint.setUnderlineText(false);
            }

        }, firstStarIndex, firstStarIndex + 8, 0);

        //对特定的文字进行高亮展示-《隐私政策》
        int lastStarIndex = msg.lastIndexOf("《");
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //隐私政策
                CustomToast.toast("隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getResources().getColor(R.color.default_colorPrimary));
                textPaint.setUnderlineText(false);
            }

        }, lastStarIndex, lastStarIndex + 6, 0);

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the spans are
        // drawn but never clicked.
        txtAgree.setMovementMethod(LinkMovementMethod.getInstance());
        //点击后的高亮色设置为透明
        txtAgree.setHighlightColor(getResources().getColor(android.R.color.transparent));

        txtAgree.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.del_btn:
                rdtPswset.getText().clear();
                txtPswErrorTips.setVisibility(View.INVISIBLE);
                break;
            case R.id.del_btn_again:
                edtAgainPswset.getText().clear();
                break;
            case R.id.cb_check_one:
                showHiddenPwd(mCbCheckOne, rdtPswset);
                break;
            case R.id.cb_check_two:
                showHiddenPwd(mCbCheckTwo, edtAgainPswset);
                break;
            case R.id.checkbox_agree:
                if (checkBox.isChecked()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                break;
            case R.id.get_code_btn:
                // The keyboard is hidden before any check, so the toasts are not covered by it.
                hiddenSoftKeyBoard(btnSure);

                // Checks run in order and stop at the first failure: agreement, password format,
                // then matching entries.
                if (!checkBox.isChecked()) {
                    UIUtils.showToast(R.string.pls_is_checked);
                    return;
                }

                if (!StringUtils.isPwd(rdtPswset.getText().toString().trim())) {
                    UIUtils.showToast(getResources().getString(R.string.pass_word_error));
                    return;
                }


                // Both entries are compared trimmed, and the trimmed confirmation text is what
                // gets sent.
                if (!rdtPswset.getText().toString().trim().equals(edtAgainPswset.getText().toString().trim())) {
                    UIUtils.showToast(R.string.set_psw_no_same);

                } else {

                    // The request is sent only when ClickUtils.isFastClick returns true; otherwise
                    // the tap does nothing.
                    if (ClickUtils.isFastClick()) {
                        showLoading();

                        NetCtrl.getInstance().forgetPwd(TAG, account, pswCode,
                                edtAgainPswset.getText().toString().trim(), entity -> {
                                    NetCtrl.getInstance().commonNetResult(entity, type -> {
                                        closeLoading();
                                        if (type == Cfg.OperationResultType.SUCCESS) {

                                            // ActivityUtils.finishAllActivity runs before
                                            // LoginActivity is started; the "from_forgot_psw"
                                            // extra tells the login screen where it came from.
                                            ActivityUtils.getInstanse().finishAllActivity();
                                            BaseContext.sharedPreferUtils.putString("account", account);

                                            Intent i = new Intent(this, LoginActivity.class);
                                            i.putExtra("account", account);
                                            i.putExtra("from_forgot_psw", "setForgot");
                                            startActivity(i);

                                            finish();

                                        } else {
                                            UIUtils.showToast(type.getMessage());
                                        }
                                    });
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The box's selected state tracks visibility: selected means the text is shown plainly. A
     * selected box switches back to masking, and an unselected one reveals the text. The flag is
     * then flipped and the cursor is put at the end of the text.
     */
    private void showHiddenPwd(CustomCheckBox cbCheckOne, EditText editText) {
        if (cbCheckOne.isSelected()) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        cbCheckOne.setSelected(!cbCheckOne.isSelected());

        editText.postInvalidate();
        Editable content = editText.getText();
        if (content instanceof Spannable) {
            Selection.setSelection((Spannable) content, content.length());
        }
    }

    /**
     * Only hides the error tip, never shows it. Submit is enabled by the confirmation field alone
     * being non-empty, so format and matching are checked only on submit.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (rdtPswset.getText().toString().trim().length() > 0) {
            delImgPsw.setVisibility(View.VISIBLE);
        } else {
            delImgPsw.setVisibility(View.INVISIBLE);
        }

        if (StringUtils.isPwd(rdtPswset.getText().toString().trim())) {
            txtPswErrorTips.setVisibility(View.INVISIBLE);
        }


        if (edtAgainPswset.getText().toString().trim().length() > 0) {
            //设置按钮点击
            btnSure.setEnabled(true);

            delBtnAgain.setVisibility(View.VISIBLE);
            btnSure.setBackground(getResources().getDrawable(R.drawable.bg_btn_pressed));
        } else {
            btnSure.setEnabled(false);
            delBtnAgain.setVisibility(View.INVISIBLE);
            btnSure.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only warns once the changed field passes 18 characters; the text is not cut. s is
        // whichever field fired.
        if (s.length() > 18) {
            UIUtils.showToast("密码长度不能超过18");
        }
    }
}
