/*
 * Collects and confirms a new password for an account that arrives in the launching Intent
 * together with a registration code, then submits both to NetCtrl's register call. onInit makes
 * this activity the click listener of the bound views and the TextWatcher of both password fields,
 * so onClick and onTextChanged handle them by view id or by reading both fields. A focus listener
 * shows the format error when the first field loses focus, and typing hides it again once the text
 * passes StringUtils.isPwd. On a successful registration finishAllActivity runs, the account is
 * saved in shared preferences and LoginActivity is started with it.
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

import com.worthcloud.net.ResultUtils;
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

/**
 * @Description:设置密码
 */
public class SetPswActivity extends BaseMvpActivity implements View.OnClickListener, TextWatcher {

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
    @BindView(R.id.tv_agree)
    TextView mTvAgree;
    @BindView(R.id.checkbox_agree)
    CheckBox checkBox;    //同意协议
    @BindView(R.id.txt_agree_btn)
    TextView txtAgree;
    @BindView(R.id.cb_check_one)
    CustomCheckBox mCbCheckOne;
    @BindView(R.id.cb_check_two)
    CustomCheckBox mCbCheckTwo;
    @BindView(R.id.txt_tips_error)
    TextView txtPswErrorTips;
    /**
     * Both are read from the launching Intent in onInit and are null when the extra is absent.
     * They are passed unchanged to the register call, and account is also saved and forwarded to
     * LoginActivity on success.
     */
    private String account;
    private String registerCode;

