/*
 * Looks up eight views of SmartBleLinkActivity by id, stores them in its fields, and sets those
 * fields back to null in unbind. The one-argument constructor searches the window's decor view,
 * and the two-argument one searches any given root, so binding has to happen after the layout is
 * set. Utils.findRequiredViewAsType fails with the quoted field name when an id is absent or has
 * another view type.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.CircleProgress;

public class SmartBleLinkActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private SmartBleLinkActivity target;

  public SmartBleLinkActivity_ViewBinding(SmartBleLinkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SmartBleLinkActivity_ViewBinding(SmartBleLinkActivity target, View source) {
    this.target = target;

    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtName'", TextView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'circleProgress'", CircleProgress.class);
    target.textViewConntips = Utils.findRequiredViewAsType(source, R.id.txt_ing_connect_tips, "field 'textViewConntips'", TextView.class);
    target.txtTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'txtTips'", TextView.class);
    target.txtdisConnect = Utils.findRequiredViewAsType(source, R.id.disConnect, "field 'txtdisConnect'", TextView.class);
    target.txtConnect = Utils.findRequiredViewAsType(source, R.id.re_connect, "field 'txtConnect'", TextView.class);
    target.rltView = Utils.findRequiredViewAsType(source, R.id.rlt_view, "field 'rltView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SmartBleLinkActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.txtName = null;
    target.circleProgress = null;
    target.textViewConntips = null;
    target.txtTips = null;
    target.txtdisConnect = null;
    target.txtConnect = null;
    target.rltView = null;
  }
}
