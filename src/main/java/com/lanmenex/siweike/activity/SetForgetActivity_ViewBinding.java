/*
 * Wires SetForgetActivity's eleven annotated view fields to views looked up by id under a root
 * view. unbind sets them back to null so the activity no longer holds references to the views.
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

public class SetForgetActivity_ViewBinding implements Unbinder {
    private SetForgetActivity target;

    public SetForgetActivity_ViewBinding(SetForgetActivity target) {
        // Without an explicit root, the activity window's decor view is searched, so this must run
        // after the layout is set.
        this(target, target.getWindow().getDecorView());
    }

    public SetForgetActivity_ViewBinding(SetForgetActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType fails when an id is missing or its view has the wrong
        // class, naming the quoted field in the message.
        target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
        target.rdtPswset = Utils.findRequiredViewAsType(source, R.id.edt_psw_set, "field 'rdtPswset'", EditText.class);
        target.edtAgainPswset = Utils.findRequiredViewAsType(source, R.id.edt_psw_again_set, "field 'edtAgainPswset'", EditText.class);
        target.delImgPsw = Utils.findRequiredViewAsType(source, R.id.del_btn, "field 'delImgPsw'", ImageView.class);
        target.delBtnAgain = Utils.findRequiredViewAsType(source, R.id.del_btn_again, "field 'delBtnAgain'", ImageView.class);
        // The submit button is bound from the get_code_btn id and typed as a TextView.
        target.btnSure = Utils.findRequiredViewAsType(source, R.id.get_code_btn, "field 'btnSure'", TextView.class);
        target.txtPswErrorTips = Utils.findRequiredViewAsType(source, R.id.txt_tips_error, "field 'txtPswErrorTips'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox_agree, "field 'checkBox'", CheckBox.class);
        // The two visibility toggles are CustomCheckBox views, unlike the agreement box, which is
        // a plain CheckBox.
        target.mCbCheckOne = Utils.findRequiredViewAsType(source, R.id.cb_check_one, "field 'mCbCheckOne'", CustomCheckBox.class);
        target.mCbCheckTwo = Utils.findRequiredViewAsType(source, R.id.cb_check_two, "field 'mCbCheckTwo'", CustomCheckBox.class);
        target.txtAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'txtAgree'", TextView.class);
    }

    @Override
    public void unbind() {
        SetForgetActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, in the same order.
        target.txtBack = null;
        target.rdtPswset = null;
        target.edtAgainPswset = null;
        target.delImgPsw = null;
        target.delBtnAgain = null;
        target.btnSure = null;
        target.txtPswErrorTips = null;
        target.checkBox = null;
        target.mCbCheckOne = null;
        target.mCbCheckTwo = null;
        target.txtAgree = null;
    }
}
