/*
 * Binds the header back view, title and go-back button of DevicesOffLineActivity to its fields,
 * and nulls them in unbind.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class DevicesOffLineActivity_ViewBinding implements Unbinder {
  private DevicesOffLineActivity target;

  /**
   * Uses the window's decor view as the root to search.
   */
  public DevicesOffLineActivity_ViewBinding(DevicesOffLineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevicesOffLineActivity_ViewBinding(DevicesOffLineActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type.
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.btnGoBack = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'btnGoBack'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException because the target is already cleared.
   */
  @Override
  public void unbind() {
    DevicesOffLineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.txtTitle = null;
    target.btnGoBack = null;
  }
}
