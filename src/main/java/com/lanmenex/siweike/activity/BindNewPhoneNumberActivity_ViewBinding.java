/*
 * Butter Knife binder that fills the six @BindView fields of BindNewPhoneNumberActivity from a
 * view tree and sets them back to null on unbind.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class BindNewPhoneNumberActivity_ViewBinding implements Unbinder {
  private BindNewPhoneNumberActivity target;

  public BindNewPhoneNumberActivity_ViewBinding(BindNewPhoneNumberActivity target) {
    // The one-argument form uses the activity window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public BindNewPhoneNumberActivity_ViewBinding(BindNewPhoneNumberActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not of the given type.
    // The quoted field name is used in that error.
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.mEdtInputCode = Utils.findRequiredViewAsType(source, R.id.edt_input_code, "field 'mEdtInputCode'", EditText.class);
    target.mEtNewPhone = Utils.findRequiredViewAsType(source, R.id.et_new_phone, "field 'mEtNewPhone'", EditText.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'mTvComplete'", TextView.class);
  }

  @Override
  public void unbind() {
    BindNewPhoneNumberActivity target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.mEdtInputCode = null;
    target.mEtNewPhone = null;
    target.mTxtTitle = null;
    target.mTvCode = null;
    target.mTvComplete = null;
  }
}