    @Override
    public int layoutResId() {
        return R.layout.activity_set_psw;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        txtBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        delImgPsw.setOnClickListener(this);
        delBtnAgain.setOnClickListener(this);
        rdtPswset.addTextChangedListener(this);
        edtAgainPswset.addTextChangedListener(this);
        txtAgree.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        mCbCheckOne.setOnClickListener(this);
        mCbCheckTwo.setOnClickListener(this);
        account = getIntent().getStringExtra("account");
        registerCode = getIntent().getStringExtra("code");

        // Validation runs only when focus leaves the field. An empty or malformed entry then shows
        // the pass_word_error text under it.
        rdtPswset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !StringUtils.isPwd(rdtPswset.getText().toString().trim())) {
                    txtPswErrorTips.setVisibility(View.VISIBLE);
                    txtPswErrorTips.setText(getResources().getString(R.string.pass_word_error));
                }
            }
        });
        // On first display the field holds no text, so the tip starts hidden whatever its layout
        // state.
        if (TextUtils.isEmpty(rdtPswset.getText())) {
            txtPswErrorTips.setVisibility(View.INVISIBLE);
        }
        agree();
    }

    /**
     * Makes two parts of the agreement string clickable by placing spans of fixed length after the
     * first and the last 《 character. Each span opens AgreeActivity.
     */
    private void agree() {
        String agreement = getString(R.string.user_agreement_privacy_policy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(agreement);

        // The string must contain 《 with at least 8 characters from its first occurrence.
        // Otherwise indexOf returns -1 or the end passes the text length, and setSpan throws
        // IndexOutOfBoundsException. For example, a first 《 at index 4 gives a span over
        // characters 4 to 11.
        int left_first_index = agreement.indexOf("《");
        ClickableSpan clickableSpanFirst = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                toActivity(AgreeActivity.class, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the superclass link styling, then overrides the colour and turns off the
                // underline.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.default_colorPrimary));    // 设置可点击文本的颜色
                ds.setUnderlineText(false);    // 设置是否显示下划线
            }
        };
        spannableStringBuilder.setSpan(clickableSpanFirst, left_first_index, left_first_index + 8, 0);

        // lastIndexOf finds the second title. If the string holds only one 《, both spans start at
        // the same index, and the second one, 6 characters long, lies inside the first.
        int left_second_index = agreement.lastIndexOf("《");
        ClickableSpan clickableSpanSecond = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                toActivity(AgreeActivity.class, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.default_colorPrimary));    // 设置可点击文本的颜色
                ds.setUnderlineText(false);    // 设置是否显示下划线

            }
        };
        spannableStringBuilder.setSpan(clickableSpanSecond, left_second_index, left_second_index + 6, 0);

        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight stops a coloured block from being drawn behind a tapped span.
        mTvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgree.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mTvAgree.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.del_btn:
                rdtPswset.getText().clear();
                break;
            case R.id.del_btn_again:
                edtAgainPswset.getText().clear();
                break;
            // Checks run in order and stop at the first failure with a toast: password format,
            // then equality of both trimmed entries, then the agreement checkbox. The request is
            // sent only when ClickUtils.isFastClick() returns true.
            case R.id.get_code_btn:
                hiddenSoftKeyBoard(btnSure);
                if (!StringUtils.isPwd(rdtPswset.getText().toString().trim())) {
                    UIUtils.showToast(getResources().getString(R.string.pass_word_error));
                    return;
                }
                if (rdtPswset.getText().toString().trim().equals(edtAgainPswset.getText().toString().trim())) {
                    if (!checkBox.isChecked()) {
                        UIUtils.showToast(R.string.check_box);
                        return;
                    }
                    if (ClickUtils.isFastClick()) {
                        showLoading();
                        // The confirm field's text is sent as the password; the check above
                        // guarantees it equals the first field after trimming.
                        NetCtrl.getInstance().register(TAG, account, edtAgainPswset.getText().toString().trim(), registerCode, (netEntity) -> {
                            NetCtrl.getInstance().commonNetResult(netEntity, (type) -> {
                                ResultUtils.getStringFromResult(netEntity.getResultMap(), "data");
                                // Loading is closed before branching, so it ends on both success
                                // and failure.
                                closeLoading();
                                if (type == Cfg.OperationResultType.SUCCESS) {
                                    // finishAllActivity runs before LoginActivity starts. The
                                    // extras hand over the account and the value register under
                                    // FROM_RIG_ACCOUNT.
                                    ActivityUtils.getInstanse().finishAllActivity();
                                    BaseContext.sharedPreferUtils.putString("account", account); //保存账号
                                    Intent intent = new Intent(SetPswActivity.this, LoginActivity.class);
                                    intent.putExtra("account", account); //当前账号
                                    intent.putExtra("FROM_RIG_ACCOUNT", "register");
                                    startActivity(intent);
                                    SetPswActivity.this.finish();
                                } else {
                                    UIUtils.showToast(type.getMessage());
                                }
                            });
                        });
                    }
                } else {
                    UIUtils.showToast(getResources().getString(R.string.set_psw_no_same));
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.txt_agree_btn:
                if (ClickUtils.isFastClick()) {
                    startActivity(new Intent(SetPswActivity.this, AgreeActivity.class));
                }
                break;
        }
    }

    /**
     * The toggle's selected state tracks whether the text is shown in plain form. A selected
     * toggle switches back to masked dots, an unselected one reveals the text, and then the state
     * is flipped.
     */
    private void showHiddenPwd(CustomCheckBox checkBox, EditText mEdtPsw) {
        if (checkBox.isSelected()) {
            mEdtPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mEdtPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        checkBox.setSelected(!checkBox.isSelected());

        mEdtPsw.postInvalidate();
        // The cursor is then placed after the last character, so typing continues at the end.
        CharSequence charSequence = mEdtPsw.getText();
        if (charSequence instanceof Spannable) {
            Spannable spannableText1 = (Spannable) charSequence;
            Selection.setSelection(spannableText1, charSequence.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Called for edits in either field, so it recomputes both from their current text rather than
     * from the arguments. When empty, the first field's delete icon is removed from layout while
     * the second's is only made invisible. The confirm button is enabled and restyled only while
     * the second field has non-whitespace text.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (rdtPswset.getText().toString().trim().length() > 0) {
            delImgPsw.setVisibility(View.VISIBLE);
        } else {
            delImgPsw.setVisibility(View.GONE);
        }
        // This only hides the error; showing it happens in the focus listener, so a bad password
        // shows no tip while the field keeps focus.
        if (StringUtils.isPwd(rdtPswset.getText().toString().trim())) {
            txtPswErrorTips.setVisibility(View.INVISIBLE);
        }
        if (edtAgainPswset.getText().toString().trim().length() > 0) {
            btnSure.setEnabled(true);
            delBtnAgain.setVisibility(View.VISIBLE);
            btnSure.setBackground(getResources().getDrawable(R.drawable.btn_bg_gradient));
        } else {
            btnSure.setEnabled(false);
            delBtnAgain.setVisibility(View.INVISIBLE);
            btnSure.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
