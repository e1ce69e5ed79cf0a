/*
 * Attaches the views of ConnectActivity's layout to its fields by id and detaches them on unbind.
 * Each lookup runs against the source view, and the string passed with it names the field in the
 * error raised when the view is missing or has another type. unbind may run once: it clears its
 * own target first, so a later call throws, and then nulls all eleven fields.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.CircleProgress;

public class ConnectActivity_ViewBinding implements Unbinder {
  private ConnectActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view has to be in
   * place before this is constructed.
   */
  public ConnectActivity_ViewBinding(ConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectActivity_ViewBinding(ConnectActivity target, View source) {
    this.target = target;

    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtName'", TextView.class);
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'txtRight'", TextView.class);
    target.rltView = Utils.findRequiredViewAsType(source, R.id.rlt_view, "field 'rltView'", RelativeLayout.class);
    target.oneTipsFail = Utils.findRequiredViewAsType(source, R.id.txt_failed_tips_one, "field 'oneTipsFail'", TextView.class);
    target.twoTipsFail = Utils.findRequiredViewAsType(source, R.id.txt_failed_tips_two, "field 'twoTipsFail'", TextView.class);
    target.txtConnect = Utils.findRequiredViewAsType(source, R.id.re_connect, "field 'txtConnect'", TextView.class);
    target.txtdisConnect = Utils.findRequiredViewAsType(source, R.id.disConnect, "field 'txtdisConnect'", TextView.class);
    // circleProgress receives the custom CircleProgress widget, which the activity drives to show
    // connection progress and the final result.
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'circleProgress'", CircleProgress.class);
    target.txtTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'txtTips'", TextView.class);
    target.textViewConntips = Utils.findRequiredViewAsType(source, R.id.txt_ing_connect_tips, "field 'textViewConntips'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.txtName = null;
    target.txtRight = null;
    target.rltView = null;
    target.oneTipsFail = null;
    target.twoTipsFail = null;
    target.txtConnect = null;
    target.txtdisConnect = null;
    target.circleProgress = null;
    target.txtTips = null;
    target.textViewConntips = null;
  }
}
