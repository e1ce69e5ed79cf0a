package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.CircleProgress;

/**
 * Binds seven views of a ConnectBleDeviceActivity to its fields by id and clears them again on
 * unbind. The one-argument constructor looks the views up under the activity window's decor view.
 * findRequiredViewAsType throws when a view is missing or has another type. unbind may run only
 * once: it drops the target reference first, so a second call throws IllegalStateException.
 */
public class ConnectBleDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; the null check in unbind uses it to reject a repeated call.
   */
  private ConnectBleDeviceActivity target;

  public ConnectBleDeviceActivity_ViewBinding(ConnectBleDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectBleDeviceActivity_ViewBinding(ConnectBleDeviceActivity target, View source) {
    this.target = target;

    // The quoted field description is only used in the error message when the lookup fails.
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleName'", TextView.class);
    target.mDisConnect = Utils.findRequiredViewAsType(source, R.id.disConnect, "field 'mDisConnect'", TextView.class);
    target.mReConnect = Utils.findRequiredViewAsType(source, R.id.re_connect, "field 'mReConnect'", TextView.class);
    target.txt_tips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'txt_tips'", TextView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'circleProgress'", CircleProgress.class);
    target.mTxtConnect_tips = Utils.findRequiredViewAsType(source, R.id.txt_ing_connect_tips, "field 'mTxtConnect_tips'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectBleDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference before nulling the fields makes any later unbind call fail fast
    // instead of touching the activity again.
    this.target = null;

    target.txtBack = null;
    target.titleName = null;
    target.mDisConnect = null;
    target.mReConnect = null;
    target.txt_tips = null;
    target.circleProgress = null;
    target.mTxtConnect_tips = null;
  }
}
