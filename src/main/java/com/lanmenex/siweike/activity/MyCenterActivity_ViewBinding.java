/*
 * Sets each @BindView field of MyCenterActivity to its view by id when constructed, and sets them
 * all back to null on unbind.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class MyCenterActivity_ViewBinding implements Unbinder {
  private MyCenterActivity target;

  /**
   * With only the activity given, the lookups search the whole window through its decor view.
   */
  public MyCenterActivity_ViewBinding(MyCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has another type; the quoted field name
   * appears in that error.
   */
  public MyCenterActivity_ViewBinding(MyCenterActivity target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'mPhoto'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.change_img, "field 'relativeLayout'", RelativeLayout.class);
    target.rleNickName = Utils.findRequiredViewAsType(source, R.id.change_nickName, "field 'rleNickName'", RelativeLayout.class);
    target.txtNickName = Utils.findRequiredViewAsType(source, R.id.txt_change_nickName, "field 'txtNickName'", TextView.class);
    target.editAccount = Utils.findRequiredViewAsType(source, R.id.exit_account, "field 'editAccount'", TextView.class);
    target.rltAccountSafe = Utils.findRequiredViewAsType(source, R.id.account_safe, "field 'rltAccountSafe'", RelativeLayout.class);
  }

  /**
   * Clearing target first makes a second unbind throw IllegalStateException; nulling the fields
   * drops the activity's references to its views.
   */
  @Override
  public void unbind() {
    MyCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtBack = null;
    target.mPhoto = null;
    target.relativeLayout = null;
    target.rleNickName = null;
    target.txtNickName = null;
    target.editAccount = null;
    target.rltAccountSafe = null;
  }
}
