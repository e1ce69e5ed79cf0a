/*
 * Attaches ModifyPhoneNumberActivity's five annotated fields to views by ID, searching the decor
 * view when no source is given; a missing or mistyped view raises an error naming the field.
 * unbind nulls them and throws if called twice.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class ModifyPhoneNumberActivity_ViewBinding implements Unbinder {
  private ModifyPhoneNumberActivity target;

  public ModifyPhoneNumberActivity_ViewBinding(ModifyPhoneNumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPhoneNumberActivity_ViewBinding(ModifyPhoneNumberActivity target, View source) {
    this.target = target;

    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.edtInputCode = Utils.findRequiredViewAsType(source, R.id.edt_input_code, "field 'edtInputCode'", EditText.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // txtCode is the same btn_code view that the activity also wires by ID for clicks and hands to
    // the countdown.
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'txtCode'", TextView.class);
    target.txtNextStep = Utils.findRequiredViewAsType(source, R.id.get_code_btn, "field 'txtNextStep'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyPhoneNumberActivity target = this.target;
    // A cleared target means unbind already ran; reaching here again is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.edtInputCode = null;
    target.txtTitle = null;
    target.txtCode = null;
    target.txtNextStep = null;
  }
}
