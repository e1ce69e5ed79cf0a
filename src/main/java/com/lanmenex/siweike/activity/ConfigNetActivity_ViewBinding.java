/*
 * Binds the views of ConfigNetActivity's layout to its fields and releases them again. The
 * constructor looks up each view by id under the given source view and assigns it to the matching
 * field of the activity. unbind drops the activity reference and nulls every field. A second
 * unbind call throws, because the target reference is already cleared by then.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.CustomCheckBox;

public class ConfigNetActivity_ViewBinding implements Unbinder {
  private ConfigNetActivity target;

  /**
   * With no source given, lookups start at the window's decor view, so the activity's content view
   * has to be in place before this runs.
   */
  public ConfigNetActivity_ViewBinding(ConfigNetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfigNetActivity_ViewBinding(ConfigNetActivity target, View source) {
    this.target = target;

    target.imgDevices = Utils.findRequiredViewAsType(source, R.id.img_devices, "field 'imgDevices'", ImageView.class);
    // The deviceName field is filled from the txt_tips view. Each lookup fails when its id is
    // absent or the view is not of the stated type, and the quoted string names the field in that
    // error.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'deviceName'", TextView.class);
    target.txtWifiName = Utils.findRequiredViewAsType(source, R.id.txt_wifi_name, "field 'txtWifiName'", TextView.class);
    target.txtPswChange = Utils.findRequiredViewAsType(source, R.id.txt_psw_change, "field 'txtPswChange'", CustomCheckBox.class);
    target.edtWifiPsw = Utils.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'edtWifiPsw'", EditText.class);
    target.txtConnect = Utils.findRequiredViewAsType(source, R.id.tv_send_wifi, "field 'txtConnect'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    target.changWifi = Utils.findRequiredViewAsType(source, R.id.txt_change_wifi, "field 'changWifi'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.remember__wifi_psw, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ConfigNetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDevices = null;
    target.deviceName = null;
    target.txtWifiName = null;
    target.txtPswChange = null;
    target.edtWifiPsw = null;
    target.txtConnect = null;
    target.titleBar = null;
    target.title = null;
    target.changWifi = null;
    target.checkBox = null;
  }
}
