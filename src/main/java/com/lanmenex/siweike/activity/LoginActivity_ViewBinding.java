/*
 * Connects LoginActivity's annotated view fields to their views by ID and detaches them again.
 * Each findRequiredViewAsType lookup raises an error naming the field if the ID is absent or the
 * view has another type, so a layout that drops one of these IDs fails at bind time. unbind nulls
 * every field and the target, and a second unbind throws.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.CustomCheckBox;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no source view given, lookups search the window's decor view, so the content layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.edtAccount = Utils.findRequiredViewAsType(source, R.id.edt_account_login, "field 'edtAccount'", EditText.class);
    target.imgDelAccount = Utils.findRequiredViewAsType(source, R.id.del_login_account, "field 'imgDelAccount'", RelativeLayout.class);
    target.edtPswAccount = Utils.findRequiredViewAsType(source, R.id.edt_psw, "field 'edtPswAccount'", EditText.class);
    target.imgPsw = Utils.findRequiredViewAsType(source, R.id.img_psw, "field 'imgPsw'", CustomCheckBox.class);
    target.txtLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'txtLogin'", TextView.class);
    target.txtRemember = Utils.findRequiredViewAsType(source, R.id.remember_psw, "field 'txtRemember'", CheckBox.class);
    target.txtforgetPsw = Utils.findRequiredViewAsType(source, R.id.txt_forgetPsw, "field 'txtforgetPsw'", TextView.class);
    target.txtRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'txtRegister'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so a repeated call hits the guard above.
    this.target = null;

    target.edtAccount = null;
    target.imgDelAccount = null;
    target.edtPswAccount = null;
    target.imgPsw = null;
    target.txtLogin = null;
    target.txtRemember = null;
    target.txtforgetPsw = null;
    target.txtRegister = null;
  }
}
