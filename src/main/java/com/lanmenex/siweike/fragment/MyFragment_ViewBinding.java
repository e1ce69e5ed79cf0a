/*
 * Binds MyFragment's annotated view fields. The constructor finds each id in the inflated source
 * view, checks its type and writes it into the fragment; a missing or wrongly typed view fails
 * here, with the quoted field name in the message. unbind sets every one of these fields back to
 * null.
 */
package com.lanmenex.siweike.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.rltMyPic = Utils.findRequiredViewAsType(source, R.id.rlt_my_pic, "field 'rltMyPic'", RelativeLayout.class);
    target.imagePhome = Utils.findRequiredViewAsType(source, R.id.img_my_phone, "field 'imagePhome'", ImageView.class);
    target.rltFamily = Utils.findRequiredViewAsType(source, R.id.rlt_family, "field 'rltFamily'", RelativeLayout.class);
    target.rltQuestion = Utils.findRequiredViewAsType(source, R.id.rlt_question, "field 'rltQuestion'", RelativeLayout.class);
    target.rltSetting = Utils.findRequiredViewAsType(source, R.id.rlt_setting, "field 'rltSetting'", RelativeLayout.class);
    target.rltShare = Utils.findRequiredViewAsType(source, R.id.rlt_share, "field 'rltShare'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'txtNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // The target reference is cleared before the fields, so a second unbind throws instead of
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltMyPic = null;
    target.imagePhome = null;
    target.rltFamily = null;
    target.rltQuestion = null;
    target.rltSetting = null;
    target.rltShare = null;
    target.txtName = null;
    target.txtNumber = null;
  }
}
