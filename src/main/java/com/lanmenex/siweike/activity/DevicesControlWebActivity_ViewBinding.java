/*
 * Connects each @BindView field of DevicesControlWebActivity, including the CustomWebView, to its
 * view by id, and clears the fields on unbind. The one-argument constructor searches the
 * activity's decor view, and each required lookup throws if the id is missing or the type differs.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.CustomWebView;

public class DevicesControlWebActivity_ViewBinding implements Unbinder {
  private DevicesControlWebActivity target;

  public DevicesControlWebActivity_ViewBinding(DevicesControlWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevicesControlWebActivity_ViewBinding(DevicesControlWebActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.Browser_PB, "field 'progressBar'", ProgressBar.class);
    target.customWebView = Utils.findRequiredViewAsType(source, R.id.custom_web, "field 'customWebView'", CustomWebView.class);
    target.txtWIfi = Utils.findRequiredViewAsType(source, R.id.txt_wifi, "field 'txtWIfi'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.rltBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'rltBack'", RelativeLayout.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // target is nulled first, so calling unbind twice throws. After that, the activity's bound
    // view fields are all null.
    DevicesControlWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.customWebView = null;
    target.txtWIfi = null;
    target.txtTitle = null;
    target.rltBack = null;
    target.bar = null;
  }
}
