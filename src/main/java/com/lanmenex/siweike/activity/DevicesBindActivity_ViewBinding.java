/*
 * Connects each @BindView field of DevicesBindActivity to its view by id, and clears the fields
 * again on unbind. The one-argument constructor searches the activity's decor view; the
 * two-argument one searches any given root. Each lookup throws if the id is missing or the view
 * has the wrong type.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class DevicesBindActivity_ViewBinding implements Unbinder {
  private DevicesBindActivity target;

  public DevicesBindActivity_ViewBinding(DevicesBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevicesBindActivity_ViewBinding(DevicesBindActivity target, View source) {
    this.target = target;

    target.editDevicesText = Utils.findRequiredViewAsType(source, R.id.edt_devices_name, "field 'editDevicesText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rec_room_list, "field 'recyclerView'", RecyclerView.class);
    target.textConfirm = Utils.findRequiredViewAsType(source, R.id.txt_confirm, "field 'textConfirm'", TextView.class);
    target.txtAddRoom = Utils.findRequiredViewAsType(source, R.id.txt_add_room, "field 'txtAddRoom'", TextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgDel = Utils.findRequiredViewAsType(source, R.id.del_devices_name, "field 'imgDel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // target is nulled before the fields are cleared, so a second unbind throws. Afterwards every
    // bound view field of the activity is null.
    DevicesBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editDevicesText = null;
    target.recyclerView = null;
    target.textConfirm = null;
    target.txtAddRoom = null;
    target.txtBack = null;
    target.txtTitle = null;
    target.imgDel = null;
  }
}
