/*
 * Wires the five view fields of the device-bind screen to views found by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. findRequiredViewAsType fails if an id is missing or has another view type, so the
 * layout and the field types must agree.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class AddBleDeviceActivity_ViewBinding implements Unbinder {
  private AddBleDeviceActivity target;

  public AddBleDeviceActivity_ViewBinding(AddBleDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddBleDeviceActivity_ViewBinding(AddBleDeviceActivity target, View source) {
    this.target = target;

    target.gv_list = Utils.findRequiredViewAsType(source, R.id.gv_list, "field 'gv_list'", GridView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edt_family_name, "field 'mEditText'", EditText.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleName'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
  }

  @Override
  public void unbind() {
    AddBleDeviceActivity target = this.target;
    // unbind works once: the target is cleared first, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv_list = null;
    target.mEditText = null;
    target.txtBack = null;
    target.titleName = null;
    target.titleRight = null;
  }
}
