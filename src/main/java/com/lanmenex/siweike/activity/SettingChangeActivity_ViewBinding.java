/*
 * Connects the settings-change screen's title, back control, two password fields, their clear
 * buttons and confirm button to the activity's fields, and later clears them. The one-argument
 * constructor searches under the window's decor view. The two-argument constructor accepts any
 * root view. unbind may run only once per instance.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class SettingChangeActivity_ViewBinding implements Unbinder {
  private SettingChangeActivity target;

  public SettingChangeActivity_ViewBinding(SettingChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingChangeActivity_ViewBinding(SettingChangeActivity target, View source) {
    this.target = target;

    // If an id is missing or the view has another type, the lookup fails with an error that names
    // the field given in the string.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.edtNewPsw = Utils.findRequiredViewAsType(source, R.id.edt_new_psw, "field 'edtNewPsw'", EditText.class);
    target.editAgainPsw = Utils.findRequiredViewAsType(source, R.id.edt_again_psw, "field 'editAgainPsw'", EditText.class);
    target.imDelNewPsw = Utils.findRequiredViewAsType(source, R.id.img_del_psw_one, "field 'imDelNewPsw'", RelativeLayout.class);
    target.imgDelAgain = Utils.findRequiredViewAsType(source, R.id.img_del_again, "field 'imgDelAgain'", RelativeLayout.class);
    target.txtSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'txtSure'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingChangeActivity target = this.target;
    // The target is nulled on the next line, so a second unbind call ends up here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtBack = null;
    target.edtNewPsw = null;
    target.editAgainPsw = null;
    target.imDelNewPsw = null;
    target.imgDelAgain = null;
    target.txtSure = null;
  }
}
