/*
 * Binds the back button and title of the Bluetooth add screen by id, and uses the window's decor
 * view when no root is given. unbind nulls both fields. It clears the target first, so a second
 * unbind throws IllegalStateException, and a missing or mistyped id fails at bind time.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class AddBluetoothDeviceActivity_ViewBinding implements Unbinder {
  private AddBluetoothDeviceActivity target;

  public AddBluetoothDeviceActivity_ViewBinding(AddBluetoothDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddBluetoothDeviceActivity_ViewBinding(AddBluetoothDeviceActivity target, View source) {
    this.target = target;

    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleName'", TextView.class);
  }

  @Override
  public void unbind() {
    AddBluetoothDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.titleName = null;
  }
}
