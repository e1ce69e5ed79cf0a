/*
 * Binds each annotated view field of SetPswActivity to its view in the layout and later clears
 * those references. The one-argument constructor searches the activity's window decor view, and
 * the two-argument one searches any given root. Each lookup by id fails with the quoted field name
 * if the view is missing or has another type.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.CustomCheckBox;

public class SetPswActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were set. It becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    private SetPswActivity target;

    public SetPswActivity_ViewBinding(SetPswActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SetPswActivity_ViewBinding(SetPswActivity target, View source) {
        this.target = target;

        target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
        target.rdtPswset = Utils.findRequiredViewAsType(source, R.id.edt_psw_set, "field 'rdtPswset'", EditText.class);
        target.edtAgainPswset = Utils.findRequiredViewAsType(source, R.id.edt_psw_again_set, "field 'edtAgainPswset'", EditText.class);
        target.delImgPsw = Utils.findRequiredViewAsType(source, R.id.del_btn, "field 'delImgPsw'", ImageView.class);
        target.delBtnAgain = Utils.findRequiredViewAsType(source, R.id.del_btn_again, "field 'delBtnAgain'", ImageView.class);
        target.btnSure = Utils.findRequiredViewAsType(source, R.id.get_code_btn, "field 'btnSure'", TextView.class);
        target.mTvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'mTvAgree'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox_agree, "field 'checkBox'", CheckBox.class);
        target.txtAgree = Utils.findRequiredViewAsType(source, R.id.txt_agree_btn, "field 'txtAgree'", TextView.class);
        target.mCbCheckOne = Utils.findRequiredViewAsType(source, R.id.cb_check_one, "field 'mCbCheckOne'", CustomCheckBox.class);
        target.mCbCheckTwo = Utils.findRequiredViewAsType(source, R.id.cb_check_two, "field 'mCbCheckTwo'", CustomCheckBox.class);
        target.txtPswErrorTips = Utils.findRequiredViewAsType(source, R.id.txt_tips_error, "field 'txtPswErrorTips'", TextView.class);
    }

    /**
     * Works once per binding: it drops the held activity first, so a second call finds null and
     * throws IllegalStateException. It then sets every bound field of the activity back to null.
     */
    @Override
    public void unbind() {
        SetPswActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtBack = null;
        target.rdtPswset = null;
        target.edtAgainPswset = null;
        target.delImgPsw = null;
        target.delBtnAgain = null;
        target.btnSure = null;
        target.mTvAgree = null;
        target.checkBox = null;
        target.txtAgree = null;
        target.mCbCheckOne = null;
        target.mCbCheckTwo = null;
        target.txtPswErrorTips = null;
    }
}
